/*
 * Runs the reception screen that registers a new patient, either as an app user alone ("appuser"
 * mode) or as a member together with the app user they belong to ("member" mode), chosen by the
 * USER intent extra. onCreate builds the shared blood-group list, then initView wires the views
 * and sets up the form for the mode. Dates of birth come from a date picker: the int field flag
 * records which field opened it so onDateSet can fill the right text and age. Tapping save reads
 * the gender radios, validates the form and checks the mobile number on the server.
 * HandlerValidateMobileForAppUser then sends the save request, and HandlerSavePatientRecord
 * reports the result and goes back to MainActivity.
 */
package com.cyverix.reception.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fastaccess.datetimepicker.DatePickerFragmentDialog;
import com.fastaccess.datetimepicker.DateTimeBuilder;
import com.fastaccess.datetimepicker.callback.DatePickerCallback;
import com.fastaccess.datetimepicker.callback.TimePickerCallback;
import com.cyverix.reception.R;
import com.cyverix.reception.Utility.AgeCalculator;
import com.cyverix.reception.Utility.DateUtil;
import com.cyverix.reception.Utility.Validation;
import com.cyverix.reception.model.Age;
import com.cyverix.reception.model.Blood;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.webutil.WebUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and date/time picker callback, so onClick and onDateSet are the
 * single entry points for all tapped views and picked dates.
 */
public class ActivitySaveMemberOrAppUser extends AppCompatActivity implements View.OnClickListener, DatePickerCallback, TimePickerCallback {

