/*
 * Shows billing and collection totals for one month, for the hospital id kept in preferences, and
 * lets the user pick another month. When the view is built, initView reads the current year and
 * month. Offline, it shows a no-internet message. Online, it posts a JSON request through WebUtil
 * with a HandlerMonthCollection, which later fills the amount rows or shows the server's message.
 * Tapping the month row opens a month picker whose positive callback sends the same request for
 * the chosen month and year. Tapping the graph text opens a month-wise activity with the last
 * month code, so monthCode is the shared state tying together the request, the label and that
 * screen.
 */
package com.cyverix.reception.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rackspira.kristiawan.rackmonthpicker.RackMonthPicker;
import com.rackspira.kristiawan.rackmonthpicker.listener.DateMonthDialogListener;
import com.rackspira.kristiawan.rackmonthpicker.listener.OnCancelMonthDialogListener;
import com.cyverix.reception.Activity.ActivityCollectionMonthWise;
import com.cyverix.reception.R;
import com.cyverix.reception.Utility.DateUtil;
import com.cyverix.reception.Utility.Validation;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.webutil.WebUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A support-library fragment that is also the click listener for the two views registered in
 * initView; onClick tells them apart by view id.
 */
public class FragmentMonth extends Fragment implements View.OnClickListener {

    /**
     * Made visible only by the offline branch of initView and hidden by the online branch;
     * response handling never touches it.
     */
    private TextView txtNoInternetMessage;
    private TextView noRecordMsg;
    /**
     * txtRecordFound holds the amount rows and txtRecordNotFound holds the message. Responses show
     * one and hide the other, but the online branch of initView only hides txtRecordFound and
     * leaves txtRecordNotFound in its layout state.
     */
    private LinearLayout txtRecordFound;
    private LinearLayout txtRecordNotFound;
    /**
     * Shows the three-letter label of the month last requested; it changes before the response
     * arrives, so it can briefly sit beside the previous month's amounts.
     */
    private TextView txtMonth;
    private LinearLayout linearMonth;
    private TextView txtCollectionGraph;
    private TextView txtBilledAmt;
    private TextView txtCollectedAmt;
    private TextView txtDueAmt;
    private TextView txtCard;
    private TextView txtCash;
    private TextView txtOther;
    /**
     * Held as a field so the cancel callback can dismiss this dialog; that callback only runs
     * after the assignment below has completed.
     */
    RackMonthPicker monthPicker;
    /**
     * Set only in initView from the current date. The picker callback declares its own month and
     * year parameters, which shadow these fields, so a picked month never updates them.
     */
    String year;
    String month;
    /**
     * Lower-case month token sent to the server: jan through dec, except September, which is sent
     * as sept. It is set before each request and passed to the graph activity, and stays null
     * until a request branch has run.
     */
    String monthCode;
    /**
     * These amount strings are copied as received from the last successful response and are only
     * read back to build the displayed text.
     */
    String paidAmount;
    String billAmount;
    String dueAmount;
    String cashAmount;
    String cardAmount;
    String cardAndCashAmount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_month, container, false);
        // initView binds every view before it sends its request, so the handler, which runs later
        // on the main thread, always finds the fields set.
        initView(view);

        return view;
    }

    /**
     * Binds the views and registers this fragment as listener for the month row and the graph
     * text, then loads the current month. Offline, it shows a fixed no-record message and sends
     * nothing. Online, it maps the two-digit month to a label and code and sends one collection
     * request.
     */
    private void initView(View view) {

        txtMonth = (TextView) view.findViewById(R.id.txtMonth);
        linearMonth = (LinearLayout) view.findViewById(R.id.linearMonth);
        linearMonth.setOnClickListener(this);
        txtBilledAmt = (TextView) view.findViewById(R.id.txtBilledAmt);
        txtCollectedAmt = (TextView) view.findViewById(R.id.txtCollectedAmt);
        txtDueAmt = (TextView) view.findViewById(R.id.txtDueAmt);
        txtCard = (TextView) view.findViewById(R.id.txtCard);
        txtCash = (TextView) view.findViewById(R.id.txtCash);
        txtOther = (TextView) view.findViewById(R.id.txtOther);
        txtRecordNotFound = (LinearLayout) view.findViewById(R.id.txtRecordNotFound);
        txtRecordFound = (LinearLayout) view.findViewById(R.id.txtRecordFound);
        noRecordMsg = (TextView) view.findViewById(R.id.noRecordMsg);
        txtCollectionGraph = (TextView) view.findViewById(R.id.txtCollectionGraph);
        txtNoInternetMessage = (TextView) view.findViewById(R.id.txtNoInternetMessage);
        txtCollectionGraph.setOnClickListener(this);

        // Hidden before any request, so the amount rows appear only after a Success response fills
        // them.
        txtRecordFound.setVisibility(View.GONE);
        // The date string is taken to start with a four-digit year, one separator character and a
        // two-digit month. substring(0,4) and substring(5,7) depend on that layout and throw
        // StringIndexOutOfBoundsException on a string shorter than seven characters.
        String currrentDate = DateUtil.getCurrrentDate();

        // Year and month parts of the current date
        year = currrentDate.substring(0, 4);
        month = currrentDate.substring(5, 7);

        // The network check gates the initial request only. When it fails, no handler is created,
        // monthCode stays null and the graph activity would receive a null MONTH extra.
        if (!Validation.isNetworkAvailable(getActivity())) {
            txtNoInternetMessage.setVisibility(View.VISIBLE);
            txtRecordNotFound.setVisibility(View.VISIBLE);
            txtRecordFound.setVisibility(View.GONE);
            // Offline, this reuses the same layout as a Failed response but with fixed text
            // instead of a server message.
            noRecordMsg.setText("No Record Found");
        } else {
            txtNoInternetMessage.setVisibility(View.GONE);

            // The twelve branches differ only in label and month code. Matching is on the
            // zero-padded text, so a month string without its leading zero matches no branch:
            // nothing is sent, and the amount rows stay hidden.
            if (month.equalsIgnoreCase("01")) {

                txtMonth.setText("Jan");
                monthCode = "jan";

                // The request body holds the hospital id, empty invoice start and end dates, and a
                // month value built from the code, a comma and the four-character year string,
                // such as jan followed by a comma and the year.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                    // Both invoice dates are sent as empty strings, so the month key is the only
                    // period value this request carries.
                    jsonObject.put("invoice_startdate", "");
                    jsonObject.put("invoice_enddate", "");
                    jsonObject.put("month", monthCode + "," + year);

                    // A new handler is built for each request, and every one writes to the same
                    // view fields. If two requests overlap, whichever response is handled last
                    // decides what is shown.
                    WebUtil.threadUrlCollection(getActivity(), jsonObject, new HandlerMonthCollection());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (month.equalsIgnoreCase("02")) {

                txtMonth.setText("Feb");
                monthCode = "feb";

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                    jsonObject.put("invoice_startdate", "");
                    jsonObject.put("invoice_enddate", "");
                    jsonObject.put("month", monthCode + "," + year);

                    WebUtil.threadUrlCollection(getActivity(), jsonObject, new HandlerMonthCollection());
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else if (month.equalsIgnoreCase("03")) {

                txtMonth.setText("Mar");
                monthCode = "mar";

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                    jsonObject.put("invoice_startdate", "");
                    jsonObject.put("invoice_enddate", "");
                    jsonObject.put("month", monthCode + "," + year);

                    WebUtil.threadUrlCollection(getActivity(), jsonObject, new HandlerMonthCollection());
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else if (month.equalsIgnoreCase("04")) {

                txtMonth.setText("Apr");
                monthCode = "apr";

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                    jsonObject.put("invoice_startdate", "");
                    jsonObject.put("invoice_enddate", "");
                    jsonObject.put("month", monthCode + "," + year);

                    WebUtil.threadUrlCollection(getActivity(), jsonObject, new HandlerMonthCollection());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (month.equalsIgnoreCase("05")) {

                txtMonth.setText("May");
                monthCode = "may";

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                    jsonObject.put("invoice_startdate", "");
                    jsonObject.put("invoice_enddate", "");
                    jsonObject.put("month", monthCode + "," + year);

                    WebUtil.threadUrlCollection(getActivity(), jsonObject, new HandlerMonthCollection());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (month.equalsIgnoreCase("06")) {

                txtMonth.setText("Jun");
                monthCode = "jun";

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                    jsonObject.put("invoice_startdate", "");
                    jsonObject.put("invoice_enddate", "");
                    jsonObject.put("month", monthCode + "," + year);

                    WebUtil.threadUrlCollection(getActivity(), jsonObject, new HandlerMonthCollection());
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else if (month.equalsIgnoreCase("07")) {

                txtMonth.setText("Jul");
                monthCode = "jul";

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                    jsonObject.put("invoice_startdate", "");
                    jsonObject.put("invoice_enddate", "");
                    jsonObject.put("month", monthCode + "," + year);

                    WebUtil.threadUrlCollection(getActivity(), jsonObject, new HandlerMonthCollection());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (month.equalsIgnoreCase("08")) {

                txtMonth.setText("Aug");
                monthCode = "aug";

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                    jsonObject.put("invoice_startdate", "");
                    jsonObject.put("invoice_enddate", "");
                    jsonObject.put("month", monthCode + "," + year);

                    WebUtil.threadUrlCollection(getActivity(), jsonObject, new HandlerMonthCollection());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (month.equalsIgnoreCase("09")) {

                txtMonth.setText("Sep");
                // September uses the four-letter code sept, unlike the three-letter codes of the
                // other months. The picker callback sets the same value, and it is forwarded as is
                // to the graph activity.
                monthCode = "sept";

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                    jsonObject.put("invoice_startdate", "");
                    jsonObject.put("invoice_enddate", "");
                    jsonObject.put("month", monthCode + "," + year);

                    WebUtil.threadUrlCollection(getActivity(), jsonObject, new HandlerMonthCollection());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (month.equalsIgnoreCase("10")) {

                txtMonth.setText("Oct");
                monthCode = "oct";

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                    jsonObject.put("invoice_startdate", "");
                    jsonObject.put("invoice_enddate", "");
                    jsonObject.put("month", monthCode + "," + year);

                    WebUtil.threadUrlCollection(getActivity(), jsonObject, new HandlerMonthCollection());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (month.equalsIgnoreCase("11")) {

                txtMonth.setText("Nov");
                monthCode = "nov";

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                    jsonObject.put("invoice_startdate", "");
                    jsonObject.put("invoice_enddate", "");
                    jsonObject.put("month", monthCode + "," + year);

                    WebUtil.threadUrlCollection(getActivity(), jsonObject, new HandlerMonthCollection());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (month.equalsIgnoreCase("12")) {

                txtMonth.setText("Dec");
                monthCode = "dec";

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                    jsonObject.put("invoice_startdate", "");
                    jsonObject.put("invoice_enddate", "");
                    jsonObject.put("month", monthCode + "," + year);

                    WebUtil.threadUrlCollection(getActivity(), jsonObject, new HandlerMonthCollection());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Dispatches by view id: the month row opens the picker and the graph text starts the
     * month-wise activity. Clicks on any other id do nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.linearMonth:

                // Builds an English-locale month picker themed with colorPrimary1. Its positive
                // listener sends a collection request for the picked month, and its negative
                // listener only closes the dialog.
                monthPicker = new RackMonthPicker(getActivity())
                        .setLocale(Locale.ENGLISH)
                        .setColorTheme(R.color.colorPrimary1)
                        .setPositiveButton(new DateMonthDialogListener() {
                            @Override
                            public void onDateMonth(int month, int startDate, int endDate, int year, String monthLabel) {

                                // month here is the picker's int parameter, not the field. It is
                                // compared as unpadded text, so 1 through 12 map to Jan through
                                // Dec, and any other value leaves everything unchanged.
                                if (String.valueOf(month).equalsIgnoreCase("1")) {

                                    // Only the label changes at once; the previous month's amounts
                                    // stay visible until this request's handler runs.
                                    txtMonth.setText("Jan");
                                    monthCode = "jan";

                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                                        jsonObject.put("invoice_startdate", "");
                                        jsonObject.put("invoice_enddate", "");
                                        // year in this expression is the picker's int parameter,
                                        // not the field. A month picked in another year is
                                        // therefore requested with that year, for example the code
                                        // mar, a comma, then the chosen year.
                                        jsonObject.put("month", monthCode + "," + year);

                                        // Unlike initView, this path runs no network check before
                                        // sending; the request goes out whenever a month from 1 to
                                        // 12 is picked.
                                        WebUtil.threadUrlCollection(getActivity(), jsonObject, new HandlerMonthCollection());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else if (String.valueOf(month).equalsIgnoreCase("2")) {

                                    txtMonth.setText("Feb");
                                    monthCode = "feb";

                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                                        jsonObject.put("invoice_startdate", "");
                                        jsonObject.put("invoice_enddate", "");
                                        jsonObject.put("month", monthCode + "," + year);

                                        WebUtil.threadUrlCollection(getActivity(), jsonObject, new HandlerMonthCollection());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else if (String.valueOf(month).equalsIgnoreCase("3")) {

                                    txtMonth.setText("Mar");
                                    monthCode = "mar";

                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                                        jsonObject.put("invoice_startdate", "");
                                        jsonObject.put("invoice_enddate", "");
                                        jsonObject.put("month", monthCode + "," + year);

                                        WebUtil.threadUrlCollection(getActivity(), jsonObject, new HandlerMonthCollection());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (String.valueOf(month).equalsIgnoreCase("4")) {

                                    txtMonth.setText("Apr");
                                    monthCode = "apr";

                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                                        jsonObject.put("invoice_startdate", "");
                                        jsonObject.put("invoice_enddate", "");
                                        jsonObject.put("month", monthCode + "," + year);

                                        WebUtil.threadUrlCollection(getActivity(), jsonObject, new HandlerMonthCollection());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (String.valueOf(month).equalsIgnoreCase("5")) {

                                    txtMonth.setText("May");
                                    monthCode = "may";

                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                                        jsonObject.put("invoice_startdate", "");
                                        jsonObject.put("invoice_enddate", "");
                                        jsonObject.put("month", monthCode + "," + year);

                                        WebUtil.threadUrlCollection(getActivity(), jsonObject, new HandlerMonthCollection());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (String.valueOf(month).equalsIgnoreCase("6")) {

                                    txtMonth.setText("Jun");
                                    monthCode = "jun";

                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                                        jsonObject.put("invoice_startdate", "");
                                        jsonObject.put("invoice_enddate", "");
                                        jsonObject.put("month", monthCode + "," + year);

                                        WebUtil.threadUrlCollection(getActivity(), jsonObject, new HandlerMonthCollection());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (String.valueOf(month).equalsIgnoreCase("7")) {

                                    txtMonth.setText("Jul");
                                    monthCode = "jul";

                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                                        jsonObject.put("invoice_startdate", "");
                                        jsonObject.put("invoice_enddate", "");
                                        jsonObject.put("month", monthCode + "," + year);

                                        WebUtil.threadUrlCollection(getActivity(), jsonObject, new HandlerMonthCollection());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (String.valueOf(month).equalsIgnoreCase("8")) {

                                    txtMonth.setText("Aug");
                                    monthCode = "aug";

                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                                        jsonObject.put("invoice_startdate", "");
                                        jsonObject.put("invoice_enddate", "");
                                        jsonObject.put("month", monthCode + "," + year);

                                        WebUtil.threadUrlCollection(getActivity(), jsonObject, new HandlerMonthCollection());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (String.valueOf(month).equalsIgnoreCase("9")) {

                                    txtMonth.setText("Sep");
                                    monthCode = "sept";

                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                                        jsonObject.put("invoice_startdate", "");
                                        jsonObject.put("invoice_enddate", "");
                                        jsonObject.put("month", monthCode + "," + year);

                                        WebUtil.threadUrlCollection(getActivity(), jsonObject, new HandlerMonthCollection());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (String.valueOf(month).equalsIgnoreCase("10")) {

                                    txtMonth.setText("Oct");
                                    monthCode = "oct";

                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                                        jsonObject.put("invoice_startdate", "");
                                        jsonObject.put("invoice_enddate", "");
                                        jsonObject.put("month", monthCode + "," + year);

                                        WebUtil.threadUrlCollection(getActivity(), jsonObject, new HandlerMonthCollection());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (String.valueOf(month).equalsIgnoreCase("11")) {

                                    txtMonth.setText("Nov");
                                    monthCode = "nov";

                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                                        jsonObject.put("invoice_startdate", "");
                                        jsonObject.put("invoice_enddate", "");
                                        jsonObject.put("month", monthCode + "," + year);

                                        WebUtil.threadUrlCollection(getActivity(), jsonObject, new HandlerMonthCollection());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (String.valueOf(month).equalsIgnoreCase("12")) {

                                    txtMonth.setText("Dec");
                                    monthCode = "dec";

                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                                        jsonObject.put("invoice_startdate", "");
                                        jsonObject.put("invoice_enddate", "");
                                        jsonObject.put("month", monthCode + "," + year);

                                        WebUtil.threadUrlCollection(getActivity(), jsonObject, new HandlerMonthCollection());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                            }
                        })
                        .setNegativeButton(new OnCancelMonthDialogListener() {
                            @Override
                            public void onCancel(AlertDialog dialog) {
                                // The dialog is closed through the field, which already holds this
                                // picker because the callback can only fire after show().
                                monthPicker.dismiss();
                            }
                        });
                // A new picker is built and shown on every tap of the month row; earlier instances
                // are not reused.
                monthPicker.show();

                break;

            case R.id.txtCollectionGraph:

              // Opens the month-wise collection screen for the month whose code was set most
              // recently, whether by initView or by the picker.
              Intent intent  = new Intent(getActivity(), ActivityCollectionMonthWise.class);
              // The MONTH extra is the server code, such as jan or sept, not the display label. It
              // is null when no request branch has set monthCode, for example after the offline
              // branch of initView.
              intent.putExtra("MONTH", monthCode);
              startActivity(intent);

                break;
        }

    }

    /**
     * A non-static inner class, so it can reach the fragment's view fields. The no-argument
     * Handler constructor binds it to the looper of the thread that creates it, here the main
     * thread, so handleMessage runs where views may be changed.
     */
    class HandlerMonthCollection extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Precondition: msg.obj holds the raw response text. Only JSONException is caught
            // below, so any other exception from this method propagates out of handleMessage.
            String response = msg.obj.toString();

            try {
                JSONObject jsonObject = new JSONObject(response);
                // getString throws if status is absent, which skips every view update and only
                // logs the exception.
                String status = jsonObject.getString("status");

                // Status is matched case-insensitively. Any value other than Success or Failed
                // leaves all views as they were.
                if (status.equalsIgnoreCase("Success")) {
                    // Visibility switches before the amounts are read. If a key is then missing,
                    // the found layout stays visible with whatever amounts it last held.
                    txtRecordNotFound.setVisibility(View.GONE);
                    txtRecordFound.setVisibility(View.VISIBLE);
                    // All six amounts come from the user object. Android's getString also returns
                    // numeric JSON values as their text form.
                    JSONObject collection = jsonObject.getJSONObject("user");
                    paidAmount = collection.getString("paid_amount");
                    billAmount = collection.getString("bill_amount");
                    dueAmount = collection.getString("due_amount");
                    cashAmount = collection.getString("amount_cash");
                    cardAmount = collection.getString("amount_card");
                    cardAndCashAmount = collection.getString("amount_cardandcash");

                    // Each amount is shown with a leading space and the Rs. prefix and no number
                    // formatting; for example, a paid_amount of 1500 displays as " Rs.1500".
                    txtCollectedAmt.setText(" Rs." + paidAmount);
                    txtBilledAmt.setText(" Rs." + billAmount);
                    txtDueAmt.setText(" Rs." + dueAmount);
                    txtCash.setText(" Rs." + cashAmount);
                    txtCard.setText(" Rs." + cardAmount);
                    // The combined card-and-cash amount is shown in the txtOther view.
                    txtOther.setText(" Rs." + cardAndCashAmount);


                } else if (status.equalsIgnoreCase("Failed")) {
                    // On Failed, the server's message replaces the no-record text, whether the
                    // request came from initView or from the picker.
                    txtRecordFound.setVisibility(View.GONE);
                    txtRecordNotFound.setVisibility(View.VISIBLE);
                    noRecordMsg.setText(jsonObject.getString("message"));
                }

            } catch (JSONException e) {
                // Parse errors are only logged, leaving the views in whatever state they reached
                // before the failing key.
                e.printStackTrace();
            }
        }
    }
}
