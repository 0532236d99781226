package org.fenmevex.moml.core.framework;

import android.graphics.drawable.shapes.RoundRectShape;

/* A rectangle with the 8 corner radii (x, y of each corner, clockwise from the top left) */
public class RoundedCornerShape extends RoundRectShape {
	
	public RoundedCornerShape(float[] cornerRadii) {
		super(cornerRadii, null, null);
	}
}
