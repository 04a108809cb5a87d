/*
 * Collects the details of a new family member for an existing patient and passes them on to the
 * appointment screen. The parent's id, name, phone and address arrive as intent extras. The user
 * enters a name, chooses a gender, picks a birth date and picks a blood group. onDateSet sets
 * memberAge and the age text, and onClick reads them when Create is tapped, runs validation(),
 * then starts ActivityDoctorAppointmentForNewMember. Two nested Handler classes parse JSON replies
 * that carry a "status" field: one fills a doctor list, and the other confirms a booking and
 * returns to MainActivity.
 */
package com.cyverix.reception.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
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
import com.cyverix.reception.adapter.AdapterDoctorList;
import com.cyverix.reception.model.Age;
import com.cyverix.reception.model.Blood;
import com.cyverix.reception.model.Doctor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the date and time picker callbacks itself, so the picker dialogs it opens report back
 * to onDateSet and onTimeSet on this activity.
 */
public class ActivityAddNewMember extends AppCompatActivity implements View.OnClickListener,DatePickerCallback,TimePickerCallback {
    private TextView txtCreate, txtParentName, txtMmbrAge, txtParentPhone, txtDOB;
    private EditText edtMemberName, edtMemberAdd;
    private RadioGroup rd_membr;

    AdapterDoctorList doctorAdapter;
    /**
     * The parent fields are read from the intent in initView. memberGender is recomputed from the
     * radio group on every Create tap, just before validation.
     */
    String parentId, parentName, memberGender, parentPhone, parentAddress;
    /**
     * Holds the text of the last selected spinner entry. Index 0 is the "Select Blood Group"
     * placeholder, so that text is what gets stored when the placeholder is selected. validation()
     * does not check this value, and it is forwarded as is.
     */
    String selectedBloodGroup;
    ListView doctorListView;
    ArrayList<Doctor> doctors;
    /**
     * Stays null until onDateSet runs.
     */
    Age memberAge;
    private Spinner spnrBoold;
    ArrayList<Blood> bloodGroups;

    private void initView() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Create New Patient (Member)");
        edtMemberName = (EditText) findViewById(R.id.edtMemberName);
        edtMemberAdd = (EditText) findViewById(R.id.edtMemberAdd);
        txtDOB = (TextView) findViewById(R.id.txtDOB);
        spnrBoold = (Spinner) findViewById(R.id.spnrBoold);
        txtParentName = (TextView) findViewById(R.id.txtParentName);
        txtParentPhone = (TextView) findViewById(R.id.txtParentPhone);
        txtCreate = (TextView) findViewById(R.id.txtCreate);
        rd_membr = (RadioGroup) findViewById(R.id.rd_membr);
        txtMmbrAge = (TextView) findViewById(R.id.txtMmbrAge);
        txtCreate.setOnClickListener(this);
        txtDOB.setOnClickListener(this);
        // Incoming extras use upper-case keys, but the extras sent on to the next screen use
        // lower-case keys, so each side must match its own partner screen.
        parentId = getIntent().getStringExtra("PARENT_ID");
        parentName = getIntent().getStringExtra("PARENT_NAME");
        parentPhone = getIntent().getStringExtra("PARENT_PHONE");
        parentAddress = getIntent().getStringExtra("PARENT_ADD");
        txtParentName.setText(parentName);
        txtParentPhone.setText(parentPhone);
        // The parent's address is pre-filled but editable, and whatever the field holds on Create
        // is sent as "parent_add".
        edtMemberAdd.setText(parentAddress);
        spnrBoold.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position is used directly as an index into bloodGroups, which is valid
                // because the spinner's adapter is built over that same list.
                selectedBloodGroup=bloodGroups.get(position).getBlood_group();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setBloodGroupToMember() {

        // Both row methods are overridden so the spinner shows getBlood_group() text instead of
        // the default toString() of each Blood.
        ArrayAdapter adapter = new ArrayAdapter<Blood>(this, android.R.layout.simple_list_item_1, bloodGroups) {

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

                // The drop-down rows reuse getView, so they use the same simple_list_item_1 layout
                // as the closed spinner, with the text centred.
                View view = super.getView(position, convertView, parent);

                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);

                tv.setText(bloodGroups.get(position).getBlood_group());

                // simple_list_item_1's root view is the text1 TextView, so returning tv returns
                // the whole row.
                return tv;
            }

            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

