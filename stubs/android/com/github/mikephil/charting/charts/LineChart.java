/*
 * Stand-in for MPAndroidChart's LineChart (2.x API), which is not served here: a plain View that
 * keeps the LineData it is given and draws it as a line over its x labels with Canvas calls.
 * Only the members the app calls are here.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private String description = "";

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No animation: the chart is simply drawn again. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /** The stand-in has no touch gestures, so there is no zoom to allow or forbid. */
    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** As in the library, new data is drawn at the next redraw; setData does not ask for one. */
    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = 12 * getResources().getDisplayMetrics().density;
        paint.setTextSize(textSize);
        float left = getPaddingLeft() + 3 * textSize;
        float right = getWidth() - getPaddingRight() - (axisRight.isEnabled() ? 3 * textSize : textSize);
        float top = getPaddingTop() + textSize;
        float bottom = getHeight() - getPaddingBottom() - 3 * textSize;
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.FILL);
        if (data == null || data.getDataSet().getEntries().isEmpty()) {
            canvas.drawText("No chart data", left, (top + bottom) / 2, paint);
            return;
        }
        List<Entry> entries = data.getDataSet().getEntries();
        List<String> labels = data.getXVals();
        float max = 0;
        for (Entry e : entries) {
            max = Math.max(max, e.getVal());
        }
        if (max == 0) {
            max = 1;
        }
        int slots = Math.max(labels.size(), entries.size());
        float step = slots > 1 ? (right - left) / (slots - 1) : 0;

        // axes and the highest value on the left
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
        if (axisRight.isEnabled()) {
            canvas.drawLine(right, top, right, bottom, paint);
        }
        String maxText = String.valueOf(max);
        canvas.drawText(maxText, Math.max(0, left - paint.measureText(maxText) - textSize / 4), top + textSize / 2, paint);

        // x labels, every (skip + 1)th one, under or over the plot
        float labelY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom + 1.5f * textSize : top - textSize / 2;
        int skip = Math.max(0, xAxis.getLabelsToSkip());
        for (int i = 0; i < labels.size(); i += skip + 1) {
            float w = paint.measureText(labels.get(i));
            canvas.drawText(labels.get(i), Math.min(Math.max(left + i * step - w / 2, 0), getWidth() - w), labelY, paint);
        }

        // the line and its points
        int[] colors = data.getDataSet().getColors();
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        float prevX = 0;
        float prevY = 0;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float x = left + e.getXIndex() * step;
            float y = bottom - (bottom - top) * e.getVal() / max;
            paint.setColor(colors[i % colors.length]);
            if (i > 0) {
                canvas.drawLine(prevX, prevY, x, y, paint);
            }
            canvas.drawCircle(x, y, textSize / 3, paint);
            prevX = x;
            prevY = y;
        }

        // the data set's name at the bottom left, the description at the bottom right
        paint.setColor(Color.DKGRAY);
        float legendY = getHeight() - getPaddingBottom() - textSize / 2;
        canvas.drawText(data.getDataSet().getLabel(), getPaddingLeft(), legendY, paint);
        if (description != null && !description.isEmpty()) {
            canvas.drawText(description, right - paint.measureText(description), legendY, paint);
        }
    }
}