    private TextView txtDOB, txtDOBappUser, txtMmbrAge, txtAge, txtSaveRecord;
    private Spinner spnrBoold, spnrBooldappUser;
    private CardView member_view, appuser_view;
    private TextView txtMemberinfo;
    private EditText edtpatientName, edtMemberName, edtPhone, edtAddress, edtMemberAdd;
    private RadioGroup rd_membr, rd_appUser;
    /**
     * Routes picker results: 1 means the app user DOB picker is open, 2 means the member DOB
     * picker; onDateSet reads it to decide which fields to fill.
     */
    private int flag;
    ScrollView scrollView;
    /**
     * Set only in onDateSet from the picked birth date; later read through getYears() by
     * validation and by the save payloads.
     */
    Age memberAge, appUserAge;
    /**
     * userType comes from the USER extra and selects the mode; patientNumber comes from
     * PATIENT_NUMBER and prefills the phone field.
     */
    String patientNumber, userType;
    /**
     * Filled once by setBooldGroupDataToArrayList before initView runs, and shared by both
     * spinners' adapters, so a spinner position is also an index into this list.
     */
    ArrayList<Blood> bloodGroups;
    /**
     * Holds the text of the last blood-group spinner choice, updated by the spinner listeners in
     * initView.
     */
    String memberBloodGroup;
    String appUserBloodGroup;
    /**
     * Set from the radio groups on each save tap; an empty string means no button is checked,
     * which the validation methods reject.
     */
    String memberGender, appUserGender;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_member_app_user);
        // Must run before initView, because the adapters and spinner listeners created there index
        // into bloodGroups.
        setBooldGroupDataToArrayList();
        initView();
    }

    private void initView() {


        // getSupportActionBar() is used without a null check, so the activity theme must provide
        // an action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        member_view = findViewById(R.id.member_view);
        appuser_view = findViewById(R.id.appuser_view);
        txtMemberinfo = findViewById(R.id.txtMemberinfo);
        edtpatientName = findViewById(R.id.edtpatientName);
        edtMemberName = findViewById(R.id.edtMemberName);
        edtPhone = findViewById(R.id.edtPhone);
        edtAddress = findViewById(R.id.edtAddress);
        edtMemberAdd = findViewById(R.id.edtMemberAdd);
        txtDOBappUser = findViewById(R.id.txtDOBappUser);
        scrollView = findViewById(R.id.scrool);
        txtSaveRecord = findViewById(R.id.txtSaveRecord);
        txtSaveRecord.setOnClickListener(this);


        txtAge = findViewById(R.id.txtAge);
        txtDOB = findViewById(R.id.txtDOB);
        txtMmbrAge = findViewById(R.id.txtMmbrAge);
        spnrBoold = findViewById(R.id.spnrBoold);
        spnrBooldappUser = findViewById(R.id.spnrBooldappUser);
        rd_appUser = findViewById(R.id.rd_appUser);
        rd_membr = findViewById(R.id.rd_membr);


        txtDOBappUser.setOnClickListener(this);
        txtDOB.setOnClickListener(this);

        // The USER extra must be present, because equalsIgnoreCase is called on it below; a value
        // other than "member" or "appuser" skips both branches here and in the save path.
        userType = getIntent().getStringExtra("USER");
        patientNumber = getIntent().getStringExtra("PATIENT_NUMBER");
        edtPhone.setText(patientNumber);
        // Member mode keeps the layout's default visibility and fills both blood spinners, because
        // the form collects a member and an app user at once.
        if (userType.equalsIgnoreCase("member")) {
            getSupportActionBar().setTitle("Create New Patient");

            edtpatientName.setHint("Enter User or Patient Name");

            setBloodGroupToMember();
            setBloodGroupToAppUser();
        } else if (userType.equalsIgnoreCase("appuser")) {
            getSupportActionBar().setTitle("Create New Patient(App User)");

            appuser_view.setVisibility(View.VISIBLE);
            member_view.setVisibility(View.GONE);
            txtMemberinfo.setText("Enter App User Detail");
            edtpatientName.setHint("Enter Patient Name");
            setBloodGroupToAppUser();
        }
        // Posted so the scroll happens after layout has measured the content; calling fullScroll
        // immediately could scroll against a view that has not been measured yet.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
        spnrBoold.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position maps straight into bloodGroups, so picking position 0 stores the
                // "Select Blood Group" placeholder text rather than a real group.
                memberBloodGroup = bloodGroups.get(position).getBlood_group();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spnrBooldappUser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                appUserBloodGroup = bloodGroups.get(position).getBlood_group();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /*-----------------set Blood group to appUser-----------------*/
    private void setBloodGroupToAppUser() {
        // An anonymous ArrayAdapter so each row shows getBlood_group() instead of the item's
        // toString().
        ArrayAdapter<Blood> adapter = new ArrayAdapter<Blood>(this, android.R.layout.simple_list_item_1, bloodGroups) {
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // Builds the drop-down row with getView's layout instead of a separate drop-down
                // layout, then centres the text. simple_list_item_1 has a TextView as its root
                // with id text1, so the lookup returns the row itself.
                View view = super.getView(position, convertView, parent);

                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                tv.setGravity(Gravity.CENTER);

                tv.setText(bloodGroups.get(position).getBlood_group());
                return tv;

            }

            @Override
            @NonNull
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                tv.setText(bloodGroups.get(position).getBlood_group());

                return tv;

            }
        };
        spnrBooldappUser.setAdapter(adapter);
    }

    /*-----------------set Blood group to member-----------------*/
    private void setBloodGroupToMember() {
        // Same adapter shape as the app user version, bound to the member spinner; both read the
        // same bloodGroups list.
        ArrayAdapter<Blood> adapter = new ArrayAdapter<Blood>(this, android.R.layout.simple_list_item_1, bloodGroups) {
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                tv.setGravity(Gravity.CENTER);

                tv.setText(bloodGroups.get(position).getBlood_group());
                return tv;

            }

            @Override
            @NonNull
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                tv.setText(bloodGroups.get(position).getBlood_group());

                return tv;

            }
        };
        spnrBoold.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtDOBappUser:
                // The flag is stored in the field and not only passed in, because the picker
                // reports back later through onDateSet, which has no other way to know which field
                // to fill.
                flag = 1;
                openCalendar(flag);
                break;
            case R.id.txtDOB:
                flag = 2;
                openCalendar(flag);
                break;
            case R.id.txtDateandTime:
                // A date-and-time picker limited to now or later, opening at 12:30 in 24-hour
                // form; its result arrives in onDateSet, which acts only on flag values 1 and 2.
                DatePickerFragmentDialog.newInstance(DateTimeBuilder.get()
                        .withTime(true)
                        .with24Hours(true)
                        .withMinDate(System.currentTimeMillis())
                        .withCurrentHour(12)
                        .withCurrentMinute(30)
                        .withTheme(R.style.translucentDialog))
                        .show(this.getSupportFragmentManager(), "DatePickerFragmentDialog");


                break;
            case R.id.txtSaveRecord:
                Log.d("test", "in switch case");
                // getCheckedRadioButtonId returns -1 when nothing is checked, which maps to "" for
                // the validation check. An id matching none of the three buttons leaves the
                // previous value in place.
                int checkedId1 = rd_membr.getCheckedRadioButtonId();
                if (checkedId1 == -1) {
                    memberGender = "";
                } else if (checkedId1 == R.id.rdM_male) {
                    memberGender = "Male";
                } else if (checkedId1 == R.id.rdM_female) {
                    memberGender = "Female";
                } else if (checkedId1 == R.id.rdM_other) {
                    memberGender = "Other";
                }

                int checkedId2 = rd_appUser.getCheckedRadioButtonId();
                if (checkedId2 == -1) {
                    appUserGender = "";
                } else if (checkedId2 == R.id.rdA_male) {
                    appUserGender = "Male";
                } else if (checkedId2 == R.id.rdA_female) {
                    appUserGender = "Female";
                } else if (checkedId2 == R.id.rdA_other) {
                    appUserGender = "Other";
                }


                // Both modes follow the same steps: form validation, a local mobile-number format
                // check, then an asynchronous server check of that number. Saving happens only in
                // that check's handler, never here.
                if (userType.equalsIgnoreCase("member")) {
                    //validation
                    if (validationMemeberANDAppUser()) {
                        JSONObject input_json = new JSONObject();
                        try {
                            if (Validation.validateMobileNumber(edtPhone)) {
                                input_json.put("patient_appuser_mobile", edtPhone.getText().toString());
                                // The handler is built here on the UI thread, so a no-argument
                                // Handler binds to the main looper and its handleMessage updates
                                // views on the UI thread.
                                WebUtil.threadCheckAppUserMobileNumber(ActivitySaveMemberOrAppUser.this, input_json, new HandlerValidateMobileForAppUser());
                            } else
                                Toast.makeText(ActivitySaveMemberOrAppUser.this, "Enter Valid Mobile Number", Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                } else if (userType.equalsIgnoreCase("appuser")) {
                    if (validationAppUser()) {
                        JSONObject input_json = new JSONObject();
                        try {
                            if (Validation.validateMobileNumber(edtPhone)) {
                                input_json.put("patient_appuser_mobile", edtPhone.getText().toString());
                                WebUtil.threadCheckAppUserMobileNumber(ActivitySaveMemberOrAppUser.this, input_json, new HandlerValidateMobileForAppUser());
                            } else
                                Toast.makeText(ActivitySaveMemberOrAppUser.this, "Enter Valid Mobile Number", Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }


                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar up arrow enabled in initView arrives as android.R.id.home and just
            // closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDateSet(long date) {
        // The timestamp is turned into display text by DateUtil and then parsed back with the
        // dd-MM-yyyy pattern, which assumes DateUtil produces that format. If parsing fails,
        // convertedDate stays null and is still passed to AgeCalculator.
        if (flag == 1) {
            String genratedDate = DateUtil.timeStampToDate(String.valueOf(date));
            txtDOBappUser.setText(genratedDate);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Date convertedDate = null;
            try {
                convertedDate = sdf.parse(DateUtil.timeStampToDate(String.valueOf(date)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            appUserAge = AgeCalculator.calculateAge(convertedDate);

            // Shown through string concatenation, so the text is whatever Age.toString() returns.
            txtAge.setText("" + appUserAge);
        } else if (flag == 2) {
            String genratedDate = DateUtil.timeStampToDate(String.valueOf(date));
            txtDOB.setText(genratedDate);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Date convertedDate = null;
            try {
                convertedDate = sdf.parse(DateUtil.timeStampToDate(String.valueOf(date)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            memberAge = AgeCalculator.calculateAge(convertedDate);

            txtMmbrAge.setText("" + memberAge);
        }
    }

    @Override
    public void onTimeSet(long timeStamp, long timeStampMillis) {

    }

    /**
     * The argument matches the flag values: 1 opens the app user picker, 2 the member picker. Any
     * other value opens nothing.
     */
    public void openCalendar(int i) {
        if (i == 1) {
            Calendar calendar = Calendar.getInstance();
            // The latest allowed date is exactly 18 years before now, so the picker itself blocks
            // app users younger than 18. For example, someone born one day after that cutoff
            // cannot be picked.
            calendar.add(Calendar.YEAR, -18);
            Date day18Years = calendar.getTime();
            long maxTimeStamp = day18Years.getTime();
            DatePickerFragmentDialog.newInstance(DateTimeBuilder.get()
                    .withTime(false)
                    .with24Hours(false)
                    .withMaxDate(maxTimeStamp)
                    .withTheme(R.style.translucentDialog))
                    .show(this.getSupportFragmentManager(), "DatePickerFragmentDialog");

        } else if (i == 2) {
            // Members may be any age, so the picker only blocks dates in the future.
            DatePickerFragmentDialog.newInstance(DateTimeBuilder.get()
                    .withTime(false)
                    .with24Hours(false)
                    .withMaxDate(System.currentTimeMillis())
                    .withTheme(R.style.translucentDialog))
                    .show(this.getSupportFragmentManager(), "DatePickerFragmentDialog");
        }

    }

    /**
     * Builds nine entries: the placeholder at index 0, then eight groups. It assigns the
     * bloodGroups field as well as returning it, and onCreate relies on the field.
     */
    public ArrayList<Blood> setBooldGroupDataToArrayList() {
        Blood select = new Blood();
        select.setBlood_group("Select Blood Group");
        Blood blood_0Neg = new Blood();
        blood_0Neg.setBlood_group("O-");
        Blood blood_0Pos = new Blood();
        blood_0Pos.setBlood_group("O+");
        Blood blood_ANeg = new Blood();
        blood_ANeg.setBlood_group("A-");
        Blood blood_APos = new Blood();
        blood_APos.setBlood_group("A+");
        Blood blood_BNeg = new Blood();
        blood_BNeg.setBlood_group("B-");
        Blood blood_BPos = new Blood();
        blood_BPos.setBlood_group("B+");
        Blood blood_ABNeg = new Blood();
        blood_ABNeg.setBlood_group("AB-");
        Blood blood_ABPos = new Blood();
        blood_ABPos.setBlood_group("AB+");

        bloodGroups = new ArrayList<>();
        bloodGroups.add(select);
        bloodGroups.add(blood_0Neg);
        bloodGroups.add(blood_0Pos);
        bloodGroups.add(blood_ANeg);
        bloodGroups.add(blood_APos);
        bloodGroups.add(blood_BNeg);
        bloodGroups.add(blood_BPos);
        bloodGroups.add(blood_ABNeg);
        bloodGroups.add(blood_ABPos);
        return bloodGroups;
    }

    /*-----------------------------------validation------------------------------------------*/
    public boolean validationAppUser() {
        // Checks run in order. The first failing check shows its toast and falls through to return
        // false, so at most one message appears per tap.
        if (edtpatientName.getText().toString().length() == 0) {
            Toast.makeText(ActivitySaveMemberOrAppUser.this, "Enter Patient Name", Toast.LENGTH_LONG).show();
        } else if (txtDOBappUser.getText().toString().length() == 0) {
            Toast.makeText(ActivitySaveMemberOrAppUser.this, "Select DOB", Toast.LENGTH_LONG).show();
        } else if ((appUserGender.length()) == 0) {
            Toast.makeText(ActivitySaveMemberOrAppUser.this, "Select gender", Toast.LENGTH_LONG).show();
        } else if (edtPhone.getText().toString().length() == 0 && edtPhone.getText().toString().length() < 10) {
            Toast.makeText(ActivitySaveMemberOrAppUser.this, "Enter Phone Number", Toast.LENGTH_LONG).show();
        } else if (appUserAge.getYears() < 18) {
            Toast.makeText(ActivitySaveMemberOrAppUser.this, "App User Age must be greater than 18 year.", Toast.LENGTH_LONG).show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * Member mode needs every member field and every app user field. Member fields come first, so
     * a form missing both shows the member message. Only the app user's age is held to 18.
     */
    public boolean validationMemeberANDAppUser() {
        if (edtMemberName.getText().toString().length() == 0) {
            Toast.makeText(ActivitySaveMemberOrAppUser.this, "Enter Memeber Name", Toast.LENGTH_LONG).show();
        } else if (txtDOB.getText().toString().length() == 0) {
            Toast.makeText(ActivitySaveMemberOrAppUser.this, "Select DOB", Toast.LENGTH_LONG).show();
        } else if (memberGender.toString().length() == 0) {
            Toast.makeText(ActivitySaveMemberOrAppUser.this, "Select Gender", Toast.LENGTH_LONG).show();
        } else if (edtpatientName.getText().toString().length() == 0) {
            Toast.makeText(ActivitySaveMemberOrAppUser.this, "Enter Patient Name", Toast.LENGTH_LONG).show();
        } else if (txtDOBappUser.getText().toString().length() == 0) {
            Toast.makeText(ActivitySaveMemberOrAppUser.this, "Select DOB", Toast.LENGTH_LONG).show();
        } else if (appUserGender.toString().length() == 0) {
            Toast.makeText(ActivitySaveMemberOrAppUser.this, "Select Gender", Toast.LENGTH_LONG).show();
        } else if (edtPhone.getText().toString().length() == 0 && edtPhone.getText().toString().length() < 10) {
            Toast.makeText(ActivitySaveMemberOrAppUser.this, "Enter Phone Number", Toast.LENGTH_LONG).show();
        } else if (appUserAge.getYears() < 18) {
            Toast.makeText(ActivitySaveMemberOrAppUser.this, "App User Age must be greater than 18 year.", Toast.LENGTH_LONG).show();
        } else {
            return true;

        }
        return false;

    }

    /*===============Handler-Save-Patient-Record====================*/
    class HandlerSavePatientRecord extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be non-null; its string form is parsed as the JSON reply to the save
            // request.
            super.handleMessage(msg);
            String resResponse = msg.obj.toString();
            try {
                JSONObject json_response = new JSONObject(resResponse);
                // Only "Success" and "Failure" statuses are handled. Any other status, or a reply
                // missing the status or message keys, ends in the JSONException catch with no
                // message to the user.
                if (json_response.getString("status").equalsIgnoreCase("Success")) {

                    Toast.makeText(ActivitySaveMemberOrAppUser.this, json_response.getString("message"), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ActivitySaveMemberOrAppUser.this, MainActivity.class);
                    // With CLEAR_TOP, an existing MainActivity in the back stack is brought
                    // forward and the activities above it, this one included, are closed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivitySaveMemberOrAppUser.this.startActivity(intent);
                } else if (json_response.getString("status").equalsIgnoreCase("Failure")) {
                    Toast.makeText(ActivitySaveMemberOrAppUser.this, json_response.getString("message"), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    /*===============Handler-Validate-Mobile-For-AppUser====================*/
    class HandlerValidateMobileForAppUser extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply here is to the mobile-number check that onClick started; a "Success"
            // status is what allows the save request to be sent.
            String resResponse = msg.obj.toString();
            try {
                // The branch uses the mode read in initView, so the payload matches the fields
                // that mode showed and validated.
                if (userType.equalsIgnoreCase("appuser")) {
                    JSONObject json_response = new JSONObject(resResponse);
                    if (json_response.getString("status").equalsIgnoreCase("Success")) {
                        JSONObject input_json = new JSONObject();
                        try {
                            input_json.put("Patient_appuser_name", edtpatientName.getText().toString());
                            input_json.put("Patient_appuser_birth_date", txtDOBappUser.getText().toString());
                            // Safe to dereference only because validationAppUser already required
                            // a picked DOB, which is when appUserAge gets set.
                            input_json.put("Patient_appuser_age", appUserAge.getYears());
                            input_json.put("Patient_appuser_sex", appUserGender.toString());
                            // Can be null if the spinner never reported a selection, or the
                            // placeholder text if position 0 is selected; neither validation
                            // method checks the blood group.
                            input_json.put("Patient_appuser_blood_group", appUserBloodGroup);
                            input_json.put("patient_appuser_mobile", edtPhone.getText().toString());
                            input_json.put("patient_appuser_address", edtAddress.getText().toString());
                            input_json.put("hospital_id", Pref.getmInstance(ActivitySaveMemberOrAppUser.this).getHospitalId());
                            input_json.put("receptionist_id", Pref.getmInstance(ActivitySaveMemberOrAppUser.this).getReceptionistId());
                            // insertrequestfor tells the server which record set the payload
                            // carries: "AppUser" here, "Member and AppUser" in member mode.
                            input_json.put("insertrequestfor", "AppUser");
                            input_json.put("created_by", "Reception");
                            // Sent even in app user mode, where the member card is hidden, so it
                            // carries whatever that field holds, usually empty.
                            input_json.put("member_address", edtMemberAdd.getText().toString());
                            Log.d("test00", "input_json_for_only_app_user:" + input_json);
                            // The reply to this save request is handled by
                            // HandlerSavePatientRecord, which shows the server message and on
                            // success returns to MainActivity.
                            WebUtil.threadSavePatientRecord(ActivitySaveMemberOrAppUser.this, input_json, new HandlerSavePatientRecord());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    } else if (json_response.getString("status").equalsIgnoreCase("Failed")) {
                        Toast.makeText(ActivitySaveMemberOrAppUser.this, json_response.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } else if (userType.equalsIgnoreCase("member")) {
                    JSONObject json_response = new JSONObject(resResponse);
                    if (json_response.getString("status").equalsIgnoreCase("Success")) {
                        JSONObject input_json = new JSONObject();
                        try {
                            input_json.put("Patient_member_name", edtMemberName.getText().toString());
                            input_json.put("Patient_member_birth_date", txtDOB.getText().toString());
                            // memberAge is set because validationMemeberANDAppUser required the
                            // member DOB text, which onDateSet fills at the same time as
                            // memberAge.
                            input_json.put("Patient_member_age", memberAge.getYears());
                            input_json.put("Patient_member_sex", memberGender);
                            input_json.put("Patient_member_blood_group", memberBloodGroup);
                            // Member mode sends the app user's details alongside the member's,
                            // under the same keys that app user mode uses.
                            input_json.put("Patient_appuser_name", edtpatientName.getText().toString());
                            input_json.put("Patient_appuser_birth_date", txtDOBappUser.getText().toString());
                            input_json.put("Patient_appuser_age", appUserAge.getYears());
                            input_json.put("Patient_appuser_sex", appUserGender.toString());
                            input_json.put("Patient_appuser_blood_group", appUserBloodGroup);
                            input_json.put("patient_appuser_mobile", edtPhone.getText().toString());
                            input_json.put("patient_appuser_address", edtAddress.getText().toString());
                            input_json.put("member_address", edtMemberAdd.getText().toString());
                            input_json.put("hospital_id", Pref.getmInstance(ActivitySaveMemberOrAppUser.this).getHospitalId());
                            input_json.put("receptionist_id", Pref.getmInstance(ActivitySaveMemberOrAppUser.this).getReceptionistId());
                            input_json.put("insertrequestfor", "Member and AppUser");
                            input_json.put("created_by", "Reception");

                            Log.d("test00", "input_json_for_member_appuser:" + input_json);
                            // Both modes share HandlerSavePatientRecord, so a successful save
                            // returns to MainActivity the same way.
                            WebUtil.threadSavePatientRecord(ActivitySaveMemberOrAppUser.this, input_json, new HandlerSavePatientRecord());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    } else if (json_response.getString("status").equalsIgnoreCase("Failed")) {
                        Toast.makeText(ActivitySaveMemberOrAppUser.this, json_response.getString("message"), Toast.LENGTH_LONG).show();
                    }
                }


            } catch (JSONException e) {
                // A reply that is not valid JSON, or lacks a status key, ends here and only logs
                // the stack trace.
                e.printStackTrace();
            }

        }
    }
}
