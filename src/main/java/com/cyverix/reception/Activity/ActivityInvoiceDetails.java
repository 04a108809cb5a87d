/*
 * Shows an invoice received through Intent extras, lets the user edit entry fees and the discount,
 * and sends the edited invoice on. initView reads the extras, parses the entry JSON into
 * invoiceEntries, inflates one row per entry, fills the rows and computes the bill; a posted task
 * then snapshots the starting values into originalJson. Text watchers on the fee fields and on the
 * discount field keep billAmountView, totalView and billView in step with edits. Tapping billView
 * first checks the receptionist's status, then uploads the invoice, and on success opens
 * ActivityPayment with both the edited and the original data.
 */
package com.cyverix.reception.Activity;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyverix.reception.R;
import com.cyverix.reception.Utility.Validation;
import com.cyverix.reception.model.InvoiceEntry;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.url.BaseUrl;
import com.cyverix.reception.webutil.WebUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInvoiceDetails extends AppCompatActivity implements View.OnClickListener {
    /**
     * Reassigned by addInvoice to the root of the most recently inflated entry row.
     */
    LinearLayout mainLayout;
    Toolbar toolbar;
    CircleImageView hospitalLogoView;
    TextView hospitalNameView, hospitalAddView, invoiceDateView, invoiceNoView, doctorNameView, doctorProfileView, doctorEduView,
            patientNameView, patientAgeView, patientSexView, billView;
    /**
     * srNoView, descriptionView and feesView point at the last row added by addInvoice; the
     * per-row values are read back through entriesContainer instead.
     */
    TextView srNoView,  descriptionView, feesView, billAmountView, statusView, totalView, dueAmountView, hospitalPhoneView;
    String hospitalLogoUrl, hospitalName, hospitalAdd, invoiceDateTime, formattedInvoiceDate, invoiceTime, hospitalPostalAdd, hospitalPhone, invoiceNumber, doctorName, doctorProfile, doctorEdu, patientName,
            patientAge, patientSex, invoiceId, invoiceEntriesJson, invoiceStatus, patientId;
    String discountAmt, totalAmt, dueAmt;
    /**
     * feesSum is rebuilt from zero by showTotalAmt as the sum of all row fees; billAfterDiscount
     * is only written by the discount watcher's subtraction branch and keeps its last value
     * otherwise.
     */
    int feesSum = 0, billAfterDiscount;
    EditText discountEdit;
    LinearLayout entriesContainer;
    /**
     * Shared by parsing, row filling, getInvoive and the upload handlers; getInvoive clears and
     * refills it from the on-screen rows.
     */
    ArrayList<InvoiceEntry> invoiceEntries;
    LinearLayout dueLayout;
    /**
     * Snapshot of the invoice as first shown, built by the delayed task in initView and forwarded
     * to ActivityPayment.
     */
    JSONObject originalJson;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_details);
        // All setup, parsing and listener wiring happens in initView, so the layout must be set
        // before it runs.
        initView();
    }

    /**
     * Appends one more entry row to entriesContainer; initView calls it once for every entry
     * beyond the first.
     */
    private void addInvoice() {

        LayoutInflater layoutInflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View addView = layoutInflater.inflate(R.layout.list_invoice_entry, null);
        // These fields are overwritten on each call, so after the loop in initView they refer to
        // the last row only.
        mainLayout = (LinearLayout)addView.findViewById(R.id.mainLayout);
        srNoView = (TextView) addView.findViewById(R.id.txtSrNo);
        descriptionView = (TextView) addView.findViewById(R.id.txtDescrption);
        feesView = (TextView) addView.findViewById(R.id.edtFees);
        entriesContainer.addView(addView);
        // A new LayoutTransition is installed on every call, which animates rows added after it.
        LayoutTransition transition = new LayoutTransition();
        entriesContainer.setLayoutTransition(transition);
    }

    /**
     * Rebuilds invoiceEntries from the rows in entriesContainer, in child order, and returns the
     * same list instance. Each entry gets its row index as ID, and each fee field is tagged with
     * that index so its watcher can find the matching entry.
     */
    private ArrayList<InvoiceEntry> getInvoive() {
        // Clearing first means the list mirrors only what the rows hold; callers must have copied
        // any parsed data into the rows before this runs.
        invoiceEntries.clear();
        for (int i = 0; i < entriesContainer.getChildCount(); i++) {
            View childView = entriesContainer.getChildAt(i);
            final EditText feesEdit = (EditText) childView.findViewById(R.id.edtFees);
            TextView descriptionText = (TextView) childView.findViewById(R.id.txtDescrption);
            TextView srNoText = (TextView) childView.findViewById(R.id.txtSrNo);
            final InvoiceEntry entry = new InvoiceEntry();
            entry.setSr_no(srNoText.getText().toString());
            entry.setFees(feesEdit.getText().toString());
            entry.setItem_desc(descriptionText.getText().toString());
            entry.setID(i);
            invoiceEntries.add(entry);
            // The tag carries the row index into the watcher, since the listener object itself
            // holds no position. A field without a tag has no watcher yet: it gets exactly one,
            // so each edit of a fee runs the recompute below once.
            boolean hasWatcher = feesEdit.getTag() != null;
            feesEdit.setTag(i);
            if (!hasWatcher) feesEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // For a non-empty fee, finds entries with the same ID as the tagged row and
                    // inserts a new fee-only entry at the captured entry's position, then
                    // recomputes; showTotalAmt rebuilds the list from the rows, so the inserted
                    // entry does not outlive that call.
                    if (s.length()!=0){
                        int id = (int) feesEdit.getTag();
                        for (int j = 0; j <invoiceEntries.size() ; j++) {
                            if (invoiceEntries.get(id).getID()==invoiceEntries.get(j).getID()){
                                InvoiceEntry entry1 = new InvoiceEntry();

                                entry1.setFees(feesEdit.getText().toString());
                                int position = invoiceEntries.indexOf(entry);
                                invoiceEntries.add(position,entry1);
                                showTotalAmt();
                            }
                        }
                    }

                    // An empty fee hides the bill button; otherwise total is bill plus discount
                    // (an empty discount counts as 0), e.g. bill 400 and discount 100 give 500,
                    // and the button is hidden when the discount exceeds the fee sum.
                    if (feesEdit.getText().toString().length()==0){
                        billView.setVisibility(View.GONE);
                    }
                    else {
                        billView.setVisibility(View.VISIBLE);
                        int discount = discountEdit.length() == 0 ? 0 : Integer.parseInt(discountEdit.getText().toString());
                        int amt = Integer.parseInt(billAmountView.getText().toString()) + discount;
                        if (discount > feesSum){
                            billView.setVisibility(View.GONE);
                        }
                        else {
                            billView.setVisibility(View.VISIBLE);
                            totalView.setText(""+amt);
                        }
                    }
                }
            });

        }
        return invoiceEntries;
    }

    /**
     * Binds views, reads the invoice from the Intent, fills the screen, then wires the discount
     * watcher. The order of row creation, setInvoiveData and showTotalAmt below matters for the
     * entry data to survive.
     */
    private void initView() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Invoice Preview Details");
        hospitalLogoView = (CircleImageView)findViewById(R.id.img_hospital_logo);
        hospitalNameView = (TextView) findViewById(R.id.txtHospitalName);
        hospitalAddView = (TextView) findViewById(R.id.txtHospitalADD);
        invoiceDateView = (TextView) findViewById(R.id.txtInvoiceDate);
        invoiceNoView = (TextView) findViewById(R.id.txtInvoiceNo);
        doctorNameView = (TextView) findViewById(R.id.txtDoctorName);
        doctorProfileView = (TextView) findViewById(R.id.txtDocotrProfile);
        doctorEduView = (TextView) findViewById(R.id.txtDoctorEdu);
        patientNameView = (TextView) findViewById(R.id.txtPatientName);
        patientAgeView = (TextView) findViewById(R.id.txtPatientAge);
        patientSexView = (TextView) findViewById(R.id.txtSex);
        entriesContainer = (LinearLayout)findViewById(R.id.container);
        discountEdit = (EditText) findViewById(R.id.edtDiscountAmt);
        billAmountView = (TextView) findViewById(R.id.txtTotalAmt);
        statusView = (TextView) findViewById(R.id.txtstatus);
        totalView = (TextView) findViewById(R.id.txtTotal);
        dueAmountView = (TextView) findViewById(R.id.txtDueAmt);
        dueLayout = (LinearLayout) findViewById(R.id.linearDueAmt);
        hospitalPhoneView = (TextView) findViewById(R.id.txtHospitalPhone);
        billView = (TextView) findViewById(R.id.txtBill);
        // billView is the only view routed to onClick, which starts the status check and upload
        // chain.
        billView.setOnClickListener(this);

        hospitalLogoUrl = getIntent().getStringExtra("LOGO");
        hospitalName = getIntent().getStringExtra("H_NAME");
        hospitalAdd = getIntent().getStringExtra("H_ADD");
        invoiceDateTime = getIntent().getStringExtra("INVOICE_DATE");
        hospitalPostalAdd = getIntent().getStringExtra("HOSPITAL_POSTAL_ADD");

        // A missing phone extra becomes an empty string, so hospitalPhoneView shows blank text and
        // ActivityPayment receives a non-null value.
        if (getIntent().getStringExtra("HOSPITAL_PHONE")==null){
            hospitalPhone = "";

        }
        else {
            hospitalPhone = getIntent().getStringExtra("HOSPITAL_PHONE");
        }

        String dateArray = invoiceDateTime;
        // Takes characters 0–3, 5–6 and 8–9 and joins them with slashes, skipping indexes 4 and 7;
        // the time comes from 11–12 and 14–15. A string shorter than 16 characters throws
        // StringIndexOutOfBoundsException here.
        formattedInvoiceDate = dateArray.substring(0,4)+"/"+dateArray.substring(5,7)+"/"+dateArray.substring(8,10);
        String time = dateArray.substring(11,13)+":"+dateArray.substring(14,16);


        // Converts 24-hour time to 12-hour with a marker: "14:05" parses with H:mm and formats
        // with K:mm a as "2:05 PM"; since K counts 0–11, "12:30" becomes "0:30 PM". On a parse
        // failure invoiceTime stays null.
        try {
            SimpleDateFormat format = new SimpleDateFormat("H:mm");
            Date date  = format.parse(time);
            invoiceTime = new SimpleDateFormat("K:mm a").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        invoiceNumber = getIntent().getStringExtra("INVOICE_NUMBER");

        patientId = getIntent().getStringExtra("PATIENT_ID");
        doctorName = getIntent().getStringExtra("D_NAME");
        doctorProfile = getIntent().getStringExtra("D_PROFILE");
        doctorEdu = getIntent().getStringExtra("D_EDU");
        patientName = getIntent().getStringExtra("P-NAME");
        patientAge = getIntent().getStringExtra("P_AGE");
        patientSex = getIntent().getStringExtra("P_SEX");
        invoiceId = getIntent().getStringExtra("INVOICE_ID");
        invoiceStatus = getIntent().getStringExtra("INVOICE_STATUS");

        discountAmt = getIntent().getStringExtra("DISCOUNT_AMT");
        totalAmt = getIntent().getStringExtra("TOTAL");
        dueAmt = getIntent().getStringExtra("DUE_AMT");
        invoiceEntriesJson = getIntent().getStringExtra("INVOICE_ENTRY");

        // Each array element must have sr_no, item_desc and Fees strings; a JSONException stops
        // the loop and leaves only the entries read so far.
        try {
            JSONArray invoiceEntriesArray = new JSONArray(invoiceEntriesJson);
            invoiceEntries = new ArrayList<>();
            for (int i = 0; i <invoiceEntriesArray.length() ; i++) {
                JSONObject invoiceEntriesObject = invoiceEntriesArray.getJSONObject(i);
                InvoiceEntry invoiceEntry = new InvoiceEntry();
                invoiceEntry.setSr_no(invoiceEntriesObject.getString("sr_no"));
                invoiceEntry.setItem_desc(invoiceEntriesObject.getString("item_desc"));
                invoiceEntry.setFees(invoiceEntriesObject.getString("Fees"));
                invoiceEntries.add(invoiceEntry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }




        // Posting the task lets it run after initView has returned, so billAmountView already
        // holds the sum computed by showTotalAmt. invoiceEntries at that point has been rebuilt
        // from the rows, whose values match the parsed entries.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                JSONArray jsonArray = new JSONArray();
              originalJson = new JSONObject();
                for (int i = 0; i < invoiceEntries.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("sr_no",invoiceEntries.get(i).getSr_no());
                        jsonObject.put("item_desc",invoiceEntries.get(i).getItem_desc());
                        jsonObject.put("Fees",invoiceEntries.get(i).getFees());
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                try {
                    // Discount, total and due come from the Intent extras, while the bill amount
                    // comes from the computed view text; the key names here must match the ones
                    // used for the upload payload.
                    originalJson.put("invoice_id",invoiceId);
                    originalJson.put("bill_amount",billAmountView.getText().toString());
                    originalJson.put("discount_amount",discountAmt);
                    originalJson.put("total_amount",totalAmt);
                    originalJson.put("invoie_entries", jsonArray);
                    originalJson.put("due_amount",dueAmt);
                    Log.d("test22","json1:"+originalJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },100);



        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Glide fetches the logo from the image base URL joined with the extra's path, shows a
        // half-size thumbnail first and caches on disk.
        Glide.with(this).load(BaseUrl.BASE_URL_IMG + "/" +hospitalLogoUrl)
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(hospitalLogoView);

        hospitalNameView.setText(hospitalName);
        hospitalAddView.setText(hospitalPostalAdd);
        invoiceDateView.setText(formattedInvoiceDate);
        invoiceNoView.setText(invoiceNumber);
        doctorNameView.setText(doctorName);
        doctorProfileView.setText(doctorProfile);
        doctorEduView.setText(doctorEdu);
        patientNameView.setText(patientName);
        patientAgeView.setText("Age :"+patientAge+"yr");
        patientSexView.setText("Gender :"+patientSex);
        statusView.setText("Bill Payment Status - "+invoiceStatus);
        discountEdit.setText(discountAmt);
        totalView.setText(totalAmt);
        hospitalPhoneView.setText(hospitalPhone);
        // A due amount of exactly "0", in any case-insensitive form, hides the whole due row; any
        // other value is shown as text.
        if (dueAmt.equalsIgnoreCase("0")){

            dueLayout.setVisibility(View.GONE);
        }
        else {

            dueAmountView.setText(dueAmt);
        }

        // With no entries, rows are neither added nor filled, and the layout's single row is
        // summed as it stands.
        if (invoiceEntries.size()==0){

        }
        else {
            // the layout already holds one entry row, add the remaining ones
            for (int i = 0; i < invoiceEntries.size()-1; i++) {
                addInvoice();
            }
            // Rows must be filled before showTotalAmt, because its call to getInvoive clears
            // invoiceEntries and refills it from the rows; the reverse order would lose the parsed
            // data.
            setInvoiveData();
        }
        showTotalAmt();

        // Captures feesSum at this moment; the watcher below reads the field feesSum instead, so
        // it sees later recomputes.
        final int sum = feesSum;
        discountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty discount shows the plain fee sum; a discount equal to the sum shows 0;
                // otherwise bill is sum minus discount, e.g. 500 − 100 = 400. A discount above the
                // sum, e.g. 600, gives −100, shows a toast, sets the bill to 0 and hides the bill
                // button.
                if(s.length() == 0) {
                    billAmountView.setText(""+feesSum);
                } else {
                    if (Integer.parseInt(discountEdit.getText().toString()) == feesSum) {
                        billAmountView.setText("0");
                    }
                    else {
                        int amt = Integer.parseInt(discountEdit.getText().toString());
                        billAfterDiscount = feesSum - amt;
                        billAmountView.setText("" + billAfterDiscount);
                        billView.setVisibility(View.VISIBLE);
                        if (billAfterDiscount < 0) {
                            Toast.makeText(ActivityInvoiceDetails.this, "Please enter valid discount amount", Toast.LENGTH_LONG).show();
                            billAmountView.setText("0");
                            billView.setVisibility(View.GONE);
                        }
                    }
                }
                if (discountEdit.getText().toString().length()==0){

                }
                else {
                    // Total is the displayed bill plus the discount, e.g. 400 + 100 = 500; after a
                    // too-large discount the bill reads 0, so the total is reset to the total
                    // extra instead.
                    int amt = Integer.parseInt(billAmountView.getText().toString()) + Integer.parseInt(discountEdit.getText().toString());
                    if (billAfterDiscount < 0){
                        totalView.setText(totalAmt);
                    }
                    else {
                        totalView.setText("" + amt);
                    }
                }
            }
        });

    }

    /**
     * Copies invoiceEntries into the rows by index, which relies on the row count equalling the
     * entry count; initView ensures that before calling it.
     */
    private void setInvoiveData() {
        for (int i = 0; i < entriesContainer.getChildCount(); i++) {
            View childView = entriesContainer.getChildAt(i);
            TextView srNoText = (TextView) childView.findViewById(R.id.txtSrNo);
            TextView descriptionText = (TextView) childView.findViewById(R.id.txtDescrption);
            EditText feesText = (EditText) childView.findViewById(R.id.edtFees);
            srNoText.setText(invoiceEntries.get(i).getSr_no());
            descriptionText.setText(invoiceEntries.get(i).getItem_desc());
            feesText.setText(invoiceEntries.get(i).getFees());
        }
    }

    /**
     * Resets feesSum, rebuilds the entries from the rows and adds each fee. The bill text is
     * rewritten on every pass, so only the last pass counts: fees 200 and 300 with discount 100
     * show 100, then 400.
     */
    private void showTotalAmt() {
        feesSum = 0;
        invoiceEntries = getInvoive();
        for (int i = 0; i < invoiceEntries.size(); i++) {
            // length() here is the number of characters in the discount field, so an empty field
            // skips the subtraction.
            if (discountEdit.length()==0){
                feesSum = Integer.parseInt(invoiceEntries.get(i).getFees())+feesSum;
                billAmountView.setText(""+feesSum);
            }
            else {
                feesSum = Integer.parseInt(invoiceEntries.get(i).getFees())+feesSum;
                int amt = feesSum - Integer.parseInt(discountEdit.getText().toString());
                billAmountView.setText(""+amt);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Only the bill button is handled; the receptionist's status is checked before any invoice
        // data is sent.
        switch (v.getId()) {
            case R.id.txtBill:
                if (Validation.isNetworkAvailable(this)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("receptionist_id", Pref.getmInstance(this).getReceptionistId());
                        // The status check runs through WebUtil, and its reply arrives in
                        // HandlerChkStatus.
                        WebUtil.threadChekReceptionStatus(this, jsonObject, new HandlerChkStatus());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(this, "You Are Offline", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Receives the status-check reply as msg.obj and parses it as a JSON object with a status
     * field.
     */
    class HandlerChkStatus extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String message = msg.obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(message);
                // On a case-insensitive "Success", the current rows, discount and total are
                // collected and the update request is sent; its reply goes to
                // HandlerUpdateInvoiceDetails.
                if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                    JSONArray jsonArray = new JSONArray();
                    ArrayList<InvoiceEntry> entries = new ArrayList<>();
                    entries = getInvoive();
                    for (int i=0; i<entries.size();i++){
                        JSONObject object = new JSONObject();
                        try {
                            object.put("sr_no",entries.get(i).getSr_no());
                            object.put("item_desc",entries.get(i).getItem_desc());
                            object.put("Fees",entries.get(i).getFees());
                            jsonArray.put(object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                  JSONObject jsonObject1 = new JSONObject();
                    try {
                        jsonObject1.put("invoice_id",invoiceId);
                        jsonObject1.put("bill_amount",billAmountView.getText().toString());
                        // Unlike the startup snapshot, discount and total are read from the edited
                        // views here, while due_amount is still the value from the Intent.
                        jsonObject1.put("discount_amount",discountEdit.getText().toString());
                        jsonObject1.put("total_amount",totalView.getText().toString());
                        jsonObject1.put("invoie_entries",jsonArray);
                        jsonObject1.put("due_amount",dueAmt);
                        Log.d("test11","INVOICE_DETAILS:"+jsonObject1);
                        WebUtil.threadUpdateInvoiceDetails(ActivityInvoiceDetails.this,jsonObject1,new HandlerUpdateInvoiceDetails());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (jsonObject.getString("status").equalsIgnoreCase("Failed")) {
                    getSharedPreferences("reception", MODE_PRIVATE).edit().clear().commit();
                    Intent intent = new Intent(ActivityInvoiceDetails.this, ActivityLogin.class);
                    startActivity(intent);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the reply to the invoice update; only a successful reply moves on to the payment
     * screen.
     */
    class HandlerUpdateInvoiceDetails extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String message = msg.obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(message);
                if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                    // The entries are re-read from the rows so the payment screen gets the values
                    // as currently edited.
                    invoiceEntries = getInvoive();
                    Intent intent = new Intent(ActivityInvoiceDetails.this, ActivityPayment.class);
                    Bundle bundle = new Bundle();
                    intent.putExtra("PATIENT_ID", patientId);
                    // TOTAL_AMT takes the bill amount returned by the server, while CURRENT_BILL
                    // takes the amount shown on this screen.
                    intent.putExtra("TOTAL_AMT",jsonObject.getString("bill_amount"));

                    intent.putExtra("INVOICE_ID", invoiceId);
                    intent.putExtra("CURRENT_BILL", billAmountView.getText().toString());
                    intent.putExtra("H_LOGO_BILL", hospitalLogoUrl);
                    intent.putExtra("H_NAME", hospitalName);
                    intent.putExtra("H_ADD", hospitalAdd);
                    intent.putExtra("HOSPITAL_POSTAL_ADD", hospitalPostalAdd);
                    intent.putExtra("INVOIVE_DATE", invoiceDateTime);
                    intent.putExtra("INVOICE_NO", invoiceNumber);
                    intent.putExtra("P_NAME", patientName);
                    intent.putExtra("P_AGE", patientAge);
                    intent.putExtra("P_SEX", patientSex);
                    intent.putExtra("D_NAME", doctorName);
                    intent.putExtra("D_PROFILE", doctorProfile);
                    intent.putExtra("DISCOUNT",discountEdit.getText().toString());
                    intent.putExtra("HOSPITAL_PHONE",hospitalPhone);
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject1 = new JSONObject();
                    // This entry array uses the keys item_desription and fees under "item", which
                    // differ from the upload payload's keys.
                    for (int i = 0; i <invoiceEntries.size() ; i++) {
                        JSONObject object = new JSONObject();
                        object.put("sr_no", invoiceEntries.get(i).getSr_no());
                        object.put("item_desription",invoiceEntries.get(i).getItem_desc());
                        object.put("fees", invoiceEntries.get(i).getFees());
                        jsonArray.put(object);
                    }
                    jsonObject1.put("item",jsonArray);
                    intent.putExtra("item_json",jsonObject1.toString());
                    // The startup snapshot goes along with the edited entries, so the payment
                    // screen receives both versions.
                    intent.putExtra("orignal_json",originalJson.toString());
                    // With FLAG_ACTIVITY_CLEAR_TOP, an ActivityPayment already in the task is
                    // reused and the activities above it are removed; this activity is not
                    // finished here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (jsonObject.getString("status").equalsIgnoreCase("failure")){
                 Toast.makeText(ActivityInvoiceDetails.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
