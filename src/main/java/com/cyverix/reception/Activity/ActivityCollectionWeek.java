/*
 * Shows a weekly collection line chart for the first and last days passed in the intent extras.
 * `initView` builds a JSON request with the stored hospital id, both days and an empty month. It
 * sends the request through `WebUtil.threadGraphByDateRange` with a `HandlerMonthWise`. The
 * handler turns the response's "user" array into `GraphData` items, and `lineGraphData` maps these
 * to chart points and day-month labels. The chart has no data until that handler callback
 * completes.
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
 * Each callback replaces the shared fields rather than merging into them, so the chart always
 * reflects only the last successful response.
 */
public class ActivityCollectionWeek extends AppCompatActivity {

    Toolbar toolbar;
    LineChart lineChart;
    ArrayList<GraphData> graphData;
    ArrayList<Entry> entries;
    LineData lineData;

    /**
     * Depends on `setContentView` having run, since every view lookup here reads from that layout.
     */
    private void initView(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // `setSupportActionBar` must come first; before it, `getSupportActionBar()` has no toolbar
        // to return.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Collection Trend Weekly");
        lineChart = (LineChart)findViewById(R.id.chart_line);
        lineChart.animateXY(2000, 2000);

        // Either extra is null when the intent lacks it, and `JSONObject.put` then drops that key
        // from the request.
        String fDay = getIntent().getStringExtra("FIRST_DAY");
        String lDay = getIntent().getStringExtra("LAST_DAY");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hospital_id",Pref.getmInstance(this).getHospitalId());
            jsonObject.put("invoice_startdate",fDay);
            jsonObject.put("invoice_enddate", lDay);
            // The month field is always sent, as an empty string.
            jsonObject.put("month","");

            // The handler is created on the UI thread here, so the response is handled on that
            // thread's looper. If any `put` throws, this call is skipped and no request is made.
            WebUtil.threadGraphByDateRange(this,jsonObject, new HandlerMonthWise());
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
     * Builds the chart from the parsed list. Entry i takes item i's amount as its y value, and
     * label i is made from item i's date.
     */
    public void lineGraphData(ArrayList<GraphData> graphData) {
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // Hides the right y axis and turns off zoom gestures once data is present.
        lineChart.getAxisRight().setEnabled(false);
        lineChart.setScaleEnabled(false);
        // Zero labels to skip means every day's label is drawn under its point.
        lineChart.getXAxis().setLabelsToSkip(0);

        entries = new ArrayList<Entry>();
        for (int i = 0; i < graphData.size(); i++) {
            // `parseFloat` throws `NumberFormatException` on a non-numeric amount, and the handler
            // catches it along with `JSONException`.
            entries.add(new Entry(Float.parseFloat(graphData.get(i).getAmount_cash()), i));

        }

        LineDataSet lineDataSet = new LineDataSet(entries, "Week");
        ArrayList<String> labels = new ArrayList<String>();
        for (int i = 0; i < graphData.size(); i++) {
            // The month is characters 5–6 and the day is characters 8–9 of the date. For example,
            // "12" and "31" give "31Dec". September yields "Sept" and July yields "July", while
            // the other months use three letters. A month outside 01–12 adds no label.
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

        // The label list and the entries are paired by x index, so label i sits under entry i.
        lineData = new LineData(labels, lineDataSet);
        lineChart.setData(lineData);
        lineChart.setDescription("Weekly Collection");
        // The colours are applied to the data set after it has been attached to the chart.
        lineDataSet.setColors(ColorTemplate.COLORFUL_COLORS);
        // setData does not redraw the chart, and the start animation may be over by now.
        lineChart.invalidate();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before `initView`, which looks up `R.id.toolbar` and `R.id.chart_line` in this
        // layout.
        setContentView(R.layout.activity_collection_week);
        initView();

    }

    /* Handler */

    class HandlerMonthWise extends Handler {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Treats the message object as the response text. A null `obj` throws
            // `NullPointerException` before the try block.
            String response = msg.obj.toString();

            try {
                JSONObject jsonObject = new JSONObject(response);

                // Only a "Success" status, ignoring case, fills the chart. Any other status is
                // ignored, and a missing status key is caught and printed.
                if(jsonObject.getString("status").equalsIgnoreCase("Success")){

                    JSONArray jsonArray =  jsonObject.getJSONArray("user");
                    graphData = new ArrayList<>();


                    for(int i=0; i<jsonArray.length();i++){
                        GraphData data = new GraphData();
                        // The amount is read from the "amount" key, as on the date range screen.
                        data.setAmount_cash(jsonArray.getJSONObject(i).getString("amount"));
                        data.setInvoice_created_date(jsonArray.getJSONObject(i).getString("invoice_created_date"));
                        graphData.add(data);

                    }


                    // Called once, after the whole array has been parsed. A `JSONException` on any
                    // element skips this call.
                    lineGraphData(graphData);

                }

            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

}
