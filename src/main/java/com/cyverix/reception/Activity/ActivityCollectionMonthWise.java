/*
 * Fetches one month's collection figures for the current hospital and draws them as a line chart.
 * initView sends a request through WebUtil.threadGraphByDateRange with the hospital id from Pref
 * and the month from the "MONTH" extra. HandlerMonthWise receives the reply, turns each "user"
 * element into a GraphData holding an amount and a date string, and passes the list to
 * lineGraphData. lineGraphData builds one chart point and one axis label per record. lineChart
 * must be found before the request goes out, because the handler draws on it.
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

public class ActivityCollectionMonthWise extends AppCompatActivity {

    /**
     * Replaced with a fresh list on each successful reply.
     */
    ArrayList<GraphData> graphDataList;
    ArrayList<Entry> chartEntries;
    LineData lineData;
    LineChart lineChart;
    Toolbar toolbar;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_moth_wise);
        initView();

    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Collection Trend Monthly");
        lineChart = (LineChart) findViewById(R.id.chart_line);
        lineChart.animateXY(2000, 2000);
        String selectedMonth=getIntent().getStringExtra("MONTH");
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("hospital_id", Pref.getmInstance(this).
                    getHospitalId());
            // Only "month" carries a value; the start and end dates are sent as empty strings.
            jsonObject.put("invoice_startdate","");
            jsonObject.put("invoice_enddate","");
            jsonObject.put("month",selectedMonth);
            // The handler is created on the thread running initView, so handleMessage runs on that
            // thread and can update the chart.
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
     * Takes the parsed records in reply order; the list position becomes each point's x index.
     */
    public void lineGraphData(ArrayList<GraphData> graphLineList) {

        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chartEntries = new ArrayList<>();

        for (int i = 0; i < graphLineList.size(); i++) {
            // Each amount string is parsed as a float, so "1250.50" becomes 1250.5 at x index i. A
            // non-numeric amount throws NumberFormatException, which the handler catches, leaving
            // the chart unchanged.
            chartEntries.add(new Entry(Float.parseFloat(graphLineList.get(i).getAmount_cash()), i));

        }
        // "Month" is the legend text for the single data set.
        LineDataSet lineDataSet = new LineDataSet(chartEntries, "Month");
        ArrayList<String> labels = new ArrayList<>();
        // Characters 5 to 6 of the date string are read as the month and characters 8 to 9 as the
        // day, so the string must be at least 10 characters long. A month field of "03" gives the
        // day digits followed by "Mar". July and September use the longer forms "July" and "Sept".
        // A month outside 01 to 12 adds no label.
        for (int i = 0; i < graphLineList.size(); i++) {
            if(graphLineList.get(i).getInvoice_created_date().substring(5, 7).equalsIgnoreCase("01")) {
                labels.add(graphLineList.get(i).getInvoice_created_date().
                        substring(8, 10)+"Jan");
            } else if(graphLineList.get(i).getInvoice_created_date().substring(5,
                    7).equalsIgnoreCase("02")){
                labels.add(graphLineList.get(i).getInvoice_created_date().
                        substring(8, 10)+"Feb");
            } else if(graphLineList.get(i).getInvoice_created_date().substring(5,
                    7).equalsIgnoreCase("03")){
                labels.add(graphLineList.get(i).getInvoice_created_date().
                        substring(8, 10)+"Mar");
            } else if(graphLineList.get(i).getInvoice_created_date().substring(5,
                    7).equalsIgnoreCase("04")){
                labels.add(graphLineList.get(i).getInvoice_created_date().
                        substring(8, 10)+"Apr");
            } else if(graphLineList.get(i).getInvoice_created_date().substring(5,
                    7).equalsIgnoreCase("05")){
                labels.add(graphLineList.get(i).getInvoice_created_date().
                        substring(8, 10)+"May");
            } else if(graphLineList.get(i).getInvoice_created_date().substring(5,
                    7).equalsIgnoreCase("06")){
                labels.add(graphLineList.get(i).getInvoice_created_date().
                        substring(8, 10)+"Jun");
            } else if(graphLineList.get(i).getInvoice_created_date().substring(5,
                    7).equalsIgnoreCase("07")){
                labels.add(graphLineList.get(i).getInvoice_created_date().
                        substring(8, 10)+"July");
            } else if(graphLineList.get(i).getInvoice_created_date().substring(5,
                    7).equalsIgnoreCase("08")){
                labels.add(graphLineList.get(i).getInvoice_created_date().
                        substring(8, 10)+"Aug");
            } else if(graphLineList.get(i).getInvoice_created_date().substring(5,
                    7).equalsIgnoreCase("09")){
                labels.add(graphLineList.get(i).getInvoice_created_date().
                        substring(8, 10)+"Sept");
            } else if(graphLineList.get(i).getInvoice_created_date().substring(5,
                    7).equalsIgnoreCase("10")){
                labels.add(graphLineList.get(i).getInvoice_created_date().
                        substring(8, 10)+"Oct");
            } else if(graphLineList.get(i).getInvoice_created_date().substring(5,
                    7).equalsIgnoreCase("11")){
                labels.add(graphLineList.get(i).getInvoice_created_date().
                        substring(8, 10)+"Nov");
            } else if(graphLineList.get(i).getInvoice_created_date().substring(5,
                    7).equalsIgnoreCase("12")){
                labels.add(graphLineList.get(i).getInvoice_created_date().
                        substring(8, 10)+"Dec");
            }
        }

        // Labels and points are paired by index, so label k names the entry whose x index is k.
        lineData = new LineData(labels, lineDataSet);
        lineChart.setData(lineData);
        // The empty string clears the chart's default description text.
        lineChart.setDescription("");
        lineDataSet.setColors(ColorTemplate.COLORFUL_COLORS);
        // setData does not redraw the chart, and the start animation may be over by now.
        lineChart.invalidate();
    }


    /**
     * Bound to the looper of the thread that creates it, which is the activity's thread in
     * initView.
     */
    class HandlerMonthWise extends Handler {

        HandlerMonthWise() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String response = msg.obj.toString();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
                // Any status other than "Success" leaves the chart as it was.
                if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                    {

                        JSONArray jsonArray = jsonObject.getJSONArray("user");
                        graphDataList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            GraphData graphData = new GraphData();
                            graphData.setAmount_cash(jsonArray.getJSONObject(i).getString("amount"));
                            graphData.setInvoice_created_date(jsonArray.getJSONObject(i).getString("invoice_created_date"));
                            graphDataList.add(graphData);

                        }

                        // Drawing happens only after every record has been parsed, so a bad record
                        // stops the whole update.
                        lineGraphData(graphDataList);
                    }
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }

        }
    }
}
