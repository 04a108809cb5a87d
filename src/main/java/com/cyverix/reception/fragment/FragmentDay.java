/*
 * Shows one day's billing and collection totals. It starts at today, and the previous and next
 * arrows move the shown day by one. Each load sends the hospital id, with the same year-first date
 * as both start and end, through WebUtil.threadUrlCollection. HandlerDayWiseCollection receives
 * the reply and either fills the amount labels or shows the server's message. graphDate keeps the
 * date of the last request and is handed to ActivityCollectionReportDayWise when the graph label
 * is tapped.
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

import com.cyverix.reception.Activity.ActivityCollectionReportDayWise;
import com.cyverix.reception.R;
import com.cyverix.reception.Utility.DateUtil;
import com.cyverix.reception.Utility.Validation;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.webutil.WebUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDay extends Fragment implements View.OnClickListener {

    private ImageView imgPrevDate;
    private ImageView imgNextDate;
    private TextView txtCurrentDate;
    private TextView txtCollectionGraph;
    private TextView txtBilledAmt;
    private TextView txtCollectedAmt;
    private TextView txtDueAmt;
    private TextView txtCard;
    private TextView txtCash;
    private TextView txtOther;
    /**
     * Holds the text last read from txtCurrentDate; the arrow taps re-read the label rather than
     * trusting this field.
     */
    String currentDate;
    /**
     * The amount fields keep the last successful response as strings, exactly as the server sent
     * them.
     */
    String paidAmount;
    String billAmount;
    String dueAmount;
    String cashAmount;
    String cardAmount;
    String cardAndCashAmount;
    private TextView txtNoInternetMessage;
    private TextView noRecordMsg;
    private LinearLayout txtRecordNotFound;
    private LinearLayout txtRecordFound;
    /**
     * Year-first date of the most recent request; it stays null if the first load found no network
     * and no arrow has been tapped since.
     */
    String graphDate;

    public FragmentDay() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_day, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {

        imgPrevDate = (ImageView) view.findViewById(R.id.imgPrevDate);
        imgNextDate = (ImageView) view.findViewById(R.id.imgNextDate);

        txtCurrentDate = (TextView) view.findViewById(R.id.txtCurrentDate);
        txtCollectionGraph = (TextView) view.findViewById(R.id.txtCollectionGraph);
        txtBilledAmt = (TextView) view.findViewById(R.id.txtBilledAmt);
        txtCollectedAmt = (TextView) view.findViewById(R.id.txtCollectedAmt);
        txtDueAmt = (TextView) view.findViewById(R.id.txtDueAmt);
        txtCard = (TextView) view.findViewById(R.id.txtCard);
        txtCash = (TextView) view.findViewById(R.id.txtCash);
        txtOther = (TextView) view.findViewById(R.id.txtOther);
        txtNoInternetMessage = (TextView) view.findViewById(R.id.txtNoInternetMessage);
        txtRecordNotFound = (LinearLayout) view.findViewById(R.id.txtRecordNotFound);
        txtRecordFound = (LinearLayout) view.findViewById(R.id.txtRecordFound);
        noRecordMsg = (TextView) view.findViewById(R.id.noRecordMsg);

        // The found panel stays hidden until a Success reply arrives.
        txtRecordFound.setVisibility(View.GONE);

        imgPrevDate.setOnClickListener(this);
        imgNextDate.setOnClickListener(this);
        txtCollectionGraph.setOnClickListener(this);

        // The label's text format matters, because the arrow taps later cut it into day, month and
        // year by fixed character positions.
        currentDate = DateUtil.timeStampToDate(String.valueOf(System.currentTimeMillis()));
        txtCurrentDate.setText(currentDate);

        // The network is only checked on this first load; the arrow taps send their requests
        // without checking.
        if (Validation.isNetworkAvailable(getActivity())) {

            txtNoInternetMessage.setVisibility(View.GONE);

            // The request and the graph take the day year-first, as the next/prev taps send it.
            String formatedDate = DateUtil.getDateYYYYMMdd(String.valueOf(System.currentTimeMillis()));
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                jsonObject.put("invoice_startdate", formatedDate);
                jsonObject.put("invoice_enddate", formatedDate);
                jsonObject.put("month", "");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            WebUtil.threadUrlCollection(getActivity(), jsonObject, new HandlerDayWiseCollection());
            graphDate = formatedDate;

        } else {

            txtNoInternetMessage.setVisibility(View.VISIBLE);
            txtRecordNotFound.setVisibility(View.VISIBLE);
            txtRecordFound.setVisibility(View.GONE);
            // The not-found panel is reused for the offline case, with a fixed message instead of
            // one from the server.
            noRecordMsg.setText("No Record Found");
        }
    }

    @Override
    public void onClick(View v) {

        // The two arrow cases mirror each other and differ only in the DateUtil calls that move
        // the date forward or back.
        switch (v.getId()) {
            case R.id.imgNextDate:

                currentDate = txtCurrentDate.getText().toString();
                // The text must hold the day at positions 0-1, the month at 3-4 and the year at
                // 6-9, with a single separator between them, so DD?MM?YYYY becomes DDMMYYYY;
                // shorter text throws StringIndexOutOfBoundsException.
                String FormatCurrentDate = currentDate.substring(0, 2) + currentDate.substring(3, 5) + currentDate.substring(6, 10);
                DateUtil.nextDate(FormatCurrentDate);
                // The label is updated before the reply arrives, so the shown date moves even if
                // the request later fails.
                txtCurrentDate.setText(DateUtil.formatedNextDate(FormatCurrentDate));

                String completeNextDate = DateUtil.formatedNextDate(FormatCurrentDate);
                // formatedNextDate's result is assumed to use the same DD?MM?YYYY positions, which
                // are rearranged here into YYYY-MM-DD for the request.
                String date = completeNextDate.substring(0, 2);
                String month = completeNextDate.substring(3, 5);
                String year = completeNextDate.substring(6, 10);
                String formatedDate = year + "-" + month + "-" + date;

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                    jsonObject.put("invoice_startdate", formatedDate);
                    jsonObject.put("invoice_enddate", formatedDate);
                    jsonObject.put("month", "");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Setting graphDate before or after the request gives the same result, because the
                // reply is handled later on the main thread.
                graphDate = formatedDate;
                WebUtil.threadUrlCollection(getActivity(), jsonObject, new HandlerDayWiseCollection());
                break;

            case R.id.imgPrevDate:
                currentDate = txtCurrentDate.getText().toString();
                String fomatedprevCurrentDate = currentDate.substring(0, 2) + currentDate.substring(3, 5) + currentDate.substring(6, 10);

                DateUtil.prevDate(fomatedprevCurrentDate);
                txtCurrentDate.setText(DateUtil.formatedPrevDate(fomatedprevCurrentDate));

                // The same DD?MM?YYYY to YYYY-MM-DD rearrangement as the next-day case, applied to
                // the previous day.
                String completeprevDate = DateUtil.formatedPrevDate(fomatedprevCurrentDate);
                String prevdate = completeprevDate.substring(0, 2);
                String prevmonth = completeprevDate.substring(3, 5);
                String prevyear = completeprevDate.substring(6, 10);
                String prevDateFormated = prevyear + "-" + prevmonth + "-" + prevdate;

                JSONObject jsonObjectPrev = new JSONObject();

                try {
                    jsonObjectPrev.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                    jsonObjectPrev.put("invoice_startdate", prevDateFormated);
                    jsonObjectPrev.put("invoice_enddate", prevDateFormated);
                    jsonObjectPrev.put("month", "");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                graphDate = prevDateFormated;
                WebUtil.threadUrlCollection(getActivity(), jsonObjectPrev, new HandlerDayWiseCollection());
                break;

            case R.id.txtCollectionGraph:
                Intent intent = new Intent(getActivity(), ActivityCollectionReportDayWise.class);
                // Passes the year-first date of the last request, which may be null as described
                // on the field.
                intent.putExtra("graph_date", graphDate);
                startActivity(intent);
        }
    }

    /**
     * Created on the main thread without a Looper argument, so handleMessage runs on that thread
     * and can touch views directly.
     */
    class HandlerDayWiseCollection extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.obj has to be non-null; its string form is parsed as the JSON reply.
            String resp = msg.obj.toString();
            try {

                JSONObject respObj = new JSONObject(resp);
                if (respObj.getString("status").equalsIgnoreCase("Success")) {

                    // The panels switch before the fields are read, so a reply missing any amount
                    // key shows the found panel with the earlier amounts still in place.
                    txtRecordNotFound.setVisibility(View.GONE);
                    txtRecordFound.setVisibility(View.VISIBLE);

                    JSONObject user = respObj.getJSONObject("user");
                    paidAmount = user.getString("paid_amount");
                    billAmount = user.getString("bill_amount");
                    dueAmount = user.getString("due_amount");
                    cashAmount = user.getString("amount_cash");
                    cardAmount = user.getString("amount_card");
                    cardAndCashAmount = user.getString("amount_cardandcash");

                    txtCollectedAmt.setText(" Rs." + paidAmount);
                    txtBilledAmt.setText(" Rs." + billAmount);
                    txtDueAmt.setText(" Rs." + dueAmount);
                    txtCash.setText(" Rs." + cashAmount);
                    txtCard.setText(" Rs." + cardAmount);
                    txtOther.setText(" Rs." + cardAndCashAmount);

                } else if (respObj.getString("status").equalsIgnoreCase("Failed")) {

                    txtRecordFound.setVisibility(View.GONE);
                    txtRecordNotFound.setVisibility(View.VISIBLE);

                    // The Failed reply's message replaces the not-found text, so it has to carry a
                    // "message" key or a JSONException is thrown.
                    noRecordMsg.setText(respObj.getString("message"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
