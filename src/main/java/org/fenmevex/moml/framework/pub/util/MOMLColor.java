package org.fenmevex.moml.framework.pub.util;

import android.graphics.Color;

/* Colours as documents write them: #RRGGBB, #AARRGGBB or a colour name */
public final class MOMLColor {
	
	private MOMLColor() {
	}
	
	public static boolean isColor(String value) {
		try {
			parseColor(value);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}
	
	public static int parseColor(String value) {
		return Color.parseColor(value.trim());
	}
}