                View v = super.getView(position, convertView, parent);

                TextView tv = (TextView) v.findViewById(android.R.id.text1);

                tv.setText(bloodGroups.get(position).getBlood_group());

                return tv;
            }
        };
        spnrBoold.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtCreate:
                // RadioGroup returns -1 when no button is checked, and that maps to an empty
                // gender, which validation() rejects.
                int selectedID = rd_membr.getCheckedRadioButtonId();
                if (selectedID == -1) {
                    memberGender = "";
                } else if (selectedID == R.id.rdM_male) {
                    memberGender = "Male";
                } else if (selectedID == R.id.rdM_female) {
                    memberGender = "Female";
                } else if (selectedID == R.id.rdM_other) {
                    memberGender = "Other";
                }

                // Must follow the gender mapping, because validation() reads memberGender.
                if (validation()) {
                    Intent intent = new Intent(this, ActivityDoctorAppointmentForNewMember.class);
                    intent.putExtra("parent_id", parentId);
                    intent.putExtra("parent_name", parentName);
                    intent.putExtra("parent_phone", parentPhone);
                    intent.putExtra("member_name", edtMemberName.getText().toString());
                    intent.putExtra("member_dob", txtDOB.getText().toString());
                    // memberAge is assigned in onDateSet, the same call that fills txtMmbrAge,
                    // whose text validation() requires to be non-empty.
                    intent.putExtra("member_age", memberAge.getYears());
                    intent.putExtra("member_gender", memberGender);
                    intent.putExtra("member_blood",selectedBloodGroup);
                    intent.putExtra("parent_add", edtMemberAdd.getText().toString());
                    // If the target activity is already in the task, the activities above it are
                    // cleared.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            case R.id.txtDOB:
                openCalendar();
                break;
            // Opens a date-and-time picker limited to dates from now onward, in 24-hour mode,
            // preset to 12:30.
            case R.id.txtDateandTime:

                DateTimeBuilder builder = DateTimeBuilder.get()
                        .withTime(true)
                        .with24Hours(true)
                        .withMinDate(System.currentTimeMillis())
                        .withCurrentHour(12)
                        .withCurrentMinute(30)
                        .withTheme(R.style.CalendarTheme);
                DatePickerFragmentDialog.newInstance(builder).show(getSupportFragmentManager(), "DatePickerFragmentDialog");

                break;

        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_member);
        initView();
        // The list must be built before the adapter is created, because setBloodGroupToMember
        // passes bloodGroups to the ArrayAdapter.
        setBooldGroupDataToArrayList();
        setBloodGroupToMember();
    }

    @Override
    public void onDateSet(long date) {
        // The result of this call is discarded; the next line repeats it for display.
        DateUtil.timeStampToDate(String.valueOf(date));
        txtDOB.setText(DateUtil.timeStampToDate(String.valueOf(date)));
        // The pattern must match the string that DateUtil.timeStampToDate returns. If parsing
        // fails, date1 stays null and null is passed to calculateAge.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        Date date1 = null;
        try {
            date1 = format.parse(DateUtil.timeStampToDate(String.valueOf(date)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        memberAge = AgeCalculator.calculateAge(date1);
        // The age is shown through Age's toString().
        txtMmbrAge.setText("" + memberAge);

    }

    /**
     * Handles the action-bar up arrow enabled in initView by closing this screen.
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

    /**
     * Intentionally empty; only the date result is used.
     */
    @Override
    public void onTimeSet(long startTime, long endTime) {

    }

    /**
     * The maximum date is the current time, so a birth date cannot be in the future. The chosen
     * value arrives in onDateSet.
     */
    public void openCalendar() {
        DateTimeBuilder builder = DateTimeBuilder.get()
                .withTime(false)
                .with24Hours(false)
                .withMaxDate(System.currentTimeMillis())
                .withTheme(R.style.translucentDialog);
        DatePickerFragmentDialog.newInstance(builder).show(getSupportFragmentManager(), "DatePickerFragmentDialog");
    }

    /**
     * Replaces bloodGroups with nine entries, the placeholder first and then the eight groups, and
     * returns that same list.
     */
    public ArrayList<Blood> setBooldGroupDataToArrayList() {
        Blood blood1 = new Blood();
        blood1.setBlood_group("Select Blood Group");

        Blood blood2 = new Blood();
        blood2.setBlood_group("O-");

        Blood blood3 = new Blood();
        blood3.setBlood_group("O+");

        Blood blood4 = new Blood();
        blood4.setBlood_group("A-");

        Blood blood5 = new Blood();
        blood5.setBlood_group("A+");

        Blood blood6 = new Blood();
        blood6.setBlood_group("B-");

        Blood blood7 = new Blood();
        blood7.setBlood_group("B+");

        Blood blood8 = new Blood();
        blood8.setBlood_group("AB-");

        Blood blood9 = new Blood();
        blood9.setBlood_group("AB+");


        bloodGroups = new ArrayList<Blood>();
        bloodGroups.add(blood1);
        bloodGroups.add(blood2);
        bloodGroups.add(blood3);
        bloodGroups.add(blood4);
        bloodGroups.add(blood5);
        bloodGroups.add(blood6);
        bloodGroups.add(blood7);
        bloodGroups.add(blood8);
        bloodGroups.add(blood9);

    return bloodGroups;
    }

    /**
     * Checks run in order, and only the first failure is shown as a toast. The blood group is not
     * checked.
     */
    public boolean validation() {
        boolean flag = false;
        if (edtMemberName.getText().toString().length() == 0) {
            Toast.makeText(this, "Enter Member Name", Toast.LENGTH_LONG).show();
        } else if (memberGender.length() == 0) {
            Toast.makeText(this, "Select Gender", Toast.LENGTH_LONG).show();
        } else if (txtMmbrAge.getText().toString().length() == 0) {
            Toast.makeText(this, "Select DOB", Toast.LENGTH_LONG).show();
        }
        else {
            flag = true;
        }
        return flag;
    }

    /**
     * On a "Success" status, builds one Doctor from each element of the "user" array, reading four
     * string fields, then puts a new AdapterDoctorList on the activity's doctorListView. A
     * "Failed" status leaves everything unchanged.
     */
    class HandlerDoctorList extends Handler {
        ActivityAddNewMember activity;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is expected to hold the raw JSON reply text.
            String response = msg.obj.toString();
            JSONObject mainObject;
            try {
                mainObject = new JSONObject(response);
                if (mainObject.getString("status").equalsIgnoreCase("Success")) {
                    {
                        activity.doctors = new ArrayList<>();
                        JSONArray jsonArray = mainObject.getJSONArray("user");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Doctor doctor = new Doctor();
                            doctor.setDoctor_picture(jsonArray.getJSONObject(i).getString("doctor_picture"));
                            doctor.setName(jsonArray.getJSONObject(i).getString("name"));
                            doctor.setProfile(jsonArray.getJSONObject(i).getString("profile"));
                            doctor.setDoctor_id(jsonArray.getJSONObject(i).getString("doctor_id"));
                            activity.doctors.add(doctor);
                        }
                        activity.doctorAdapter = new AdapterDoctorList(activity, activity.doctors);
                        activity.doctorListView.setAdapter(activity.doctorAdapter);
                    }
                } else if (mainObject.getString("status").equalsIgnoreCase("Failed")) {
                }
            } catch (JSONException e) {
                // A malformed reply or a missing field is only logged, so the doctor list keeps
                // its previous state.
                e.printStackTrace();
            }
        }
    }

    /**
     * On a "Success" status, shows the server's "message" text and starts MainActivity with
     * CLEAR_TOP. Any other status does nothing.
     */
    class HandlerBookAppointment extends Handler {
        ActivityAddNewMember activity;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String response = msg.obj.toString();
            JSONObject mainObject;
            try {
                mainObject = new JSONObject(response);
                if (mainObject.getString("status").equalsIgnoreCase("Success")) {
                    {

                        Toast.makeText(activity, mainObject.getString("message"), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);


                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
