/*
 * Stand-in for MPAndroidChart's YAxis (2.x API), which is not served here: the stand-in LineChart
 * draws its right axis only while it is enabled.
 */
package com.github.mikephil.charting.components;

public class YAxis {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
