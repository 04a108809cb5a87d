/*
 * Shows an invoice collection line chart for a date range taken from the launching intent.
 * `initView` reads the start and end dates from the intent extras and builds a JSON request with
 * the stored hospital id. It passes that request to `WebUtil.threadGraphByDateRange` together with
 * a `HandlerMonthWise`, which receives the response text in `msg.obj`. The handler parses the
 * response into the shared `graphData` list and hands it to `lineGraphData`, which turns it into
 * chart points and day-month labels.
 */
package com.cyverix.reception.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.cyverix.reception.R;
import com.cyverix.reception.model.GraphData;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.webutil.WebUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chart stays empty until the handler has parsed a "Success" response, because `lineGraphData`
 * is the only place that sets chart data.
 */
public class ActivityCollectionRange extends AppCompatActivity{

    Toolbar toolbar;
    LineChart lineChart;
    /**
     * This list is replaced with a new one on every successful response, so it only ever holds the
     * most recent result.
     */
    ArrayList<GraphData> graphData;
    ArrayList<Entry> entries;
    LineData lineData;

    /**
     * Must run after `setContentView`, because the `findViewById` lookups below return views from
     * the layout set there.
     */
    private void initView(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // `getSupportActionBar()` returns the toolbar that `setSupportActionBar` has just
        // installed; calling it before that line could return null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Collection Trend Date Range");

        lineChart = (LineChart)findViewById(R.id.chart_line);
        // Both animation durations are in milliseconds. The animation is requested before any data
        // exists, so what it shows depends on the chart library.
        lineChart.animateXY(2000, 2000);


        // Both extras are null if the launching intent did not set them. `JSONObject.put` with a
        // null value removes the key, so the request would then leave out that date field.
        String fDate = getIntent().getStringExtra("START_DATE");
        String lDate = getIntent().getStringExtra("END_DATE");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hospital_id", Pref.getmInstance(this).getHospitalId());
            jsonObject.put("invoice_startdate", fDate);
            jsonObject.put("invoice_enddate", lDate);
            // The month field is always sent, as an empty string, next to the explicit start and
            // end dates.
            jsonObject.put("month", "");

            // The `Handler` is created here on the UI thread with no explicit looper, so its
            // `handleMessage` runs on this thread's looper. That lets it touch the chart directly.
            // If `put` throws, this call is skipped and no request is made.
            WebUtil.threadGraphByDateRange(this,jsonObject,new HandlerMonthWise());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds one chart point per item, where the x index is the list position and the y value is
     * the parsed amount. It then builds a parallel list of x labels from each item's date string.
     */
    public void lineGraphData(ArrayList<GraphData> graphData) {
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        entries = new ArrayList<Entry>();
        for (int i = 0; i < graphData.size(); i++) {
            // `Float.parseFloat` throws `NumberFormatException` on a non-numeric amount. The
            // handler catches it with `JSONException`, so the chart is then left empty.
            entries.add(new Entry(Float.parseFloat(graphData.get(i).getAmount_cash()), i));

        }

        LineDataSet lineDataSet = new LineDataSet(entries, "Date Range");
        ArrayList<String> labels = new ArrayList<String>();
        for (int i = 0; i < graphData.size(); i++) {
            // Characters 5–6 of the date are read as the month and characters 8–9 as the day. For
            // example, month characters "03" with day characters "07" give the label "07Mar". A
            // month outside 01–12 adds no label, and a string shorter than 10 characters makes
            // `substring` throw.
            if (graphData.get(i).getInvoice_created_date().substring(5, 7).equalsIgnoreCase("01")) {
                labels.add(graphData.get(i).getInvoice_created_date().substring(8, 10) + "Jan");
            } else if (graphData.get(i).getInvoice_created_date().substring(5, 7).equalsIgnoreCase("02")) {
                labels.add(graphData.get(i).getInvoice_created_date().substring(8, 10) + "Feb");
            } else if (graphData.get(i).getInvoice_created_date().substring(5, 7).equalsIgnoreCase("03")) {
                labels.add(graphData.get(i).getInvoice_created_date().substring(8, 10) + "Mar");
            } else if (graphData.get(i).getInvoice_created_date().substring(5, 7).equalsIgnoreCase("04")) {
                labels.add(graphData.get(i).getInvoice_created_date().substring(8, 10) + "Apr");
            } else if (graphData.get(i).getInvoice_created_date().substring(5, 7).equalsIgnoreCase("05")) {
                labels.add(graphData.get(i).getInvoice_created_date().substring(8, 10) + "May");
            } else if (graphData.get(i).getInvoice_created_date().substring(5, 7).equalsIgnoreCase("06")) {
                labels.add(graphData.get(i).getInvoice_created_date().substring(8, 10) + "Jun");
            } else if (graphData.get(i).getInvoice_created_date().substring(5, 7).equalsIgnoreCase("07")) {
                labels.add(graphData.get(i).getInvoice_created_date().substring(8, 10) + "July");
            } else if (graphData.get(i).getInvoice_created_date().substring(5, 7).equalsIgnoreCase("08")) {
                labels.add(graphData.get(i).getInvoice_created_date().substring(8, 10) + "Aug");
            } else if (graphData.get(i).getInvoice_created_date().substring(5, 7).equalsIgnoreCase("09")) {
                labels.add(graphData.get(i).getInvoice_created_date().substring(8, 10) + "Sept");
            } else if (graphData.get(i).getInvoice_created_date().substring(5, 7).equalsIgnoreCase("10")) {
                labels.add(graphData.get(i).getInvoice_created_date().substring(8, 10) + "Oct");
            } else if (graphData.get(i).getInvoice_created_date().substring(5, 7).equalsIgnoreCase("11")) {
                labels.add(graphData.get(i).getInvoice_created_date().substring(8, 10) + "Nov");
            } else if (graphData.get(i).getInvoice_created_date().substring(5, 7).equalsIgnoreCase("12")) {
                labels.add(graphData.get(i).getInvoice_created_date().substring(8, 10) + "Dec");
            }
        }

        // Labels are matched to entries by x index, so label i is shown under entry i. This holds
        // only while every date produced a label.
        lineData = new LineData(labels, lineDataSet);
        lineChart.setData(lineData);
        lineChart.setDescription("Collection");
        // The colours are set on the data set after it has been attached to the chart.
        lineDataSet.setColors(ColorTemplate.COLORFUL_COLORS);
        // setData does not redraw the chart, and the start animation may be over by now.
        lineChart.invalidate();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be in place before `initView` looks up the toolbar and chart.
        setContentView(R.layout.activity_collection_range);

        initView();
    }

    /* Handler */

    class HandlerMonthWise extends Handler {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Assumes the message object is the raw response text. A null `obj` throws
            // `NullPointerException` here, before the try block.
            String response = msg.obj.toString();

            try {
                JSONObject jsonObject = new JSONObject(response);

                // Any status other than "Success" (compared without regard to case) leaves the
                // chart unchanged. A missing "status" key throws `JSONException`, which is caught
                // and printed below.
                if(jsonObject.getString("status").equalsIgnoreCase("Success")){

                    JSONArray jsonArray =  jsonObject.getJSONArray("user");
                    graphData = new ArrayList<>();


                    for(int i=0; i<jsonArray.length();i++){
                        GraphData data = new GraphData();
                        // In this response the amount comes from the "amount" key and is stored
                        // through `setAmount_cash`.
                        data.setAmount_cash(jsonArray.getJSONObject(i).getString("amount"));
                        data.setInvoice_created_date(jsonArray.getJSONObject(i).getString("invoice_created_date"));
                        graphData.add(data);

                    }


                    // The chart is filled only after the whole array has been parsed. If one
                    // element fails to parse, the catch skips this call and nothing is drawn.
                    lineGraphData(graphData);

                }

            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }


}
