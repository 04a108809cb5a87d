/*
 * Records a payment against an invoice whose amounts and bill details arrive as intent extras. The
 * entered amount is checked against the bill total as it is typed. Proceed first asks the server
 * to confirm the receptionist's session, and only then builds the payment JSON. A dialog sends
 * that JSON either to save only (HandlerPayB) or to save and print (HandlerPayBill); the second
 * path downloads the returned receipt PDF through DownloadManager, polls it on a background thread
 * and opens it in a viewer. Leaving through the toolbar or the back key first re-sends the invoice
 * JSON, and shared fields (amounts, payment mode, file name, download id) carry state between
 * these asynchronous steps.
 */
package com.cyverix.reception.Activity;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyverix.reception.R;
import com.cyverix.reception.Utility.Validation;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.webutil.WebUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network call is started through WebUtil with a Handler subclass of this activity, and that
 * handler continues the flow once the server's response string arrives in msg.obj.
 */
public class ActivityPayment extends AppCompatActivity implements View.OnClickListener{

    Toolbar toolbar;
    private EditText edtPaymentAmt;
    private TextView txtTotalAmt,txtRemainingAmt,txtProceed;
    /**
     * Amounts are kept as the strings received in the extras. A totalAmount of exactly "0" selects
     * the no-payment-mode layout and the "NA" payment mode.
     */
    String patientId,totalAmount,invoiceId, paymentMode, paymentType, currentBillAmount;
    RadioGroup paymentModeGroup;
    String hospitalLogo,hospitalName,hospitalAddress, hospitalPostalAddress;
    /**
     * originalJson is the invoice JSON re-sent unchanged when leaving the screen; itemJson is
     * forwarded to the server as item_description.
     */
    String invoiceDate,invoiceNo,patientName,patientAge,patientSex,doctorName,doctorProfile,discount,itemJson, originalJson;
    DownloadManager downloadManager;
    /**
     * Id returned by DownloadManager.enqueue; the polling thread in setupProgress filters its
     * queries by it so only this receipt download is watched.
     */
    private long enqueue;
    /**
     * fileName is the last path segment of the server's pdf_path. It is both the download's
     * destination name and the name used to rebuild the local file URI when the PDF is opened.
     */
    String pdfPath,fileName, hospitalPhone;
    Uri pdfUri;
    /**
     * Read in onClick each time Proceed is tapped, so a permission granted meanwhile is seen.
     */
    int storagePermission;
    private ProgressDialog progressDialog;
    /**
     * Exactly one of these two panels is visible, chosen by whether the total is "0".
     */
    LinearLayout linearMode,linearNoMode;

