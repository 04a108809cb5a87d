/*
 * Lets the user pick a from and a to date, posts them with the stored hospital id as JSON through
 * WebUtil, and writes the CSV text of a successful reply to a file in the public Downloads folder.
 * Both date fields share one DatePickerDialog callback, so the flag set by each field's tap
 * decides which field the picked date fills. The download tap checks both fields and the storage
 * permission before any request goes out. The reply handler reads the fields again to name the
 * file, then shows either the saved path or the server's message.
 */
package com.cyverix.reception.Activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.cyverix.reception.R;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.webutil.WebUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exports the collection report of a from/to date range: the server sends it as CSV text inside
 * its JSON reply, and it is saved as a .csv file in the public Downloads folder.
 */
public class ActivityDownloadReport extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener {

    Toolbar toolbar;
    TextView txtFrom, txtTo, txtReportPath;
    Button btnDownload;
    /**
     * 1 while the From picker is open, 2 for the To picker.
     */
    private int flag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_report);
        initView();
    }

    /**
     * Wires the toolbar's back arrow, and routes the taps of both date fields and the button to
     * this activity's onClick.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so these
        // calls must stay after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Download Report");

        txtFrom = (TextView) findViewById(R.id.txtFrom);
        txtTo = (TextView) findViewById(R.id.txtTo);
        txtReportPath = (TextView) findViewById(R.id.txtReportPath);
        btnDownload = (Button) findViewById(R.id.btnDownload);

        txtFrom.setOnClickListener(this);
        txtTo.setOnClickListener(this);
        btnDownload.setOnClickListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtFrom:
                flag = 1;
                openCalendar();
                break;
            case R.id.txtTo:
                flag = 2;
                openCalendar();
                break;
            case R.id.btnDownload:
                // The checks run in order, so with both fields empty only the From message shows;
                // a field stays empty until onDateSet fills it.
                if (txtFrom.getText().toString().length() == 0) {
                    Toast.makeText(this, "Select From Date", Toast.LENGTH_SHORT).show();
                } else if (txtTo.getText().toString().length() == 0) {
                    Toast.makeText(this, "Select To Date", Toast.LENGTH_SHORT).show();
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Once the user allows it, a second tap downloads.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    // The server gets the dates in the fields' dd-MM-yyyy form exactly as
                    // onDateSet wrote them, with no conversion.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("hospital_id", Pref.getmInstance(this).getHospitalId());
                        jsonObject.put("invoice_startdate", txtFrom.getText().toString());
                        jsonObject.put("invoice_enddate", txtTo.getText().toString());
                        // The handler is made here on the UI thread, so its handleMessage runs on
                        // that thread's looper and may touch the views.
                        WebUtil.threadDownloadReport(this, jsonObject, new HandlerDownloadReport());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    public void openCalendar() {
        Calendar c = Calendar.getInstance();
        // The picker opens on today's date each time, whatever the field already holds.
        new DatePickerDialog(this, this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Calendar months count from zero, hence the +1: dayOfMonth 5 with monthOfYear 0 gives
        // "05-01-" followed by the four-digit year.
        String date = String.format(Locale.ENGLISH, "%02d-%02d-%04d", dayOfMonth, monthOfYear + 1, year);
        // Any other flag value, such as 0 before either field was tapped, fills neither field.
        if (flag == 1) {
            txtFrom.setText(date);
        } else if (flag == 2) {
            txtTo.setText(date);
        }
    }

    /*...........................handler for the report...................*/
    class HandlerDownloadReport extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String message;
            try {
                // msg.obj is read as the raw reply text; a body that is not a JSON object, or has
                // no status, ends in the catch below.
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                // The status match ignores case, so "success" also counts.
                if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    // The result of mkdirs is not checked; if the folder is still missing, the
                    // FileOutputStream below throws and the generic failure message is shown.
                    dir.mkdirs();
                    // The name uses the date fields as they read when the reply arrives, as in
                    // collection_report_<from>_to_<to>.csv; an existing file with that name is
                    // overwritten.
                    File file = new File(dir, "collection_report_" + txtFrom.getText() + "_to_" + txtTo.getText() + ".csv");
                    // try-with-resources closes the stream even when the write throws.
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(jsonObject.getString("csv").getBytes(StandardCharsets.UTF_8));
                    }
                    message = "Report saved to " + file.getAbsolutePath();
                } else {
                    // On any other status the server's own message is shown in place of a path; a
                    // missing message key falls to the catch.
                    message = jsonObject.getString("message");
                }
            } catch (JSONException | IOException e) {
                e.printStackTrace();
                message = "Could not save the report";
            }
            txtReportPath.setText(message);
            Toast.makeText(ActivityDownloadReport.this, message, Toast.LENGTH_LONG).show();
        }
    }
}
