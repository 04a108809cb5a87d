/*
 * Stand-in for MPAndroidChart's OnChartValueSelectedListener (2.x API), which is not served
 * here: the callbacks the app implements (the stand-in LineChart never selects a value).
 */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    void onNothingSelected();
}