    /**
     * Must run after setContentView, because every findViewById here depends on activity_payment
     * being inflated.
     */
    private void initView(){
        // Replace the VM policy so a file:// URI can be handed to the PDF viewer
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar is non-null here because the toolbar was installed as the support action
        // bar on the previous line.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle("Payment Mode");
        txtTotalAmt = (TextView)findViewById(R.id.txtTotalAmt);
        txtRemainingAmt = (TextView)findViewById(R.id.txtRemainingAmt);
        edtPaymentAmt = (EditText)findViewById(R.id.edtPaymentAmt);
        txtProceed = (TextView)findViewById(R.id.txtProceed);
        paymentModeGroup = (RadioGroup)findViewById(R.id.radio_payment_mode);
        txtProceed.setOnClickListener(this);
        linearMode = (LinearLayout)findViewById(R.id.linearmode);
        linearNoMode = (LinearLayout)findViewById(R.id.linear_no_mode);

        // The keys must match those used by the launching activity. TOTAL_AMT has to be present,
        // since totalAmount is dereferenced below without a null check.
        patientId = getIntent().getStringExtra("PATIENT_ID");
        totalAmount = getIntent().getStringExtra("TOTAL_AMT");
        invoiceId = getIntent().getStringExtra("INVOICE_ID");
        currentBillAmount = getIntent().getStringExtra("CURRENT_BILL");
        hospitalLogo = getIntent().getStringExtra("H_LOGO_BILL");
        hospitalName = getIntent().getStringExtra("H_NAME");
        hospitalAddress = getIntent().getStringExtra("H_ADD");
        hospitalPostalAddress = getIntent().getStringExtra("HOSPITAL_POSTAL_ADD");
        invoiceDate = getIntent().getStringExtra("INVOIVE_DATE");
        invoiceNo = getIntent().getStringExtra("INVOICE_NO");
        patientName = getIntent().getStringExtra("P_NAME");
        patientAge = getIntent().getStringExtra("P_AGE");
        patientSex = getIntent().getStringExtra("P_SEX");
        doctorName = getIntent().getStringExtra("D_NAME");
        doctorProfile = getIntent().getStringExtra("D_PROFILE");
        discount = getIntent().getStringExtra("DISCOUNT");
        itemJson = getIntent().getStringExtra("item_json");
        originalJson = getIntent().getStringExtra("orignal_json");
        hospitalPhone = getIntent().getStringExtra("HOSPITAL_PHONE");


        // With a zero total there is nothing to choose a payment mode for, so the radio group is
        // hidden; HandlerChkStatus repeats the same test to send "NA".
        if (totalAmount.equalsIgnoreCase("0")){
            linearNoMode.setVisibility(View.VISIBLE);
            linearMode.setVisibility(View.GONE);
        }else {
            linearNoMode.setVisibility(View.GONE);
            linearMode.setVisibility(View.VISIBLE);
        }
        txtTotalAmt.setText(totalAmount);
        // The amount is prefilled before the watcher is attached, so this setText does not run the
        // remaining-amount calculation.
        edtPaymentAmt.setText(totalAmount);

        // Both callbacks read the bill total back from txtTotalAmt, so that view must keep holding
        // a plain integer string.
        edtPaymentAmt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only toggles Proceed: with a total of 500, typing 600 hides it and 450 shows it
                // again. An empty field resets the remaining amount to the total.
                if (edtPaymentAmt.getText().toString().length() == 0){
                    txtRemainingAmt.setText(totalAmount);
                }else {
                    if (Integer.parseInt(edtPaymentAmt.getText().toString()) > Integer.parseInt(txtTotalAmt.getText().toString())){
                        txtProceed.setVisibility(View.GONE);
                    }else {
                        txtProceed.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the remaining amount after each edit. For a total of 500, entering
                // 200 gives 300, entering 500 gives 0, and entering 600 shows a toast and leaves
                // the remaining amount at 500.
                if (edtPaymentAmt.getText().toString().length() == 0){
                    txtRemainingAmt.setText(totalAmount);
                }else {
                    if (Integer.parseInt(edtPaymentAmt.getText().toString()) > Integer.parseInt(txtTotalAmt.getText().toString())){
                        Toast.makeText(ActivityPayment.this, "Payment Amount can not be greater than Bill Amount", Toast.LENGTH_SHORT).show();
                        txtRemainingAmt.setText(totalAmount);
                    }else {
                        int remain = Integer.parseInt(txtTotalAmt.getText().toString()) - Integer.parseInt(edtPaymentAmt.getText().toString());
                        txtRemainingAmt.setText(remain+"");
                    }
                }
            }
        });

