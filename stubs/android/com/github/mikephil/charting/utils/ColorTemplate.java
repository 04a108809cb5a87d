/*
 * Stand-in for MPAndroidChart's ColorTemplate (2.x API), which is not served here: a set of
 * bright colours for a data set.
 */
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    public static final int[] COLORFUL_COLORS = {
            0xFFC62828, 0xFFEF6C00, 0xFFF9A825, 0xFF2E7D32, 0xFF1565C0
    };
}
