/*
 * Stand-in for MPAndroidChart's XAxis (2.x API), which is not served here: where the stand-in
 * LineChart draws its x labels and how many it skips between two drawn ones.
 */
package com.github.mikephil.charting.components;

public class XAxis {

    /** Labels go over the plot until BOTTOM is set. */
    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position;
    private int labelsToSkip;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public void setLabelsToSkip(int count) {
        labelsToSkip = count;
    }

    public int getLabelsToSkip() {
        return labelsToSkip;
    }
}
