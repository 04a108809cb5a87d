/*
 * Lets the user pick a from and a to date, requests the collection totals for that range, and
 * shows them as amounts. Taps on the two date fields record in flag which field is being edited
 * and open a DatePickerDialog; its onDateSet callback writes the picked date into that field. A
 * tap on the range button runs validation, parses both fields, rejects an end before the start,
 * and posts the hospital id and both date strings through WebUtil.threadUrlCollection with a
 * HandlerRangeCollection. That handler switches between the found and not-found layouts and fills
 * six amount fields. The graph button passes the same two strings to ActivityCollectionRange.
 */
package com.cyverix.reception.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyverix.reception.Activity.ActivityCollectionRange;
import com.cyverix.reception.R;
import com.cyverix.reception.Utility.Validation;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.webutil.WebUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRange extends Fragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener {
    private TextView txtFrom, txtTo, txtNoInternetMessage, noRecordMsg, txtCurrentDate;
    private LinearLayout linearFromTo,txtRecordNotFound, txtRecordFound;
    private TextView txtDateRange, txtCollectionGraph;
    private ImageView imgPrevDate, imgNextDate;
    /**
     * Tells onDateSet which field the open picker fills: 1 for txtFrom, 2 for txtTo. Any other
     * value, such as the initial 0, makes onDateSet ignore the pick.
     */
    private int flag;
    /**
     * Raw amount strings from the latest successful reply; they are used only to fill the text
     * views.
     */
    String paidAmount, billAmount, dueAmount, cashAmount, cardAmount, cardAndCashAmount;
    private TextView txtCollectedAmt, txtBilledAmt, txtDueAmt, txtCash, txtCard, txtOther;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_range, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        txtDateRange = view.findViewById(R.id.txtDateRange);
        txtDateRange.setOnClickListener(this);
        linearFromTo = view.findViewById(R.id.linearFromTo);
        txtFrom = view.findViewById(R.id.txtFrom);
        txtTo = view.findViewById(R.id.txtTo);
        txtNoInternetMessage = view.findViewById(R.id.txtNoInternetMessage);
        imgPrevDate = view.findViewById(R.id.imgPrevDate);
        imgNextDate = view.findViewById(R.id.imgNextDate);
        txtCurrentDate = view.findViewById(R.id.txtCurrentDate);
        txtCollectionGraph = view.findViewById(R.id.txtCollectionGraph);
        txtBilledAmt = view.findViewById(R.id.txtBilledAmt);
        txtCollectedAmt = view.findViewById(R.id.txtCollectedAmt);
        txtDueAmt = view.findViewById(R.id.txtDueAmt);
        txtCard = view.findViewById(R.id.txtCard);
        txtCash = view.findViewById(R.id.txtCash);
        txtOther = view.findViewById(R.id.txtOther);
        txtRecordNotFound = view.findViewById(R.id.txtRecordNotFound);
        txtRecordFound = view.findViewById(R.id.txtRecordFound);
        noRecordMsg =  view.findViewById(R.id.noRecordMsg);

        txtFrom.setOnClickListener(this);
        txtTo.setOnClickListener(this);
        txtCollectionGraph.setOnClickListener(this);

        // Only the warning's visibility depends on connectivity; the click handlers still send
        // requests whether or not the network is up.
        if (Validation.isNetworkAvailable(getActivity())) {
            txtNoInternetMessage.setVisibility(View.GONE);
        } else {
            txtNoInternetMessage.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtDateRange:
                // validation() returns false when either field is empty, so the parsing below only
                // runs on non-empty text.
                if (validation()) {
                    // The pattern matches the text onDateSet writes. Day and month need not be
                    // zero-padded, so a field reading 5-3 followed by the year still parses as day
                    // 5 of month 3.
                    SimpleDateFormat formatCal = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    Date startDate = null;
                    Date endDate = null;
                    Calendar startTime = Calendar.getInstance();
                    Calendar endTime = Calendar.getInstance();

                    try {
                        startDate = formatCal.parse(txtFrom.getText().toString());
                        endDate = formatCal.parse(txtTo.getText().toString());
                        // setTime replaces the current time each Calendar starts with, so both
                        // hold the start of the parsed day and compare by date alone.
                        startTime.setTime(startDate);
                        endTime.setTime(endDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Calendar.compareTo gives -1 only when the end is earlier, so a range whose
                    // start and end fall on the same day is accepted.
                    if (endTime.compareTo(startTime) == -1) {
                        Toast.makeText(getActivity(), "Please select Valid date", Toast.LENGTH_SHORT).show();
                    } else {

                        JSONObject jsonObject = new JSONObject();
                        try {
                            // The dates go to the server as the text shown in the fields, not as
                            // the parsed Date values.
                            jsonObject.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                            jsonObject.put("invoice_startdate", txtFrom.getText().toString());
                            jsonObject.put("invoice_enddate", txtTo.getText().toString());
                            jsonObject.put("month", "");

                            // The handler is created here on the main thread, so its reply
                            // callback runs there and can update the views.
                            WebUtil.threadUrlCollection(getActivity(), jsonObject, new HandlerRangeCollection());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
                break;
            case R.id.txtFrom:
                // The flag must be set before the dialog opens, because onDateSet has no other way
                // to tell which field started the pick.
                flag = 1;
                openCalendar();
                break;
            case R.id.txtTo:
                flag = 2;
                openCalendar();
                break;
            case R.id.txtCollectionGraph:
                // Sends the current field text without the checks the range button applies, so
                // unchosen dates reach the activity as they stand.
                Intent intent = new Intent(getActivity(), ActivityCollectionRange.class);
                intent.putExtra("START_DATE", txtFrom.getText().toString());
                intent.putExtra("END_DATE", txtTo.getText().toString());
                // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing
                // ActivityCollectionRange in the task rather than stacking another one on top of
                // them.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (flag == 1) {
            // monthOfYear is zero-based, hence the plus one: day 5 with monthOfYear 0 becomes 5-1
            // followed by the year.
            txtFrom.setText((dayOfMonth + "-" + (monthOfYear + 1) + "-" + year));
        } else if (flag == 2) {
            txtTo.setText((dayOfMonth + "-" + (monthOfYear + 1) + "-" + year));
        }
    }

    public void openCalendar() {
        // The picker always opens on today's date, not on the date already in the field.
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                FragmentRange.this, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * From is checked before to, so only one toast appears even when both are empty. The method
     * returns true only when both fields have text.
     */
    public boolean validation() {
        boolean ret = true;
        if (txtFrom.getText().toString().length() == 0) {
            ret = false;
            Toast.makeText(getActivity(), "Select From Date", Toast.LENGTH_SHORT).show();
        } else if (txtTo.getText().toString().length() == 0) {
            Toast.makeText(getActivity(), "Select To Date", Toast.LENGTH_SHORT).show();
            ret = false;
        }
        return ret;
    }

    /*...........................handler for Collection...................*/
    class HandlerRangeCollection extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String response = msg.obj.toString();

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);

                // Only Success and Failed change the screen; any other status leaves the layouts
                // as they were.
                if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                    // Check if we have received valid message from server.

                    txtRecordNotFound.setVisibility(View.GONE);
                    txtRecordFound.setVisibility(View.VISIBLE);

                    // The found layout is made visible before these reads, so a missing key leaves
                    // it shown with whatever amounts were there before.
                    JSONObject collection = jsonObject.getJSONObject("user");
                    paidAmount = collection.getString("paid_amount");
                    billAmount = collection.getString("bill_amount");
                    dueAmount = collection.getString("due_amount");
                    cashAmount = collection.getString("amount_cash");
                    cardAmount = collection.getString("amount_card");
                    cardAndCashAmount = collection.getString("amount_cardandcash");

                    // Amounts are shown as received, with a " Rs." prefix and no number
                    // formatting, so a reply of 1500 shows as Rs.1500.
                    txtCollectedAmt.setText(" Rs." + paidAmount);
                    txtBilledAmt.setText(" Rs." + billAmount);
                    txtDueAmt.setText(" Rs." + dueAmount);
                    txtCash.setText(" Rs." + cashAmount);
                    txtCard.setText(" Rs." + cardAmount);
                    txtOther.setText(" Rs." + cardAndCashAmount);

                } else if (jsonObject.getString("status").equalsIgnoreCase("Failed")) {
                    txtRecordFound.setVisibility(View.GONE);
                    txtRecordNotFound.setVisibility(View.VISIBLE);
                    // The not-found text comes straight from the server's message field.
                    noRecordMsg.setText(jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                // Parse failures are only logged; the screen keeps its current state.
                e.printStackTrace();
            }
        }
    }
}
