/*
 * Collects a new patient's details at reception and, once the server accepts the mobile number,
 * opens an appointment screen carrying those details as extras. The USER extra picks the mode:
 * "appuser" gathers one adult, and "member" gathers a member plus the app user entered with them.
 * onCreate builds the blood-group list before initView binds views, applies the mode and attaches
 * spinner adapters over that list. A tap on a date field opens a picker, and the shared flag tells
 * onDateSet which date and age to fill. A create tap reads the gender radios, validates, checks
 * the mobile through WebUtil, and HandlerValidateMobileForAppUser starts the next activity.
 */
package com.cyverix.reception.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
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
import com.cyverix.reception.adapter.AdapterDoctorList;
import com.cyverix.reception.model.Age;
import com.cyverix.reception.model.Blood;
import com.cyverix.reception.model.Doctor;
import com.cyverix.reception.webutil.WebUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAddMemberOrAppUser extends AppCompatActivity implements View.OnClickListener, DatePickerCallback, TimePickerCallback {

    private TextView txtDOB, txtAge, txtCreateAppointmentAppUser, txtDOBappUser, txtCreateAppointmentMemberAppUser, txtMemberinfo, txtMmbrAge;
    /**
     * Set by onClick to 1 for the app-user date field or 2 for the member date field. It is read
     * back in onDateSet, so it must be set before the picker opens.
     */
    private int flag;
    private Spinner spnrBoold,spnrBooldappUser;
    private RadioGroup rd_appUser,rd_membr;
    private CardView member_view,appuser_view;


    /**
     * Shared by both spinners' adapters and their selection listeners. Spinner positions map
     * directly to indexes in this list, with index 0 holding the placeholder entry.
     */
    ArrayList<Blood> bloodGroups;

    /**
     * Gender strings are filled from the radio groups on each create tap, with "" meaning no
     * choice. The blood-group strings are filled by the spinner listeners.
     */
    String memberBloodGroup,appUserBloodGroup, appUserGender, memberGender, userType, patientNumber;
    private EditText edtMemberName, edtpatientName, edtMemberAdd, edtPhone, edtAddress;
    ArrayList<Doctor> doctors;
    /**
     * Computed in onDateSet from the picked dates. The validators and the response handler call
     * getYears on them.
     */
    Age appUserAge, memberAge;
    ListView doctorListView;
    AdapterDoctorList doctorAdapter;


    private void initView() {

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        member_view=(CardView)findViewById(R.id.member_view);
        appuser_view=(CardView)findViewById(R.id.appuser_view);

        txtMemberinfo = (TextView) findViewById(R.id.txtMemberinfo);

        edtpatientName = (EditText) findViewById(R.id.edtpatientName);
        edtMemberName = (EditText) findViewById(R.id.edtMemberName);
        edtPhone = (EditText) findViewById(R.id.edtPhone);
        edtAddress = (EditText) findViewById(R.id.edtAddress);
        edtMemberAdd = (EditText) findViewById(R.id.edtMemberAdd);
        txtDOBappUser = (TextView) findViewById(R.id.txtDOBappUser);
        txtCreateAppointmentMemberAppUser = (TextView) findViewById(R.id.txtCreateAppointmentMemberAppUser);
        txtCreateAppointmentAppUser = (TextView) findViewById(R.id.txtCreateAppointmentAppUser);
        txtAge = (TextView) findViewById(R.id.txtAge);
        txtDOB = (TextView) findViewById(R.id.txtDOB);
        txtMmbrAge = (TextView) findViewById(R.id.txtMmbrAge);
        spnrBoold = (Spinner) findViewById(R.id.spnrBoold);
        spnrBooldappUser=(Spinner)findViewById(R.id.spnrBooldappUser);
        rd_appUser=(RadioGroup)findViewById(R.id.rd_appUser);
        rd_membr=(RadioGroup)findViewById(R.id.rd_membr);


        txtCreateAppointmentMemberAppUser.setOnClickListener(this);
        txtCreateAppointmentAppUser.setOnClickListener(this);
        txtDOBappUser.setOnClickListener(this);
        txtDOB.setOnClickListener(this);

        // The mode is compared ignoring case against "member" and "appuser". With any other value
        // neither branch runs, so no spinner gets an adapter and the create buttons keep their
        // layout visibility.
        userType = getIntent().getStringExtra("USER");
        patientNumber = getIntent().getStringExtra("PATIENT_NUMBER");
        // The phone field is prefilled from the PATIENT_NUMBER extra, and the user can still edit
        // it before the mobile check.
        edtPhone.setText(patientNumber);
        // Member mode binds both spinners, because the member flow sends a blood group for the
        // member and one for the app user. The two cards keep the visibility they have in the
        // layout.
        if (userType.equalsIgnoreCase("member")) {
            txtCreateAppointmentMemberAppUser.setVisibility(View.VISIBLE);
            txtCreateAppointmentAppUser.setVisibility(View.GONE);
            getSupportActionBar().setTitle("Create New Patient");
            edtpatientName.setHint("Enter User or Patient Name");
            setBloodGroupToMember();
            setBloodGroupToAppUser();
        } else if (userType.equalsIgnoreCase("appuser")) {
            txtCreateAppointmentAppUser.setVisibility(View.VISIBLE);
            txtCreateAppointmentMemberAppUser.setVisibility(View.GONE);
            getSupportActionBar().setTitle("Create New Patient(App User)");
            appuser_view.setVisibility(View.VISIBLE);
            member_view.setVisibility(View.GONE);
            txtMemberinfo.setText("Enter App User Detail");
            edtpatientName.setHint("Enter Patient Name");
            setBloodGroupToAppUser();
        }

        // Stores the label at the chosen index. Choosing position 0 stores the placeholder text
        // "Select Blood Group" as the group.
        spnrBoold.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                memberBloodGroup=bloodGroups.get(position).getBlood_group();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnrBooldappUser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                appUserBloodGroup=bloodGroups.get(position).getBlood_group();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds an adapter over bloodGroups whose rows show each Blood's group label instead of the
     * object's default text.
     */
    private void setBloodGroupToAppUser() {
        ArrayAdapter<Blood> spinnerArrayAdapter = new ArrayAdapter<Blood>(ActivityAddMemberOrAppUser.this,
                android.R.layout.simple_list_item_1, bloodGroups) {
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // Dropdown rows are built with getView, so they use the same simple_list_item_1
                // row as the closed spinner and are then centred.
                View view = super.getView(position, convertView, parent);

                TextView tv = (TextView) view.findViewById(android.R.id.text1);

                tv.setGravity(Gravity.CENTER);
                // The text is set from getBlood_group because ArrayAdapter would otherwise display
                // the item's toString.
                tv.setText(bloodGroups.get(position).getBlood_group());
                return tv;
            }

            @Override
            public @NonNull
            View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                TextView tv = (TextView) v.findViewById(android.R.id.text1);

                tv.setText(bloodGroups.get(position).getBlood_group());
                return tv;
            }
        };
        spnrBooldappUser.setAdapter(spinnerArrayAdapter);
    }


    /**
     * Does the same as setBloodGroupToAppUser, but for the member spinner. Both adapters read the
     * same bloodGroups list.
     */
    private void setBloodGroupToMember() {
        ArrayAdapter<Blood> spinnerArrayAdapter = new ArrayAdapter<Blood>(ActivityAddMemberOrAppUser.this,
                android.R.layout.simple_list_item_1, bloodGroups) {

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView tv = (TextView) view.findViewById(android.R.id.text1);

                tv.setGravity(Gravity.CENTER);
                tv.setText(bloodGroups.get(position).getBlood_group());
                return tv;

            }

            @Override
            public @NonNull
            View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                TextView tv = (TextView) v.findViewById(android.R.id.text1);

                tv.setText(bloodGroups.get(position).getBlood_group());
                return tv;
            }

        }; spnrBoold.setAdapter(spinnerArrayAdapter);
    }


    @Override
    public void onClick(View v) {
        // The two date fields open pickers. The two create buttons run gender lookup, validation
        // and the mobile check for their mode.
        switch (v.getId()) {
            case R.id.txtDOBappUser:
                // The flag is stored in the field as well as passed on, because onDateSet arrives
                // later and has only this field to tell it which date was picked.
                flag = 1;
                openCalendar(flag);

                break;
            case R.id.txtDOB:
                flag = 2;
                openCalendar(flag);
                break;
            case R.id.txtCreateAppointmentAppUser:
                // A value of -1 means no radio is checked. It maps to "", which validationAppUser
                // rejects with "Select gender".
                int radioButtonIDuu = rd_appUser.getCheckedRadioButtonId();
                if (radioButtonIDuu == -1) {
                    appUserGender = "";
                } else if (radioButtonIDuu == R.id.rdA_male) {
                    appUserGender = "Male";
                } else if (radioButtonIDuu == R.id.rdA_female) {
                    appUserGender = "Female";
                } else if (radioButtonIDuu == R.id.rdA_other) {
                    appUserGender = "Other";
                }
                // The mobile check is sent only after local validation passes and
                // Validation.validateMobileNumber accepts the phone field. Otherwise a toast is
                // shown and no request is made.
                if (validationAppUser() == true) {
                    JSONObject jsonObject1 = new JSONObject();
                    try {
                        if (Validation.validateMobileNumber(edtPhone)==true){
                            jsonObject1.put("patient_appuser_mobile", edtPhone.getText().toString());
                            // The handler is created here on the UI thread, so its handleMessage
                            // runs on that thread and may touch views and start activities.
                            WebUtil.threadCheckAppUserMobileNumber(this, jsonObject1,
                                    new HandlerValidateMobileForAppUser());
                        }else{
                            Toast.makeText(this, "Enter Valid Mobile Number", Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.txtCreateAppointmentMemberAppUser:
                // Member mode reads both radio groups, because validation and the next screen need
                // both the member's gender and the app user's gender.
                int radioButtonIDmm = rd_membr.getCheckedRadioButtonId();
                if (radioButtonIDmm == -1) {
                    memberGender = "";
                } else if (radioButtonIDmm == R.id.rdM_male) {
                    memberGender = "Male";
                } else if (radioButtonIDmm == R.id.rdM_female) {
                    memberGender = "Female";
                } else if (radioButtonIDmm == R.id.rdM_other) {
                    memberGender = "Other";
                }
                int radioButtonIDcm = rd_appUser.getCheckedRadioButtonId();
                if (radioButtonIDcm == -1) {
                    appUserGender = "";
                } else if (radioButtonIDcm == R.id.rdA_male) {
                    appUserGender = "Male";
                } else if (radioButtonIDcm == R.id.rdA_female) {
                    appUserGender = "Female";
                } else if (radioButtonIDcm == R.id.rdA_other) {
                    appUserGender = "Other";
                }

                if (validationMemeberANDAppUser() == true) {
                    JSONObject jsonObject = new JSONObject();
                    try {

                        if (Validation.validateMobileNumber(edtPhone)==true){
                            jsonObject.put("patient_appuser_mobile", edtPhone.getText().toString());
                            // The same server check and handler are used as in app-user mode. The
                            // handler then branches on userType to decide what to send on.
                            WebUtil.threadCheckAppUserMobileNumber(this, jsonObject,
                                    new HandlerValidateMobileForAppUser());
                        }else{
                            Toast.makeText(this, "Enter Valid Mobile Number", Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.txtDateandTime:
                DatePickerFragmentDialog.newInstance(DateTimeBuilder.get()
                        .withTime(true)
                        .with24Hours(true)
                        .withMinDate(System.currentTimeMillis())
                        .withCurrentHour(12)
                        .withCurrentMinute(30)
                        .withTheme(R.style.translucentDialog))
                        .show(getSupportFragmentManager(), "DatePickerFragmentDialog");
                break;

            default:
                break;
        }
    }

    /**
     * Handles the mobile-check reply and expects msg.obj to hold JSON with a "status" field.
     * "Success" opens the mode's appointment activity, "Failed" shows the server's "message", and
     * any other status does nothing.
     */
    class HandlerValidateMobileForAppUser extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that is not valid JSON, or that has no "status", ends in the JSONException
            // catch and nothing happens on screen.
            String muserResponse = msg.obj.toString();
            try {

                if (userType.equalsIgnoreCase("appuser")) {
                    JSONObject jsonObject = new JSONObject(muserResponse);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("Success")) {

                        // The single-adult flow sends the app user's fields, fixes the status to
                        // "Inqueue", and tags the request as "AppUser" created by "Reception".
                        Intent intent = new Intent(ActivityAddMemberOrAppUser.this, ActivityDoctorAppointmentForAppUser.class);
                        intent.putExtra("app_user_name", edtpatientName.getText().toString());
                        intent.putExtra("app_user_DOB", txtDOBappUser.getText().toString());
                        // Only the whole years of the computed Age are passed on.
                        intent.putExtra("app_user_age", appUserAge.getYears());
                        intent.putExtra("app_user_sex", appUserGender.toString());
                        intent.putExtra("app_user_blood", appUserBloodGroup);
                        intent.putExtra("app_user_mobile", edtPhone.getText().toString());
                        intent.putExtra("app_user_add", edtAddress.getText().toString());
                        intent.putExtra("member_add", edtMemberAdd.getText().toString());
                        intent.putExtra("appointment_status","Inqueue");
                        intent.putExtra("insertrequestfor","AppUser");
                        intent.putExtra("created_by","Reception");
                        // FLAG_ACTIVITY_CLEAR_TOP means that if the target activity is already in
                        // the back stack, the activities above it are cleared.
                        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    } else if (status.equalsIgnoreCase("Failed")) {
                        Toast.makeText(ActivityAddMemberOrAppUser.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }

                } else if (userType.equalsIgnoreCase("member")) {
                    JSONObject jsonObject = new JSONObject(muserResponse);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("Success")) {

                        // The member flow sends both people's name, birth date, age, sex and blood
                        // group, plus the shared mobile and address, tagged "Member and AppUser".
                        Intent intent = new Intent(ActivityAddMemberOrAppUser.this, ActivityDoctorAppointmentForAppUserAndMember.class);
                        intent.putExtra("Patient_member_name", edtMemberName.getText().toString());
                        intent.putExtra("Patient_member_birth_date", txtDOB.getText().toString());
                        intent.putExtra("Patient_member_age", memberAge.getYears());
                        intent.putExtra("Patient_member_sex", memberGender);
                        intent.putExtra("Patient_member_blood_group", memberBloodGroup);
                        intent.putExtra("Patient_appuser_name", edtpatientName.getText().toString());
                        intent.putExtra("Patient_appuser_birth_date", txtDOBappUser.getText().toString());
                        intent.putExtra("Patient_appuser_age", appUserAge.getYears());
                        intent.putExtra("Patient_appuser_sex", appUserGender.toString());
                        intent.putExtra("Patient_appuser_blood_group", appUserBloodGroup);
                        intent.putExtra("patient_appuser_mobile", edtPhone.getText().toString());
                        intent.putExtra("patient_appuser_address", edtAddress.getText().toString());
                        intent.putExtra("appointment_status","Inqueue");
                        intent.putExtra("insertrequestfor","Member and AppUser");
                        intent.putExtra("created_by","Reception");
                        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    } else if (status.equalsIgnoreCase("Failed")) {
                        Toast.makeText(ActivityAddMemberOrAppUser.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The blood-group list must exist before initView, because initView builds the spinner
     * adapters and listeners over bloodGroups.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member_app_user);

        setBooldGroupDataToArrayList();
        initView();


    }

    /**
     * The picker returns a timestamp. It is formatted for display, parsed back with the dd-MM-yyyy
     * pattern, and turned into an Age for the field chosen by flag.
     */
    @SuppressLint("ResourceType")
    @Override
    public void onDateSet(long date) {
        Date EdDate = null;
        if (flag == 1) {
            // The date text set here is what validation checks for emptiness and what the handler
            // sends as the birth date.
            txtDOBappUser.setText(DateUtil.timeStampToDate(String.valueOf(date)));
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");

            try {
                // The displayed string is parsed rather than the raw timestamp. If parsing fails,
                // the trace is printed and EdDate stays null when it is handed to AgeCalculator.
                EdDate = format.parse(DateUtil.timeStampToDate(String.valueOf(date)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            appUserAge = AgeCalculator.calculateAge(EdDate);
            // String concatenation displays the Age through its toString.
            txtAge.setText(appUserAge + "");
        } else if (flag == 2) {
            // Flag 2 fills the member's date and age fields and leaves the app user's age alone.
            txtDOB.setText(DateUtil.timeStampToDate(String.valueOf(date)));
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");

            try {
                EdDate = format.parse(DateUtil.timeStampToDate(String.valueOf(date)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            memberAge = AgeCalculator.calculateAge(EdDate);
            txtMmbrAge.setText(memberAge + "");
        }
    }

    @Override
    public void onTimeSet(long dateTime, long timestamp) {

    }

    /**
     * The home arrow enabled in initView closes this screen and returns to the previous one.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    class HandlerBookAppointment extends Handler {
        ActivityAddMemberOrAppUser activity;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String muserResponse = msg.obj.toString();
            try {

                JSONObject jsonObject = new JSONObject(muserResponse);
                String status = jsonObject.getString("status");
                if (status.equalsIgnoreCase("Success")) {

                    Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    class HandlerDoctorList extends Handler {
        ActivityAddMemberOrAppUser activity;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String muserResponse = msg.obj.toString();
            try {

                JSONObject jsonObject = new JSONObject(muserResponse);
                String status = jsonObject.getString("status");
                if (status.equalsIgnoreCase("Success")) {
                    activity.doctors = new ArrayList<Doctor>();
                    JSONArray jsonElements = jsonObject.getJSONArray("user");
                    for (int i = 0; i < jsonElements.length(); i++) {
                        Doctor doctor = new Doctor();
                        doctor.setDoctor_picture(jsonElements.getJSONObject(i).getString("doctor_picture"));
                        doctor.setName(jsonElements.getJSONObject(i).getString("name"));
                        doctor.setProfile(jsonElements.getJSONObject(i).getString("profile"));
                        doctor.setDoctor_id(jsonElements.getJSONObject(i).getString("doctor_id"));
                        activity.doctors.add(doctor);
                    }
                    activity.doctorAdapter = new AdapterDoctorList(activity, activity.doctors);
                    activity.doctorListView.setAdapter(activity.doctorAdapter);
                } else if (status.equalsIgnoreCase("Failed")) {

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Opens a date-only picker. Flag 1 caps the date at 18 years before now, so an app user cannot
     * pick a birth date that makes them under 18. Flag 2 caps the date at the current moment, so a
     * member cannot have a future birth date.
     */
    public void openCalendar(int flag) {

        if (flag == 1) {
            final Calendar instance = Calendar.getInstance();
            // For example, when the picker opens, the latest date allowed is the same day and time
            // 18 years earlier. The validators still reject any age whose years are under 18.
            instance.add(Calendar.YEAR, -18);
            Date eighteenyearsago = instance.getTime();
            long maxTimeStamp = eighteenyearsago.getTime();
            DatePickerFragmentDialog.newInstance(DateTimeBuilder.get()
                    .withTime(false)
                    .with24Hours(false)
                    .withMaxDate(maxTimeStamp)
                    .withTheme(R.style.translucentDialog))
                    .show(getSupportFragmentManager(), "DatePickerFragmentDialog");

        } else if (flag == 2) {
            DatePickerFragmentDialog.newInstance(DateTimeBuilder.get()
                    .withTime(false)
                    .with24Hours(false)
                    .withMaxDate(System.currentTimeMillis())
                    .withTheme(R.style.translucentDialog))
                    .show(getSupportFragmentManager(), "DatePickerFragmentDialog");
        }
    }

    /**
     * Rebuilds bloodGroups as nine entries: a placeholder at index 0, then the eight ABO/Rh
     * groups. It replaces the field's list and also returns it.
     */
    public ArrayList<Blood> setBooldGroupDataToArrayList() {
        Blood blood = new Blood();
        // The placeholder keeps each spinner's first position from being a real group, so nothing
        // is chosen until the user picks an entry.
        blood.setBlood_group("Select Blood Group");
        Blood b1 = new Blood();
        b1.setBlood_group("O-");
        Blood b2 = new Blood();
        b2.setBlood_group("O+");
        Blood b3 = new Blood();
        b3.setBlood_group("A-");
        Blood b4 = new Blood();
        b4.setBlood_group("A+");
        Blood b5 = new Blood();
        b5.setBlood_group("B-");
        Blood b6 = new Blood();
        b6.setBlood_group("B+");
        Blood b7 = new Blood();
        b7.setBlood_group("AB-");
        Blood b8 = new Blood();
        b8.setBlood_group("AB+");

        bloodGroups = new ArrayList<>();
        bloodGroups.add(blood);
        bloodGroups.add(b1);
        bloodGroups.add(b2);
        bloodGroups.add(b3);
        bloodGroups.add(b4);
        bloodGroups.add(b5);
        bloodGroups.add(b6);
        bloodGroups.add(b7);
        bloodGroups.add(b8);

        return bloodGroups;
    }

    /**
     * Checks the fields in order and stops at the first one that fails, showing its toast. For
     * example, with a name entered but no date picked, it shows only "Select DOB" and returns
     * false.
     */
    public boolean validationAppUser() {
        boolean isValidAppUser = false;
        if (edtpatientName.getText().toString().length() == 0) {
            Toast.makeText(this, "Enter Patient Name", Toast.LENGTH_LONG).show();
        } else if (txtDOBappUser.getText().toString().length() == 0) {
            Toast.makeText(this, "Select DOB", Toast.LENGTH_LONG).show();
        } else if (appUserGender.length() == 0) {
            Toast.makeText(this, "Select gender", Toast.LENGTH_LONG).show();
        } else if (edtPhone.getText().toString().length() == 0 && edtPhone.getText().toString().length() < 10) {
            Toast.makeText(this, "Enter Phone Number", Toast.LENGTH_LONG).show();
        } else if (appUserAge.getYears() < 18) {
            Toast.makeText(this, "App User Age must be greater than 18 year.", Toast.LENGTH_LONG).show();
        } else {
            isValidAppUser = true;
        }
        return isValidAppUser;
    }

    /**
     * The member's name, date and gender are checked first, then the app user's name, date, gender,
     * phone and minimum age. Only the first failure is reported, and true is returned only when every
     * check passes.
     */
    public boolean validationMemeberANDAppUser() {

        boolean isValidMemberANDApp = false;
        if (edtMemberName.getText().toString().length() == 0) {
            Toast.makeText(this, "Enter Memeber Name", Toast.LENGTH_LONG).show();
        } else if (txtDOB.getText().toString().length() == 0) {
            Toast.makeText(this, "Select DOB", Toast.LENGTH_LONG).show();
        } else if (memberGender.toString().length() == 0) {
            Toast.makeText(this, "Select Gender", Toast.LENGTH_LONG).show();
        } else if (edtpatientName.getText().toString().length() == 0) {
            Toast.makeText(this, "Enter Patient Name", Toast.LENGTH_LONG).show();
        } else if (txtDOBappUser.getText().toString().length() == 0) {
            Toast.makeText(this, "Select DOB", Toast.LENGTH_LONG).show();
        } else if (appUserGender.length() == 0) {
            Toast.makeText(this, "Select gender", Toast.LENGTH_LONG).show();
        } else if (edtPhone.getText().toString().length() == 0 && edtPhone.getText().toString().length() < 10) {
            Toast.makeText(this, "Enter Phone Number", Toast.LENGTH_LONG).show();
        } else if (appUserAge.getYears() < 18) {
            Toast.makeText(this, "App User Age must be greater than 18 year.", Toast.LENGTH_LONG).show();
        } else {
            isValidMemberANDApp = true;
        }
        return isValidMemberANDApp;
    }


}
