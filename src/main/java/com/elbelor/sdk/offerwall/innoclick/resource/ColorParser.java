package com.elbelor.sdk.offerwall.innoclick.resource;

import android.graphics.Color;

/**
 * Turns the colour texts of the settings ("#rrggbb" or "#aarrggbb") into colour values.
 */
public class ColorParser {
    public static int parse(String color) {
        return Color.parseColor(color);
    }
}
