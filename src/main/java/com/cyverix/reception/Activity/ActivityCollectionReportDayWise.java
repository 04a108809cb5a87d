/*
 * Shows a line chart of collection amounts for a single day passed in the intent extra
 * "graph_date". `initView` builds a JSON request from the stored hospital id and that date, then
 * passes it with a `HandlerGetLineChartData` to `WebUtil.threadCollectionByGraph`. The handler
 * parses the response text from `msg.obj` into `graphData` and calls `lineGraphData`, which styles
 * the chart and fills it with points and day-month labels. The class also implements the chart's
 * value-selection callbacks with empty bodies.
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
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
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
 * The fields hold the views and the last parsed data, and they are shared between `initView`, the
 * handler and `lineGraphData`.
 */
public class ActivityCollectionReportDayWise extends AppCompatActivity implements OnChartValueSelectedListener{

    Toolbar toolbar;
    LineChart lineChart;
    ArrayList<GraphData> graphData;
    ArrayList<Entry> entries;
    LineData lineData;
    /**
     * Set from the intent in `initView`; it is null if the extra is missing.
     */
    String graphDate;

    /**
     * Must be called after `setContentView`, because it looks up the toolbar and chart in that
     * layout.
     */
    private void initView(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // `getSupportActionBar()` is non-null here only because `setSupportActionBar` ran just
        // before it.
        getSupportActionBar().setTitle("Collection Trend");

        // The extra is read once, and the value is sent as "invoice_startdate". No end date is
        // sent.
        graphDate = getIntent().getStringExtra("graph_date");

        lineChart = (LineChart)findViewById(R.id.chart_line);
        lineChart.animateXY(2000, 2000);
        // Pinch zoom is turned on here, before any data arrives.
        lineChart.setPinchZoom(true);


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hospital_id", Pref.getmInstance(this).getHospitalId());
            // A null `graphDate` makes `JSONObject.put` remove the key, so the request would carry
            // only the hospital id.
            jsonObject.put("invoice_startdate",graphDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unlike the other two screens, this call sits outside the try, so the request is still
        // sent if building the JSON failed partway. The handler is created on the UI thread, so
        // its callback runs on the UI thread's looper.
        WebUtil.threadCollectionByGraph(this,jsonObject,new HandlerGetLineChartData());


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Called from the handler once parsing succeeds. It sets the axis options, then builds entries
     * and labels that match up by list index.
     */
    public void lineGraphData(ArrayList<GraphData> graphData) {
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // Turns off the right-hand y axis, so values are read only from the left axis.
        lineChart.getAxisRight().setEnabled(false);
        lineChart.setScaleEnabled(false);
        // A skip count of 0 asks the x axis to draw every label instead of leaving some out when
        // space is tight.
        lineChart.getXAxis().setLabelsToSkip(0);

        entries = new ArrayList<Entry>();
        for (int i = 0; i < graphData.size(); i++) {
            // Each entry stores the amount as its y value and the list position as its x index. An
            // amount that is not a number throws `NumberFormatException`, which the handler
            // catches along with `JSONException`.
            entries.add(new Entry(Float.parseFloat(graphData.get(i).getAmount_cash()), i));

        }

        LineDataSet lineDataSet = new LineDataSet(entries, "Day");
        ArrayList<String> labels = new ArrayList<String>();
        for (int i = 0; i < graphData.size(); i++) {
            // Reads the month from characters 5–6 and the day from characters 8–9 of the date
            // string. For example, "11" and "02" give "02Nov". A date shorter than 10 characters
            // throws, and a month outside 01–12 adds no label.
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

        // `LineData` takes the label list as x values, so labels.get(i) is shown under the entry
        // at x index i.
        lineData = new LineData(labels, lineDataSet);
        lineChart.setData(lineData);
        lineChart.setDescription("Daily Collection");
        lineDataSet.setColors(ColorTemplate.COLORFUL_COLORS);
        // setData does not redraw the chart, and the start animation may be over by now.
        lineChart.invalidate();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // This screen uses the `fragment_report` layout, which must contain both `R.id.toolbar`
        // and `R.id.chart_line` for `initView` to work.
        setContentView(R.layout.fragment_report);
        initView();
    }

    @Override
    public void onValueSelected(Entry entry, int i, Highlight highlight) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Created on the UI thread in `initView`, so `handleMessage` runs there and can update the
     * chart directly.
     */
    class HandlerGetLineChartData extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Expects `msg.obj` to be the raw response text. A null `obj` throws
            // `NullPointerException` outside the try.
            String response = msg.obj.toString();

            try {
                JSONObject jsonObject = new JSONObject(response);
                // Only a "Success" status, compared without regard to case, leads to drawing. Any
                // other status leaves the chart empty, and a missing key is caught as
                // `JSONException`.
                if(jsonObject.getString("status").equalsIgnoreCase("Success")){
                    JSONArray jsonArray =  jsonObject.getJSONArray("user");
                    graphData = new ArrayList<>();

                    for(int i=0; i<jsonArray.length();i++){
                        GraphData data = new GraphData();
                        // This response is read from the "amount_cash" key, where the range and
                        // week screens read "amount".
                        data.setAmount_cash(jsonArray.getJSONObject(i).getString("amount_cash"));
                        data.setInvoice_created_date(jsonArray.getJSONObject(i).getString("invoice_created_date"));
                        graphData.add(data);

                    }

                    // Reached only after every array element has parsed, so a bad element anywhere
                    // stops the whole chart from being drawn.
                    lineGraphData(graphData);
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
}