        // Toolbar up re-sends the original invoice JSON. The screen closes only when
        // HandlerUpdateInvoiceDetails sees a Success status, so it stays open if the server
        // reports anything else.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject jsonObject = new JSONObject(originalJson);
                    WebUtil.threadUpdateInvoiceDetails(ActivityPayment.this,jsonObject,new HandlerUpdateInvoiceDetails());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txtProceed:
                if (Validation.isNetworkAvailable(this)){
                    storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (storagePermission != PackageManager.PERMISSION_GRANTED){
                        requestStoragePermission();
                    }else {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // Only receptionist_id is sent for the status check.
                            jsonObject.put("receptionist_id", Pref.getmInstance(this).getReceptionistId());
                            WebUtil.threadChekReceptionStatus(ActivityPayment.this,jsonObject,new HandlerChkStatus());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    Toast.makeText(this,"You Are Offline", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        initView();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                WebUtil.threadUpdateInvoiceDetails(ActivityPayment.this,new JSONObject(originalJson),new HandlerUpdateInvoiceDetails());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Intent homeIntent = new Intent(ActivityPayment.this,MainActivity.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

    /**
     * Created in onClick on the main thread, so handleMessage runs there and may touch views. A
     * status of "Success" builds the payment, "Failed" forces a new login, and any other status is
     * ignored.
     */
    class HandlerChkStatus extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("status").equalsIgnoreCase("Success")){
                    // Zero-total invoice: the payment mode is "NA" and no radio button is needed.
                    if (totalAmount.equalsIgnoreCase("0")){
                        paymentMode = "NA";
                        // A remaining amount of 0 means the bill is settled in full. For a total
                        // of 500, paying 500 gives Full and paying 200 (remaining 300) gives
                        // Partial.
                        if (Integer.parseInt(txtRemainingAmt.getText().toString()) == 0){
                            paymentType = "Full";
                        }else {
                            paymentType = "Partial";
                        }
                        if (edtPaymentAmt.getText().toString().length() == 0){
                            Toast.makeText(ActivityPayment.this, "Enter Payment Amount", Toast.LENGTH_SHORT).show();
                        }else {
                            // The payload keys must match those the server expects. Both branches
                            // build the same object and differ only in payment_mode.
                            JSONObject object = new JSONObject();
                            try {
                                object.put("invoice_id",invoiceId);
                                object.put("patient_id",patientId);
                                object.put("paid_amount",edtPaymentAmt.getText().toString());
                                object.put("bill_amount",txtTotalAmt.getText().toString());
                                object.put("due_amount",txtRemainingAmt.getText().toString());
                                object.put("payment_mode",paymentMode);
                                object.put("payment_type",paymentType);
                                object.put("current_bill_amount",currentBillAmount);
                                object.put("receptionist_id", Pref.getmInstance(ActivityPayment.this).getReceptionistId());
                                object.put("hospital_logo_bill",hospitalLogo);
                                object.put("hospital_name_bill",hospitalName);
                                object.put("hospital_add_bill",hospitalAddress);
                                object.put("hospital_postal_add_bill",hospitalPostalAddress);
                                object.put("invoice_date_bill",invoiceDate);
                                object.put("invoice_no_bill",invoiceNo);
                                object.put("patinet_name_bill",patientName);
                                object.put("patinet_age_bill",patientAge);
                                object.put("patient_sex_bill",patientSex);
                                object.put("doctor_name_bill",doctorName);
                                object.put("doctor_profile_bill",doctorProfile);
                                object.put("discount_bill",discount);
                                object.put("item_description",itemJson);
                                object.put("hospital_phone",hospitalPhone);
                                dialogPrintAndSaveConfirmation(object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }else {
                        // getCheckedRadioButtonId returns -1 when no button is checked. The empty
                        // mode this produces triggers the "select Payment Mode" toast below.
                        final int selectedPaymentMode = paymentModeGroup.getCheckedRadioButtonId();
                        if (selectedPaymentMode == -1 ){
                            paymentMode = "";
                        }else if (selectedPaymentMode == R.id.rd_cash){
                            paymentMode = "cash";
                        }else if (selectedPaymentMode == R.id.rd_card){
                            paymentMode = "card";
                        }else if (selectedPaymentMode == R.id.rd_cash_card){
                            paymentMode = "cash_card";
                        }

                        if (Integer.parseInt(txtRemainingAmt.getText().toString()) == 0){
                            paymentType = "Full";
                        }else {
                            paymentType = "Partial";
                        }
                        // The mode is validated before the amount, so a missing mode is reported
                        // first even when the amount is also empty.
                        if (paymentMode.equalsIgnoreCase("")){
                            Toast.makeText(ActivityPayment.this, "Please select Payment Mode", Toast.LENGTH_SHORT).show();
                        }else if (edtPaymentAmt.getText().toString().length() == 0){
                            Toast.makeText(ActivityPayment.this, "Enter Payment Amount", Toast.LENGTH_SHORT).show();
                        }else {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("invoice_id",invoiceId);
                                object.put("patient_id",patientId);
                                object.put("paid_amount",edtPaymentAmt.getText().toString());
                                object.put("bill_amount",txtTotalAmt.getText().toString());
                                object.put("due_amount",txtRemainingAmt.getText().toString());
                                object.put("payment_mode",paymentMode);
                                object.put("payment_type",paymentType);
                                object.put("current_bill_amount",currentBillAmount);
                                object.put("receptionist_id", Pref.getmInstance(ActivityPayment.this).getReceptionistId());
                                object.put("hospital_logo_bill",hospitalLogo);
                                object.put("hospital_name_bill",hospitalName);
                                object.put("hospital_add_bill",hospitalAddress);
                                object.put("hospital_postal_add_bill",hospitalPostalAddress);
                                object.put("invoice_date_bill",invoiceDate);
                                object.put("invoice_no_bill",invoiceNo);
                                object.put("patinet_name_bill",patientName);
                                object.put("patinet_age_bill",patientAge);
                                object.put("patient_sex_bill",patientSex);
                                object.put("doctor_name_bill",doctorName);
                                object.put("doctor_profile_bill",doctorProfile);
                                object.put("discount_bill",discount);
                                object.put("item_description",itemJson);
                                object.put("hospital_phone",hospitalPhone);
                                dialogPrintAndSaveConfirmation(object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }else if (jsonObject.getString("status").equalsIgnoreCase("Failed")){
                    // commit writes synchronously, so the "reception" preferences are already
                    // cleared when the login screen starts. finish keeps the user from returning
                    // here with back.
                    SharedPreferences mSharedPreferences = getSharedPreferences("reception",MODE_PRIVATE);
                    mSharedPreferences.edit().clear().commit();
                    Intent loginIntent = new Intent(ActivityPayment.this,ActivityLogin.class);
                    startActivity(loginIntent);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request code 100 identifies this request in the activity's permission result callback.
     */
    protected void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
    }

    /**
     * Both choices dismiss the dialog and send the same object through threadPayBill; only the
     * handler differs. The close icon dismisses the dialog without sending anything.
     */
    public void dialogPrintAndSaveConfirmation(final JSONObject object){
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_save_and_print,null);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        LinearLayout linSave = (LinearLayout)dialog.findViewById(R.id.linSave);
        LinearLayout linSaveAndPrint = (LinearLayout)dialog.findViewById(R.id.linSavePrint);

        ImageView imgClose = (ImageView)dialog.findViewById(R.id.imgClose);

        linSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Log.d("test","save_payment:"+object);
                // HandlerPayB handles save only: it returns to MainActivity and shows no receipt.
                WebUtil.threadPayBill(ActivityPayment.this,object,new HandlerPayB());
            }
        });
        linSaveAndPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Log.d("test","save_payment_print:"+object);
                // HandlerPayBill handles save and print: it downloads the receipt PDF and opens
                // it.
                WebUtil.threadPayBill(ActivityPayment.this,object,new HandlerPayBill());
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * On "Success" the response's pdf_path is downloaded. On "generated" the server's message is
     * shown and OK returns home.
     */
    class HandlerPayBill extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("status").equalsIgnoreCase("Success")){
                    downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
                    pdfUri = Uri.parse(jsonObject.getString("pdf_path"));
                    pdfPath = jsonObject.getString("pdf_path");
                    fileName = pdfPath.toString().replaceAll(".*/", "");
                    DownloadManager.Request request = new DownloadManager.Request(pdfUri);
                    // Mobile or Wi-Fi are allowed, but not while roaming.
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                            | DownloadManager.Request.NETWORK_WIFI);
                    request.setAllowedOverRoaming(false);
                    request.setTitle("Reception App");
                    request.setDescription("Downloading Receipt");
                    request.setVisibleInDownloadsUi(true);
                    // The receipt is saved in the public Downloads folder. statusMessage later
                    // rebuilds this exact path from fileName.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                    enqueue = downloadManager.enqueue(request);
                    // Must follow enqueue, because the polling thread reads both enqueue and
                    // downloadManager.
                    setupProgress();
                }else if (jsonObject.getString("status").equalsIgnoreCase("generated")){
                    showProgressDialog(jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a non-cancelable spinner and starts a background thread. That thread repeatedly
     * queries the download by its id and stops once COLUMN_STATUS reports STATUS_SUCCESSFUL or
     * STATUS_FAILED. Each pass hands the cursor to statusMessage, which dismisses the spinner and
     * opens the PDF on success.
     */
    public void setupProgress() {
        progressDialog = new ProgressDialog(ActivityPayment.this);
        progressDialog.setTitle("Downloading Receipt");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {

                boolean downloading = true;

                while (downloading) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(enqueue);
                    Cursor cursor = downloadManager.query(query);
                    // The query filters by a single id, so the first row is the only row of
                    // interest.
                    cursor.moveToFirst();
                    int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        downloading = false;
                    }
                    // The multiplication uses a long so large byte counts do not overflow before
                    // the division: 512 of 2048 bytes gives 25.
                    final double dl_progress = (int) (bytes_downloaded * 100L / bytes_total);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                    // The call is made for its side effects on the current status; its returned
                    // text is not used here.
                    statusMessage(cursor,bytes_downloaded,0);
                    cursor.close();
                }

            }
        }).start();
    }

    /**
     * Maps the download status to a message. Failed, paused and pending dismiss the progress
     * dialog; running leaves it showing; successful dismisses it and opens the downloaded PDF.
     */
    private String statusMessage(Cursor c, int bytes_downloaded, int bytes_total) {
        String msg = "???";

        switch (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
            case DownloadManager.STATUS_FAILED:
                msg = "Download failed!";
                progressDialog.dismiss();
                break;

            case DownloadManager.STATUS_PAUSED:
                msg = "Download paused!";
                progressDialog.dismiss();
                break;

            case DownloadManager.STATUS_PENDING:
                msg = "Download pending!";
                progressDialog.dismiss();
                break;

            case DownloadManager.STATUS_RUNNING:
                msg = "Download in progress! "+bytes_downloaded+" "+bytes_total;
                break;

            case DownloadManager.STATUS_SUCCESSFUL:
                progressDialog.dismiss();
                // Open the downloaded receipt in a PDF viewer
                Uri uri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The intent pairs the file URI with the PDF MIME type, so only apps that declare
                // they view PDFs can receive it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setDataAndType(uri, "application/pdf");
                // If no installed app can view PDFs, the in-app viewer shows the receipt's URL.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(this, ActivityOpenPdfInGoogleDoc.class).putExtra("pdf", pdfPath));
                }
                break;

            default:
                msg = "Download is nowhere in sight";
                break;
        }

        return (msg);
    }

    /**
     * Despite its name, this shows a plain alert with the server's message. It cannot be
     * cancelled, so only OK closes it, and OK then returns to MainActivity with
     * FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void showProgressDialog(String message){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle("Alert");
        mBuilder.setMessage(message);
        mBuilder.setCancelable(false);
        mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent homeIntent = new Intent(ActivityPayment.this,MainActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
            }
        });
        mBuilder.show();
    }

    /**
     * Completes the leave flow started by the toolbar or the back key: only a "Success" status
     * closes the screen.
     */
    class HandlerUpdateInvoiceDetails extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("status").equalsIgnoreCase("Success")){
                    // Calling onBackPressed directly does not go through onKeyDown, so it does not
                    // send the invoice update a second time.
                    onBackPressed();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Save-only result. "Success" returns home and confirms with a toast; "generated" shows the
     * server's message through showProgressDialog.
     */
    class HandlerPayB extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("status").equalsIgnoreCase("Success")){
                    // FLAG_ACTIVITY_CLEAR_TOP finishes this activity along with everything above
                    // MainActivity when MainActivity is already in the task.
                    Intent homeIntent = new Intent(ActivityPayment.this,MainActivity.class);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(homeIntent);
                    Toast.makeText(ActivityPayment.this, "Payment Accepted Successfully", Toast.LENGTH_LONG).show();
                }else if (jsonObject.getString("status").equalsIgnoreCase("generated")){
                    showProgressDialog(jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
