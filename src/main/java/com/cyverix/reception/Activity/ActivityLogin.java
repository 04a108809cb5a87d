/*
 * Runs the receptionist sign-in screen: it checks the mobile number and password fields, sends
 * them with the stored IP address and the device ANDROID_ID through WebUtil.threadLogin, and
 * parses the JSON reply in HandlerLogin. Every click on the screen's text views comes to one
 * onClick, which chooses login, the forgot-password dialog, registration or an external web page
 * by view id. Each request gets a Handler built on the main thread. Its handleMessage parses
 * msg.obj as JSON and acts on a case-insensitive "status" of "Success" or "Failed". A successful
 * login copies the user fields into Pref before MainActivity starts.
 */
package com.cyverix.reception.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyverix.reception.R;
import com.cyverix.reception.Utility.Validation;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.webutil.WebUtil;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogin extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read once in initView and sent as the "uuid" field of every login request, so initView must
     * run before any login click.
     */
    String androidId;

    private EditText edtMobileNumber, edtPassword;
    private TextView txtLogin, txtNewReceptionist, txtForgotPwd, txtwebxion, txtAppVersion;
    /**
     * Version name of this package, shown as "Version <name>" in txtAppVersion.
     */
    String appVersion;

    private void initView() {
        androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        PackageInfo pInfo = null;
        try {
            // Looks up this app's own package, so the version name comes from the installed
            // package, not from a resource.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersion = pInfo.versionName;
        // Clears FLAG_FULLSCREEN so the login window shows the status bar even if the theme or an
        // earlier screen set it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        txtLogin = (TextView) findViewById(R.id.txtLogin);
        txtNewReceptionist = (TextView) findViewById(R.id.txtNewReceptionist);
        txtForgotPwd = (TextView) findViewById(R.id.txtForgotPwd);
        txtwebxion = (TextView) findViewById(R.id.txtwebxion);
        txtAppVersion = (TextView) findViewById(R.id.txtAppVersion);
        // All four views share this activity as listener; onClick tells them apart only by view
        // id.
        txtLogin.setOnClickListener(this);
        txtNewReceptionist.setOnClickListener(this);
        txtForgotPwd.setOnClickListener(this);
        txtwebxion.setOnClickListener(this);
        txtAppVersion.setText("Version " + appVersion);
    }

    /**
     * Builds a titleless dialog from R.layout.demo that asks for a mobile number and sends a
     * forgot-password request.
     */
    private void showForgotPasswordAlet() {
        View view = LayoutInflater.from(ActivityLogin.this).inflate(R.layout.demo, null);
        final Dialog dialog = new Dialog(ActivityLogin.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Back presses and outside touches do not close it; only Cancel, or OK with a number that
        // passes validation, dismisses it.
        dialog.setCancelable(false);
        // Looked up on the inflated dialog view, so this is the dialog's own field, not the
        // activity's edtMobileNumber with the same id.
        final EditText text = (EditText) view.findViewById(R.id.edtMobileNumber);
        TextView cancle = (TextView) view.findViewById(R.id.txtCancel);
        TextView okey = (TextView) view.findViewById(R.id.txtOk);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid number leaves the dialog open and only shows a toast, so the user can
                // correct it in place.
                if (Validation.validateMobileNumber(text)) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("usermobile", text.getText().toString());
                        WebUtil.threadForgotPassword(ActivityLogin.this, obj, new HandlerForgotPassword());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Dismisses even when the JSONException path ran, in which case no request was
                    // sent.
                    dialog.dismiss();
                } else {
                    Toast.makeText(ActivityLogin.this, "Please Enter Valid 10 Digit Mobile Number", Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.txtForgotPwd:
                showForgotPasswordAlet();
                break;
            case R.id.txtwebxion:
                Intent in = new Intent(Intent.ACTION_VIEW);
                in.setData(Uri.parse("http://www.appmaker.example"));
                startActivity(in);
                break;
            case R.id.txtLogin:
                // Checks run in this order: both fields filled, then mobile format, then network.
                // Each failure shows its own message and sends nothing.
                if (Validation.validateEditTexts(edtMobileNumber, edtPassword)) {
                    if (Validation.validateMobileNumber(edtMobileNumber)) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("usermobile", edtMobileNumber.getText().toString());
                            obj.put("userpassword", edtPassword.getText().toString());
                            // The IP address comes from Pref, so it is whatever value was stored
                            // there before this click.
                            obj.put("ip_address", Pref.getmInstance(ActivityLogin.this).getIpAddress());
                            obj.put("uuid", androidId);

                            Log.d("test", "serial:" + Build.SERIAL);

                            // The payload is built first and sent only when a network is
                            // available; otherwise a toast appears and the payload is dropped.
                            if (Validation.isNetworkAvailable(this)) {
                                // The handler is created here on the main thread, so its
                                // handleMessage also runs on the main thread and may touch views.
                                WebUtil.threadLogin(this, obj, new HandlerLogin(this));
                            } else {
                                Toast.makeText(this, "Wifi Connection Lost", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Validation.showToast(this, "Please Enter Valid 10 Digit Mobile Number");
                    }
                } else {
                    Validation.showToast(this, "Please Enter All the details");
                }
                break;
            case R.id.txtNewReceptionist:
                Intent intent = new Intent(ActivityLogin.this, ActivityRegisterReceptionist.class);
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();

    }

    /**
     * Shows the server's "message" for both "Success" and "Failed". Any other status, or a reply
     * that fails to parse, shows nothing.
     */
    class HandlerForgotPassword extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must hold the response; its toString() is parsed as a JSON object.
            String response = msg.obj.toString();
            JSONObject resObj;
            try {
                resObj = new JSONObject(response);
                String status = resObj.getString("status");
                if (status.equalsIgnoreCase("Success")) {
                    String message = resObj.getString("message");
                    Toast.makeText(ActivityLogin.this, message, Toast.LENGTH_LONG).show();
                } else if (status.equalsIgnoreCase("Failed")) {
                    String message = resObj.getString("message");
                    Toast.makeText(ActivityLogin.this, message, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Handles the login reply. On success it stores the returned user in Pref, opens MainActivity
     * and closes this screen.
     */
    class HandlerLogin extends Handler {

        /**
         * Pref writes go through this weakly held activity, while the toast and the navigation use
         * the outer ActivityLogin directly.
         */
        private final WeakReference<ActivityLogin> weakReference; //outer class instance

        public HandlerLogin(ActivityLogin activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ActivityLogin activity = weakReference.get();
            String response = msg.obj.toString();
            JSONObject resObj;
            try {
                // Any JSONException, for example a missing "user" array or field, falls into the
                // empty catch below. No message and no navigation happen, and Pref fields written
                // before the missing one stay written.
                resObj = new JSONObject(response);
                String status = resObj.getString("status");
                // equalsIgnoreCase makes "SUCCESS" and "success" both count as success.
                if (status.equalsIgnoreCase("Success")) {

                    String message = resObj.getString("message");
                    Toast.makeText(ActivityLogin.this, message, Toast.LENGTH_SHORT).show();
                    JSONArray jsonArr = resObj.getJSONArray("user");
                    // Each entry of "user" overwrites the same Pref keys. With two entries, Pref
                    // ends up holding only the second user's values.
                    for (int i = 0; i < jsonArr.length(); i++) {
                        Pref.getmInstance(activity).setReceptionistId(jsonArr.getJSONObject(i).getString("receptionist_id"));
                        Pref.getmInstance(activity).setName(jsonArr.getJSONObject(i).getString("name"));
                        Pref.getmInstance(activity).setEmail(jsonArr.getJSONObject(i).getString("email"));
                        Pref.getmInstance(activity).setPhone(jsonArr.getJSONObject(i).getString("phone"));
                        Pref.getmInstance(activity).setReceptinistProfile(jsonArr.getJSONObject(i).getString("receptionist_profile_picture"));
                        Pref.getmInstance(activity).setHospitalId(jsonArr.getJSONObject(i).getString("hospital_id"));
                        Pref.getmInstance(activity).setAccountStatus(jsonArr.getJSONObject(i).getString("account_status"));
                        Pref.getmInstance(activity).setAppLogin(jsonArr.getJSONObject(i).getString("app_login_status"));
                        Pref.getmInstance(activity).setHospitalName(jsonArr.getJSONObject(i).getString("hospital_name"));
                        Pref.getmInstance(activity).setHospitalAddress(jsonArr.getJSONObject(i).getString("hospital_address"));
                    }
                    // MainActivity starts only after every field is stored. finish() removes the
                    // login screen, so Back from MainActivity does not return here.
                    Intent intent = new Intent(ActivityLogin.this, MainActivity.class);
                    startActivity(intent);
                    finish();

                } else if (status.equalsIgnoreCase("Failed")) {
                    // On "Failed" the screen stays open and only the server message is shown.
                    String message = resObj.getString("message");
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
            }

        }
    }

    /**
     * Routes by each doctor entry's "doctor_status": "1" opens MainActivity and finishes
     * loginActivity, "0" opens ActivitySelectedDoctors, and any other value is ignored.
     */
    class HandlerFetchDoctors extends Handler {
        /**
         * Must be assigned before a message arrives, because every navigation below goes through
         * this reference.
         */
        ActivityLogin loginActivity;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String response = msg.obj.toString();
            JSONObject resObj;
            try {
                resObj = new JSONObject(response);
                String status = resObj.getString("status");
                if (status.equalsIgnoreCase("Success")) {
                    JSONArray jsonArr = resObj.getJSONArray("user");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        if (jsonArr.getJSONObject(i).getString("doctor_status").equalsIgnoreCase("1")) {
                            Intent intent = new Intent(loginActivity, MainActivity.class);
                            loginActivity.startActivity(intent);
                            loginActivity.finish();
                        } else if (jsonArr.getJSONObject(i).getString("doctor_status").equalsIgnoreCase("0")) {
                            Intent intent = new Intent(loginActivity, ActivitySelectedDoctors.class);
                            // The "not_select" extra goes to ActivitySelectedDoctors, and
                            // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance
                            // of it. loginActivity is not finished in this branch.
                            intent.putExtra("not_select", "not_select");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            loginActivity.startActivity(intent);
                        }
                    }
                } else if (status.equalsIgnoreCase("Failed")) {
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
