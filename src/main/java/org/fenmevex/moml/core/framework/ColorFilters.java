/*
 * Each public filter replaces the paint's colour filter with a 4x5 colour matrix, built either
 * with setSaturation or from a row-major float array, so only the last filter set on a paint takes
 * effect.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/* Colour filters for images, set on the paint that draws them */
public final class ColorFilters {
	
	private ColorFilters() {
	}
	
	public static void balance(Paint paint) {
		// Each of red, green and blue becomes 1.1c - 12, so 100 maps to 98, and 255 maps to 268.5,
		// which the matrix clamps to 255.
		scale(paint, 1.1f, -12f);
	}
	
	public static void colorful(Paint paint) {
		saturate(paint, 1.8f);
	}
	
	public static void gray(Paint paint) {
		saturate(paint, 0f);
	}
	
	public static void lomo(Paint paint) {
		// Each channel becomes 1.4c - 50: 100 maps to 90 and 200 to 230, which stretches the
		// contrast.
		scale(paint, 1.4f, -50f);
	}
	
	public static void sepia(Paint paint) {
		apply(paint, new float[] {
				0.393f, 0.769f, 0.189f, 0, 0,
				0.349f, 0.686f, 0.168f, 0, 0,
				0.272f, 0.534f, 0.131f, 0, 0,
				0, 0, 0, 1, 0 });
	}
	
	public static void smooth(Paint paint) {
		// Each channel becomes 0.8c + 25: 0 maps to 25 and 255 to 229, which flattens the
		// contrast.
		scale(paint, 0.8f, 25f);
	}
	
	public static void vignette(Paint paint) {
		// Each channel becomes 0.75c, so 200 maps to 150; alpha is unchanged.
		scale(paint, 0.75f, 0f);
	}
	
	public static void vintage(Paint paint) {
		apply(paint, new float[] {
				0.6f, 0.3f, 0.1f, 0, 30,
				0.2f, 0.6f, 0.1f, 0, 20,
				0.2f, 0.2f, 0.4f, 0, 10,
				0, 0, 0, 1, 0 });
	}
	
	/**
	 * A saturation of 0 gives grey, 1 leaves colours unchanged, and values above 1 strengthen
	 * them, as colorful does with 1.8.
	 */
	private static void saturate(Paint paint, float saturation) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(saturation);
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
	}
	
	/* Contrast (scale) and brightness (shift) of the red, green and blue channels */
	private static void scale(Paint paint, float scale, float shift) {
		apply(paint, new float[] {
				scale, 0, 0, 0, shift,
				0, scale, 0, 0, shift,
				0, 0, scale, 0, shift,
				0, 0, 0, 1, 0 });
	}
	
	/**
	 * The 20 values are four rows for the R, G, B and A outputs, each holding four channel weights
	 * plus an offset in 0-255 units.
	 */
	private static void apply(Paint paint, float[] matrix) {
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
	}
}
