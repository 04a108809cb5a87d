/*
 * Shows one Sunday-to-Saturday week of billing totals and lets the user page backward and forward
 * a week at a time. A single Calendar field is shared by the week builders: each call to
 * getNextWeek formats seven days from the calendar and leaves it one week ahead, and the other
 * builders only reposition it before calling getNextWeek. Each week change refills weekDates, then
 * setWeeks writes the seven header cells from it, then APIcall sends the first and last day to the
 * collection service. The reply arrives in HnadlerWeek, which fills the amount fields or shows the
 * no-record panel. The graph label opens a detail screen for the same date range.
 */
package com.cyverix.reception.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyverix.reception.Activity.ActivityCollectionWeek;
import com.cyverix.reception.R;
import com.cyverix.reception.Utility.Validation;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.webutil.WebUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentWeek extends Fragment implements View.OnClickListener {
    //Global Variables
    private ImageView imgPrevWeek, imgNextWeek;
    /**
     * Seven header cells, one per weekday, each showing a month abbreviation, a day number and a
     * weekday name; cell N is filled from weekDates index N-1.
     */
    private TextView txtMonth1, txtMonth2, txtMonth3, txtMonth4, txtMonth5, txtMonth6, txtMonth7, txtDate1, txtDate2, txtDate3, txtDate4, txtDate5, txtDate6, txtDate7, txtday1,
            txtday2, txtday3, txtday4, txtday5, txtday6, txtday7;
    private TextView txtCollectionGraph;
    private TextView txtBilledAmt, txtCollectedAmt, txtDueAmt, txtCard, txtCash, txtOther, noRecordMsg, txtNoInternetMessage;
    /**
     * Amount strings copied from the latest successful reply; they are only stored and shown with
     * a " Rs." prefix, never parsed or summed.
     */
    String billAmount, dueAmount, paidAmount, cashAmount, cardAmount, cardAndCashAmount;
    /**
     * Cursor shared by getCurrentWeek, getNextWeek and getPreviousWeek. Once a week is built it
     * sits on the Sunday after the displayed Saturday, which is what lets paging work by small
     * relative moves.
     */
    private Calendar calendar;
    /**
     * The displayed week as seven "MMM-dd-yyyy" strings, Sunday first. setWeeks, APIcall and the
     * graph click all read indexes 0 to 6, so the list must hold exactly seven entries before any
     * of them run.
     */
    ArrayList<String> weekDates;
    private LinearLayout txtRecordNotFound, txtRecordFound;

    //Method for Linking views and initialization of variables
    private void initView(View view) {

        imgPrevWeek = (android.widget.ImageView) view.findViewById(R.id.imgPrevWeek);
        imgNextWeek = (android.widget.ImageView) view.findViewById(R.id.imgNextWeek);

        txtCollectionGraph = (TextView) view.findViewById(R.id.txtCollectionGraph);
        txtBilledAmt = (TextView) view.findViewById(R.id.txtBilledAmt);
        txtCollectedAmt = (TextView) view.findViewById(R.id.txtCollectedAmt);
        txtDueAmt = (TextView) view.findViewById(R.id.txtDueAmt);
        txtCard = (TextView) view.findViewById(R.id.txtCard);
        txtCash = (TextView) view.findViewById(R.id.txtCash);
        txtOther = (TextView) view.findViewById(R.id.txtOther);

        txtRecordFound = (LinearLayout) view.findViewById(R.id.txtRecordFound);
        noRecordMsg = (TextView) view.findViewById(R.id.noRecordMsg);
        txtNoInternetMessage = (TextView) view.findViewById(R.id.txtNoInternetMessage);

        txtRecordNotFound = (LinearLayout) view.findViewById(R.id.txtRecordNotFound);
        txtRecordFound = (LinearLayout) view.findViewById(R.id.txtRecordFound);

        txtMonth1 = (TextView) view.findViewById(R.id.txtMonth1);
        txtMonth2 = (TextView) view.findViewById(R.id.txtMonth2);
        txtMonth3 = (TextView) view.findViewById(R.id.txtMonth3);
        txtMonth4 = (TextView) view.findViewById(R.id.txtMonth4);
        txtMonth5 = (TextView) view.findViewById(R.id.txtMonth5);
        txtMonth6 = (TextView) view.findViewById(R.id.txtMonth6);
        txtMonth7 = (TextView) view.findViewById(R.id.txtMonth7);

        txtDate1 = (TextView) view.findViewById(R.id.txtDate1);
        txtDate2 = (TextView) view.findViewById(R.id.txtDate2);
        txtDate3 = (TextView) view.findViewById(R.id.txtDate3);
        txtDate4 = (TextView) view.findViewById(R.id.txtDate4);
        txtDate5 = (TextView) view.findViewById(R.id.txtDate5);
        txtDate6 = (TextView) view.findViewById(R.id.txtDate6);
        txtDate7 = (TextView) view.findViewById(R.id.txtDate7);

        txtday1 = (TextView) view.findViewById(R.id.txtday1);
        txtday2 = (TextView) view.findViewById(R.id.txtday2);
        txtday3 = (TextView) view.findViewById(R.id.txtday3);
        txtday4 = (TextView) view.findViewById(R.id.txtday4);
        txtday5 = (TextView) view.findViewById(R.id.txtday5);
        txtday6 = (TextView) view.findViewById(R.id.txtday6);
        txtday7 = (TextView) view.findViewById(R.id.txtday7);


        //Linking the clicktrigger to views
        imgPrevWeek.setOnClickListener(this);
        imgNextWeek.setOnClickListener(this);
        txtCollectionGraph.setOnClickListener(this);
        // The totals panel stays hidden until a reply with status "Success" makes it visible.
        txtRecordFound.setVisibility(View.GONE);

        // This has to run before setWeeks and APIcall, since both read weekDates and would fail on
        // a null list.
        weekDates = getCurrentWeek();
        //Setting the weeks
        setWeeks();

        //APIcall
        APIcall();

        //Setting the visibility of NoInternetConnection Message
        if (Validation.isNetworkAvailable(getActivity())) {
            // The banner is set after APIcall has already chosen which panel to show, so when
            // offline the user sees both this banner and the "No Record Found" panel.
            txtNoInternetMessage.setVisibility(View.GONE);
        } else {
            txtNoInternetMessage.setVisibility(View.VISIBLE);
        }
    }

    //Method for Setting dates to Week Fragment
    private void setWeeks() {
        Date date = null;

//Setting weeks individually one by one starting from 1
        String mon1Date = weekDates.get(0);
        // For "MMM-dd-yyyy" text, characters 0 to 2 are the month abbreviation and 4 to 5 the
        // two-digit day; these fixed offsets only line up when the month abbreviation is three
        // characters long.
        String devmonth1 = mon1Date.substring(0, 3);
        String devmonth1Date = mon1Date.substring(4, 6);
        txtMonth1.setText(devmonth1);
        txtDate1.setText(devmonth1Date);
        String prfixDate1 = weekDates.get(0);
        // The string is parsed back into a Date only so that the "EE" pattern can render the short
        // weekday name for the third row of the cell.
        SimpleDateFormat inputFormat1 = new SimpleDateFormat("MMM-dd-yyyy");
        try {
            date = inputFormat1.parse(prfixDate1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String outputDateStr1 = new SimpleDateFormat("EE").format(date);
        txtday1.setText(outputDateStr1);

        // The remaining six cells repeat the same steps with the next index of weekDates, so a
        // change to the cell format has to be made in all seven blocks.
        String mon2Date = weekDates.get(1);
        String devmonth2 = mon2Date.substring(0, 3);
        String devmonth2Date = mon2Date.substring(4, 6);
        txtMonth2.setText(devmonth2);
        txtDate2.setText(devmonth2Date);
        String prfixDate2 = weekDates.get(1);
        SimpleDateFormat inputFormat2 = new SimpleDateFormat("MMM-dd-yyyy");
        try {
            date = inputFormat2.parse(prfixDate2);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        String outputDateStr2 = new SimpleDateFormat("EE").format(date);
        txtday2.setText(outputDateStr2);

        String mon3Date = weekDates.get(2);
        String devmonth3 = mon3Date.substring(0, 3);
        String devmonth3Date = mon3Date.substring(4, 6);
        txtMonth3.setText(devmonth3);
        txtDate3.setText(devmonth3Date);
        String prfixDate3 = weekDates.get(2);
        SimpleDateFormat inputFormat3 = new SimpleDateFormat("MMM-dd-yyyy");
        try {
            date = inputFormat3.parse(prfixDate3);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        String outputDateStr3 = new SimpleDateFormat("EE").format(date);
        txtday3.setText(outputDateStr3);


        String mon4Date = weekDates.get(3);
        String devmonth4 = mon4Date.substring(0, 3);
        String devmonth4Date = mon4Date.substring(4, 6);

        txtMonth4.setText(devmonth4);
        txtDate4.setText(devmonth4Date);
        String prfixDate4 = weekDates.get(3);
        SimpleDateFormat inputFormat4 = new SimpleDateFormat("MMM-dd-yyyy");
        try {
            date = inputFormat4.parse(prfixDate4);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        String outputDateStr4 = new SimpleDateFormat("EE").format(date);
        txtday4.setText(outputDateStr4);

        String mon5Date = weekDates.get(4);
        String devmonth5 = mon5Date.substring(0, 3);
        String devmonth5Date = mon5Date.substring(4, 6);
        txtMonth5.setText(devmonth5);
        txtDate5.setText(devmonth5Date);
        String prfixDate5 = weekDates.get(4);
        SimpleDateFormat inputFormat5 = new SimpleDateFormat("MMM-dd-yyyy");
        try {
            date = inputFormat5.parse(prfixDate5);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        String outputDateStr5 = new SimpleDateFormat("EE").format(date);
        txtday5.setText(outputDateStr5);

        String mon6Date = weekDates.get(5);
        String devmonth6 = mon6Date.substring(0, 3);
        String devmonth6Date = mon6Date.substring(4, 6);
        txtMonth6.setText(devmonth6);
        txtDate6.setText(devmonth6Date);
        String prfixDate6 = weekDates.get(5);
        SimpleDateFormat inputFormat6 = new SimpleDateFormat("MMM-dd-yyyy");
        try {
            date = inputFormat6.parse(prfixDate6);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        String outputDateStr6 = new SimpleDateFormat("EE").format(date);
        txtday6.setText(outputDateStr6);

        String mon7Date = weekDates.get(6);
        String devmonth7 = mon7Date.substring(0, 3);
        String devmonth7Date = mon7Date.substring(4, 6);
        txtMonth7.setText(devmonth7);
        txtDate7.setText(devmonth7Date);
        String prfixDate7 = weekDates.get(6);
        SimpleDateFormat inputFormat7 = new SimpleDateFormat("MMM-dd-yyyy");
        try {
            date = inputFormat7.parse(prfixDate7);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        String outputDateStr7 = new SimpleDateFormat("EE").format(date);
        txtday7.setText(outputDateStr7);
    }


    //Calling API
    public void APIcall() {
        Date date = null;
        // With no network no request is sent, the no-record panel is shown instead, and the
        // previous reply's amounts stay in the hidden totals panel.
        if (Validation.isNetworkAvailable(getActivity())) {
            //Changing format of date
            String firstDay = weekDates.get(0);


            // The service takes dates as "dd-MM-yyyy", so the stored "MMM-dd-yyyy" text is parsed
            // and reformatted; for instance, the fifth day of month three becomes "05-03-"
            // followed by the year.
            SimpleDateFormat inputFormat = new SimpleDateFormat("MMM-dd-yyyy");
            try {
                date = inputFormat.parse(firstDay);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
            String firstDayOfWeek = outputFormat.format(date);


            String endDate = weekDates.get(6);
            SimpleDateFormat inputdateFormat = new SimpleDateFormat("MMM-dd-yyyy");
            try {
                date = inputdateFormat.parse(endDate);
            } catch (ParseException e) {
                e.printStackTrace();
                date = null;
            }
            SimpleDateFormat outputdateFormat = new SimpleDateFormat("dd-MM-yyyy");
            String lastDayOfWeek = outputdateFormat.format(date);


            //Initializing JsonObject
            JSONObject jsonObject = new JSONObject();
            try {
                // The hospital id comes from stored preferences, and "month" is sent empty because
                // this screen asks by a date range rather than by month.
                jsonObject.put("hospital_id", ((Pref.getmInstance(getActivity())).getHospitalId()));
                jsonObject.put("invoice_startdate", firstDayOfWeek);
                jsonObject.put("invoice_enddate", lastDayOfWeek);
                jsonObject.put("month", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The handler is built here on the calling thread, normally the main thread, so
            // handleMessage, which touches views, runs on that thread's looper.
            WebUtil.threadUrlCollection(getActivity(), jsonObject, new HnadlerWeek());
        } else {
            txtRecordNotFound.setVisibility(View.VISIBLE);
            txtRecordFound.setVisibility(View.GONE);
            noRecordMsg.setText("No Record Found");
        }
    }

    //Method for finding the current week
    public ArrayList<String> getCurrentWeek() {

        // Starts from the current moment; the time of day is carried along but only the date parts
        // are ever formatted.
        calendar = Calendar.getInstance();

        // With Sunday as the first day of the week, setting DAY_OF_WEEK to Sunday moves the
        // calendar back to the Sunday of the current week, never forward.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        return getNextWeek();
    }

    //Method for finding the next week
    public ArrayList<String> getNextWeek() {
        // Formats the calendar's date, then adds a day, seven times. Starting from Sunday S, the
        // list holds S through S+6 and the calendar ends on S+7, the first day of the following
        // week, so calling this again yields the next week with no further setup.
        DateFormat dateFormat = new SimpleDateFormat("MMM-dd-yyyy");
        ArrayList<String> week_days = new ArrayList<String>(7);
        for (int i = 0; i < 7; i++) {
            week_days.add(dateFormat.format(calendar.getTime()));
            calendar.add(Calendar.DATE, 1);
        }
        return week_days;
    }

    //Method for finding the previous week
    public ArrayList<String> getPreviousWeek() {
        // After a week starting on S has been built the calendar is at S+7; going back 14 days
        // lands on S-7, the Sunday of the previous week, from which getNextWeek builds seven days
        // and leaves the calendar at S again.
        calendar.add(Calendar.DATE, -14);
        return getNextWeek();
    }

    @Override
    public void onClick(View v) {
        Date date = null;
        switch (v.getId()) {
            case R.id.txtCollectionGraph:
                // Converts the displayed week's first and last day to "dd-MM-yyyy", the same way
                // APIcall does, so the detail screen gets the same range the totals were fetched
                // for.
                String firstDay = weekDates.get(0);


                SimpleDateFormat inputFormat = new SimpleDateFormat("MMM-dd-yyyy");
                try {
                    date = inputFormat.parse(firstDay);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
                String firstDayOfWeek = outputFormat.format(date);


                String endDate = weekDates.get(6);
                SimpleDateFormat inputdateFormat = new SimpleDateFormat("MMM-dd-yyyy");
                try {
                    date = inputdateFormat.parse(endDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                    date = null;
                }
                SimpleDateFormat outputdateFormat = new SimpleDateFormat("dd-MM-yyyy");
                String lastDayOfWeek = outputdateFormat.format(date);

                Intent i = new Intent(getActivity(), ActivityCollectionWeek.class);
                i.putExtra("FIRST_DAY", firstDayOfWeek);
                i.putExtra("LAST_DAY", lastDayOfWeek);
                // CLEAR_TOP means that if that activity is already in the back stack, the
                // activities above it are closed rather than a second copy being stacked on top.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;
            case R.id.imgNextWeek:
                // Both paging cases follow the same order: rebuild the dates, redraw the header,
                // then fetch totals; the order matters because setWeeks and APIcall read the new
                // weekDates.
                weekDates = new ArrayList<>();
                weekDates = getNextWeek();
                setWeeks();
                APIcall();
                break;
            case R.id.imgPrevWeek:
                weekDates = new ArrayList<>();
                // getPreviousWeek relies on the calendar sitting one week past the displayed week,
                // which holds after any of the three week builders has run.
                weekDates = getPreviousWeek();
                setWeeks();
                APIcall();
                break;
        }
    }

    //Get the JSON response
    public class HnadlerWeek extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is expected to hold the response text; it is turned to a string and parsed
            // as a JSON object.
            String data = msg.obj.toString();
            try {
                JSONObject strObject = new JSONObject(data);
                // Status is compared without regard to case. Any value other than "Success" or
                // "Failed" leaves both panels and all texts as they were.
                if (strObject.getString("status").equalsIgnoreCase("Success")) {
                    txtRecordNotFound.setVisibility(View.GONE);
                    txtRecordFound.setVisibility(View.VISIBLE);
                    // The totals sit in a nested "user" object; if any of the six keys is missing,
                    // getString throws, and the amounts set before that point stay shown.
                    JSONObject jsonObject = strObject.getJSONObject("user");
                    paidAmount = jsonObject.getString("paid_amount");
                    billAmount = jsonObject.getString("bill_amount");
                    dueAmount = jsonObject.getString("due_amount");
                    cashAmount = jsonObject.getString("amount_cash");
                    cardAmount = jsonObject.getString("amount_card");
                    cardAndCashAmount = jsonObject.getString("amount_cardandcash");

                    // Each value is shown exactly as the server sent it, with no number
                    // formatting.
                    txtCollectedAmt.setText(" Rs." + paidAmount);
                    txtBilledAmt.setText(" Rs." + billAmount);
                    txtDueAmt.setText(" Rs." + dueAmount);
                    txtCash.setText(" Rs." + cashAmount);
                    txtCard.setText(" Rs." + cardAmount);
                    txtOther.setText(" Rs." + cardAndCashAmount);
                } else if (strObject.getString("status").equalsIgnoreCase("Failed")) {
                    // On "Failed" the server's own message text replaces the no-record label.
                    txtRecordFound.setVisibility(View.GONE);
                    txtRecordNotFound.setVisibility(View.VISIBLE);
                    noRecordMsg.setText(strObject.getString("message"));
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing "status" key is only logged, so the screen keeps
                // whatever state it showed before the request.
                e.printStackTrace();
            }

        }
    }

    //Method for creating the fragment's view
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, since the fragment manager
        // attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_week, container, false);
        //Initializing all variables and views
        initView(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view is made there are no week dates to ask for; initView asks for them then.
        if (isVisibleToUser && getView() != null) {
            // Each time the fragment becomes visible again, the totals for the currently displayed
            // week are fetched again, so a request is sent on each visit.
            APIcall();
        }
    }

}
