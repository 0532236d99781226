/*
 * Static helpers used by the MOML code: lenient number parsing, joining a path and a name, reading
 * "kind:option|key=value" strings, and checking a view's visibility or a value's truth.
 */
package org.fenmevex.moml.framework.util;

import android.text.TextUtils;
import android.view.View;

public final class MOMLMisc {
	
	private MOMLMisc() {
	}
	
	/* The number, or 0 when the text is none */
	public static float toFloat(String value) {
		// Text is trimmed before parsing, so " 12.5 " gives 12.5f; text that is not a number, such
		// as "abc", gives 0.
		try {
			return Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	public static String buildPath(String path, String name) {
		if (TextUtils.isEmpty(path)) {
			return name;
		}
		// ("a", "b") and ("a/", "b") both give "a/b", so a slash is added only when the path lacks
		// one.
		return path.endsWith("/") ? path + name : path + "/" + name;
	}
	
	/* Options are written "kind:option|key=value|..." */
	public static String getOptionValue(String options, String key, String defaultValue) {
		// Splitting on both ':' and '|' makes the kind and each key=value a separate item; for
		// "list:size=3|mode=a" and key "size" the result is "3", and the first match wins.
		for (String option : options.split("[:|]")) {
			if (option.trim().startsWith(key + "=")) {
				return option.trim().substring(key.length() + 1);
			}
		}
		return defaultValue;
	}
	
	public static boolean containsOption(String options, String option) {
		for (String item : options.split("[:|]")) {
			if (item.trim().equals(option)) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isVisible(Object object) {
		return object instanceof View && ((View) object).getVisibility() == View.VISIBLE;
	}
	
	public static boolean isTrue(Object value) {
		// Any object whose text is "true" in any case counts, such as Boolean.TRUE or "TRUE".
		return value != null && "true".equalsIgnoreCase(value.toString());
	}
}
