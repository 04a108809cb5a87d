/*
 * Runs a two-step receptionist sign-up screen. Submit checks the form and the terms box, then
 * posts the registration JSON through WebUtil.threadRegisterReception. On a Success reply,
 * HandlerRegisterReceptionist opens the OTP dialog. Confirming the OTP posts a second JSON through
 * WebUtil.threadVerifyOtp, built from the OTP, the same form fields and the device details.
 * HandlerVerifyOTP then copies the returned user into Pref and replaces this screen with
 * ActivityDoctorList. The form fields, deviceId, userId and otpDialog are shared state that both
 * network steps read, so the order is fixed: register, then verify.
 */
package com.cyverix.reception.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyverix.reception.R;
import com.cyverix.reception.Utility.Validation;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.webutil.WebUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRegisterReceptionist extends AppCompatActivity implements View.OnClickListener {

    /**
     * The form is read twice: once when registration is submitted and again when the OTP is
     * confirmed. Edits made between the two steps change what the verification request sends.
     */
    private EditText edtName,edtHospitalId,edtMobileNumber,edtEmail,edtPassword;
    private TextView txtSubmit,txtTermscondition,txtGetUniqueID;
    private CheckBox chk_terms;
    /**
     * Stays null until the first Success registration reply. It is closed by its Cancel button or
     * by a Success verification reply.
     */
    Dialog otpDialog;
    /**
     * deviceId holds the ANDROID_ID and is sent as "uuid" in the device details. userId holds the
     * "user" value from the registration reply.
     */
    String deviceId,userId;

    private void initView(){

        // The ANDROID_ID is read once here, so the value is ready before any OTP request is built.
        deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        edtName = findViewById(R.id.edtName);
        edtHospitalId = findViewById(R.id.edtHospitalId);
        edtMobileNumber = findViewById(R.id.edtMobileNumber);
        edtEmail = findViewById(R.id.edtEmail);
        edtPassword = findViewById(R.id.edtPassword);
        txtSubmit = findViewById(R.id.txtSubmit);
        txtTermscondition = findViewById(R.id.txtTermscondition);
        txtGetUniqueID = findViewById(R.id.txtGetUniqueID);
        // The three clickable text views all use this activity as listener and are told apart by
        // view id in onClick.
        txtGetUniqueID.setOnClickListener(this);
        txtTermscondition.setOnClickListener(this);
        chk_terms = findViewById(R.id.chk_terms);
        txtSubmit.setOnClickListener(this);

    }

    /**
     * Builds a fresh dialog on each call. The hospital_id argument receives userId from the
     * registration reply, and it is sent back unchanged as "hospital_id" when verifying.
     */
    private void showOTPDialog(final String mobile, final String hospital_id){
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_otp, null);
        otpDialog = new Dialog(this);
        otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otpDialog.setContentView(view);
        // Back presses and outside touches do not close the dialog. Only the Cancel button or a
        // Success verification reply dismisses it.
        otpDialog.setCancelable(false);
        final EditText edtOTP = view.findViewById(R.id.edtOTP);
        final TextView txtOtpmsg = view.findViewById(R.id.txtOtpmsg);
        TextView txtCancel = view.findViewById(R.id.txtCancel);
        final TextView txtOk = view.findViewById(R.id.txtOk);

        txtOtpmsg.setText(" Message sent on "+mobile+" Mobile Number for Verification");
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otpDialog.dismiss();
            }
        });

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Validation.validateEditTexts(edtOTP)){
                    // The OK button is disabled before the request starts, so a second tap cannot
                    // send the verification twice while the first is in flight; HandlerVerifyOTP
                    // enables it again when the reply arrives.
                    txtOk.setEnabled(false);
                    JSONObject json_verify = new JSONObject();
                    try {
                        json_verify.put("userotp",edtOTP.getText().toString());
                        json_verify.put("usermobile",mobile);
                        json_verify.put("hospital_id",hospital_id);
                        json_verify.put("username",edtName.getText().toString());
                        // An empty email goes out as JSON null here. The registration request in
                        // onClick leaves the "useremail" key out entirely instead.
                        if (edtEmail.getText().toString().isEmpty()){
                            json_verify.put("useremail", JSONObject.NULL);
                        }else {
                            json_verify.put("useremail",edtEmail.getText().toString());
                        }
                        json_verify.put("userpassword",edtPassword.getText().toString());
                        // The IP address comes from the value stored in Pref, not from the device.
                        json_verify.put("ip_address", Pref.getmInstance(ActivityRegisterReceptionist.this).getIpAddress());
                        json_verify.put("user_type","Reception");
                        // The device details are nested as their own object under
                        // "devicedatadetails".
                        JSONObject mobj = new JSONObject();
                        mobj.put("manufacturer",Build.MANUFACTURER);
                        mobj.put("model",Build.MODEL);
                        mobj.put("version",Build.VERSION.RELEASE);
                        mobj.put("uuid",deviceId);
                        json_verify.put("devicedatadetails",mobj);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The handler is created here on the main thread. Its handleMessage can
                    // therefore touch views, start activities and dismiss the dialog.
                    WebUtil.threadVerifyOtp(ActivityRegisterReceptionist.this,json_verify,new HandlerVerifyOTP());

               }else {
                    Toast.makeText(ActivityRegisterReceptionist.this, "Enter Valid Mobile Number", Toast.LENGTH_LONG).show();
                }

            }
        });

        otpDialog.show();
    }


    /**
     * Parses the registration reply as JSON and compares "status" ignoring case. Success shows the
     * message, keeps "user" in userId and opens the OTP dialog. Failed only shows the message. Any
     * other status changes nothing.
     */
    class HandlerRegisterReceptionist extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = msg.obj.toString();
            try {
                JSONObject json_obj = new JSONObject(json);
                if (json_obj.getString("status").equalsIgnoreCase("Success")){
                    Toast.makeText(ActivityRegisterReceptionist.this,json_obj.getString("message"),Toast.LENGTH_LONG).show();
                    userId = json_obj.getString("user");
                    // The mobile number shown in the dialog is read from the field at reply time,
                    // not from the request that was sent.
                    showOTPDialog(edtMobileNumber.getText().toString(),userId);
                }else if (json_obj.getString("status").equalsIgnoreCase("Failed")){
                    Toast.makeText(ActivityRegisterReceptionist.this,json_obj.getString("message"),Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the verification reply. On Success, every element of the "user" array is written
     * field by field into Pref. With two elements, the second overwrites the first, so the last
     * one wins. An empty array stores nothing but still moves on to ActivityDoctorList. Any other
     * reply leaves the dialog open with OK enabled, so the user can try again.
     */
    class HandlerVerifyOTP extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json_response = msg.obj.toString();
            otpDialog.findViewById(R.id.txtOk).setEnabled(true);
            try {
                JSONObject jsonObject = new JSONObject(json_response);
                if (jsonObject.getString("status").equalsIgnoreCase("Success")){
                    Toast.makeText(ActivityRegisterReceptionist.this,jsonObject.getString("message"),Toast.LENGTH_LONG).show();
                    JSONArray json_user = jsonObject.getJSONArray("user");
                    for (int a=0;a<json_user.length();a++){
                        Pref.getmInstance(ActivityRegisterReceptionist.this).setReceptionistId(json_user.getJSONObject(a).getString("receptionist_id"));
                        Pref.getmInstance(ActivityRegisterReceptionist.this).setName(json_user.getJSONObject(a).getString("name"));
                        Pref.getmInstance(ActivityRegisterReceptionist.this).setEmail(json_user.getJSONObject(a).getString("email"));
                        Pref.getmInstance(ActivityRegisterReceptionist.this).setPhone(json_user.getJSONObject(a).getString("phone"));
                        Pref.getmInstance(ActivityRegisterReceptionist.this).setReceptinistProfile(json_user.getJSONObject(a).getString("receptionist_profile_picture"));
                        Pref.getmInstance(ActivityRegisterReceptionist.this).setHospitalId(json_user.getJSONObject(a).getString("hospital_id"));
                        Pref.getmInstance(ActivityRegisterReceptionist.this).setAccountStatus(json_user.getJSONObject(a).getString("account_status"));
                        Pref.getmInstance(ActivityRegisterReceptionist.this).setAppLogin(json_user.getJSONObject(a).getString("app_login_status"));
                        Pref.getmInstance(ActivityRegisterReceptionist.this).setHospitalName(json_user.getJSONObject(a).getString("hospital_name"));
                        Pref.getmInstance(ActivityRegisterReceptionist.this).setHospitalAddress(json_user.getJSONObject(a).getString("hospital_address"));

                    }
                    // The dialog is dismissed before finish so its window is not left attached to
                    // a finishing activity.
                    otpDialog.dismiss();
                    Intent intent = new Intent(ActivityRegisterReceptionist.this,ActivityDoctorList.class);
                    startActivity(intent);
                    // Finishing removes this registration screen from the back stack. Back from
                    // the doctor list then does not return here.
                    finish();
                }else if(jsonObject.getString("status").equalsIgnoreCase("Failed")){
                    Toast.makeText(ActivityRegisterReceptionist.this,jsonObject.getString("message"),Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The terms and unique-ID links only open their screens and send no
        // request.
        switch (v.getId()){
            case R.id.txtTermscondition:
                Intent intent = new Intent(ActivityRegisterReceptionist.this,ActivityTermsAndCondition.class);
                startActivity(intent);
                break;

            case R.id.txtGetUniqueID:
                 Intent intent_unique = new Intent(ActivityRegisterReceptionist.this,ActivityGetUniqueID.class);
                 startActivity(intent_unique);
                 break;

            case R.id.txtSubmit:
                // Checks run in a fixed order: the four required fields (email is optional), then
                // the mobile format, then the terms box. Only the first failing check shows its
                // toast.
                if(Validation.validateEditTexts(edtName,edtHospitalId,edtMobileNumber,edtPassword)){
                    if (Validation.validateMobileNumber(edtMobileNumber)){

                        JSONObject json_check_mobile = new JSONObject();
                        try {
                            json_check_mobile.put("usermobile",edtMobileNumber.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        JSONObject json = new JSONObject();
                        try {
                            json.put("username",edtName.getText().toString());
                            json.put("hospital_unique_id",edtHospitalId.getText().toString());
                            json.put("usermobile",edtMobileNumber.getText().toString());
                            // Email is added only when typed. For example, with an empty field the
                            // JSON holds four keys: "username", "hospital_unique_id", "usermobile"
                            // and "userpassword".
                            if (!edtEmail.getText().toString().isEmpty()){
                                json.put("useremail", edtEmail.getText().toString());
                            }
                            json.put("userpassword",edtPassword.getText().toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The terms box is checked after the JSON is built, so an unchecked box
                        // only shows a toast and sends nothing.
                        if (chk_terms.isChecked()){
                            WebUtil.threadRegisterReception(ActivityRegisterReceptionist.this,json,new HandlerRegisterReceptionist());
                        }else {
                            Toast.makeText(ActivityRegisterReceptionist.this,"Please accept terms and conditions.",Toast.LENGTH_LONG).show();
                        }

                    }else {
                        Toast.makeText(ActivityRegisterReceptionist.this,"Please Enter Valid Mobile Number",Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(ActivityRegisterReceptionist.this,"All Fields Are Mandatory",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initView, because findViewById in initView needs the
        // inflated layout.
        setContentView(R.layout.activity_register_receptionist);
        initView();
    }
}
