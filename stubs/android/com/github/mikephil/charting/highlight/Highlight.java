/*
 * Stand-in for MPAndroidChart's Highlight (2.x API), which is not served here: the app names the
 * type only.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
