/*
 * Collects a new family member's details for an existing parent patient and submits them to the
 * server. The parent's id, name, phone and address arrive as intent extras in initView and are
 * shown on screen, and the blood-group spinner is then filled from a fixed list. Picking a date of
 * birth fills the DOB and age fields and stores the computed Age. Tapping create reads the gender
 * radio, runs validation, builds a JSON record and hands it to WebUtil, whose reply comes back to
 * HandlerSavePatientRecord.
 */
package com.cyverix.reception.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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
import com.cyverix.reception.model.Age;
import com.cyverix.reception.model.Blood;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.webutil.WebUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySaveNewMember extends AppCompatActivity implements View.OnClickListener, DatePickerCallback, TimePickerCallback {
    private TextView txtDOB, txtCreate, txtParentName, txtParentPhone, txtMmbrAge;
    private Spinner spnrBoold;
    private EditText edtMemberName, edtMemberAdd;
    private RadioGroup rd_membr;
    ArrayList<Blood> bloodGroups;
    /**
     * Text of the currently selected spinner row, including the placeholder row, which onClick
     * filters out by its text before sending.
     */
    String bloodGroup;
    /**
     * One of "Male", "Female", "Other", or empty when no radio button is checked; it is recomputed
     * on every create tap.
     */
    String gender;
    String parentId;
    String parentName;
    String parentPhone;
    String parentAddress;
    /**
     * Set only in onDateSet, in the same step that writes txtMmbrAge; validation requires that
     * text, so age has been assigned before onClick reads age.getYears().
     */
    Age age;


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

        parentId = getIntent().getStringExtra("PARENT_ID");
        parentName = getIntent().getStringExtra("PARENT_NAME");
        parentPhone = getIntent().getStringExtra("PARENT_PHONE");
        parentAddress = getIntent().getStringExtra("PARENT_ADD");

        txtParentName.setText(parentName);
        txtParentPhone.setText(parentPhone);
        edtMemberAdd.setText(parentAddress);

        // Position i indexes bloodGroups directly, so the adapter must be built from that same
        // list in the same order; the list is filled after initView returns but before the adapter
        // is attached, and selections are only reported once an adapter is set.
        spnrBoold.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                bloodGroup = bloodGroups.get(i).getBlood_group();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    private void setBloodGroupToMember() {
        // getView and getDropDownView both take the text1 TextView from the stock
        // simple_list_item_1 row and overwrite its text with the Blood's group string, so a row
        // shows e.g. "O+"; only the dropdown rows are centred.
        ArrayAdapter adapter = new ArrayAdapter<Blood>(this, android.R.layout.simple_list_item_1, bloodGroups) {

            @Override
            public View getDropDownView(final int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent).findViewById(android.R.id.text1);
                v.setGravity(Gravity.CENTER);
                v.setText(bloodGroups.get(position).getBlood_group());
                return v;
            }

            @NonNull
            @Override
            public View getView(final int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent).findViewById(android.R.id.text1);
                v.setText(bloodGroups.get(position).getBlood_group());
                return v;
            }

        };

        spnrBoold.setAdapter(adapter);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtDOB:
                openCalendar();
                break;

            case R.id.txtCreate:
                // -1 is the RadioGroup value for no checked button; it maps to an empty gender,
                // which validation rejects with the Select Gender toast.
                int id = rd_membr.getCheckedRadioButtonId();
                if (id == -1) {
                    gender = "";
                } else {
                    if (id == R.id.rdM_male) {
                        gender = "Male";
                    } else if (id == R.id.rdM_female) {
                        gender = "Female";
                    } else if (id == R.id.rdM_other) {
                        gender = "Other";
                    }
                }

                // Validation passing means the DOB-derived age text exists, which is what
                // guarantees age is non-null in the JSON below.
                if (validation() == true) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("parent_patient_id", parentId);
                        object.put("parent_patient_mobile", parentPhone);
                        object.put("parent_patient_name", parentName);
                        object.put("Patient_member_name", edtMemberName.getText().toString());
                        object.put("Patient_member_birth_date", txtDOB.getText().toString());
                        object.put("Patient_member_age", age.getYears());
                        object.put("Patient_member_sex", gender);
                        // Row 0 of the spinner is the placeholder; when it is selected the
                        // blood-group key is left out of the request entirely rather than sent
                        // empty.
                        if(!bloodGroup.equalsIgnoreCase("Select Blood Group")
                                ){
                            object.put("Patient_member_blood_group",bloodGroup);
                        }

                        // Hospital and receptionist ids come from stored preferences rather than
                        // the intent, so the member is filed under the current receptionist's
                        // hospital.
                        object.put("hospital_id", Pref.getmInstance(ActivitySaveNewMember.this).getHospitalId());
                        object.put("appointment_status", "Inqueue");
                        object.put("insertrequestfor", "Member");
                        object.put("created_by", "Reception");
                        object.put("receptionist_id", Pref.getmInstance(ActivitySaveNewMember.this).getReceptionistId());
                        object.put("member_address", edtMemberAdd.getText().toString());

                        Log.d("test00", "input_json_to_save_new_member:" + object);

                        // The request runs through WebUtil and its outcome is handled only in
                        // HandlerSavePatientRecord, so this click handler returns before the save
                        // completes.
                        WebUtil.threadSavePatientRecord(ActivitySaveNewMember.this, object, new HandlerSavePatientRecord());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.txtDateandTime:
                DatePickerFragmentDialog.newInstance(DateTimeBuilder.get().withTime(true).with24Hours(true).withMinDate(System.currentTimeMillis()).withCurrentHour(12).withCurrentMinute(30).withTheme(R.style.CalendarTheme)).show(getSupportFragmentManager(), "DatePickerFragmentDialog");
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView needs the inflated layout, and setBloodGroupToMember needs
        // bloodGroups already filled by setBooldGroupDataToArrayList.
        setContentView(R.layout.activity_save_new_member);
        initView();
        setBooldGroupDataToArrayList();
        setBloodGroupToMember();
    }

    @Override
    public void onDateSet(long date) {

        // The picker delivers epoch milliseconds; DateUtil turns them into the DOB text, and that
        // same text is parsed back with dd-MM-yyyy, so DateUtil's output must follow that pattern
        // for the parse to produce a date.
        String date1 = DateUtil.timeStampToDate(String.valueOf(date));
        txtDOB.setText(date1);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

        Date date_of_birth = null;
        try {
            date_of_birth = sdf.parse(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The Age result is kept for the JSON age field, which sends years only, and shown in full
        // through its string form in txtMmbrAge.
        age = AgeCalculator.calculateAge(date_of_birth);
        txtMmbrAge.setText(age+"");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTimeSet(long time, long time2) {

    }

    public void openCalendar() {

        // withMaxDate set to the current time stops a birth date in the future; the chosen day
        // returns through onDateSet.
        DatePickerFragmentDialog.newInstance(DateTimeBuilder.get().withTime(false)
                .with24Hours(false).withMaxDate(System.currentTimeMillis()).withTheme(R.style.translucentDialog)).show(getSupportFragmentManager(), "DatePickerFragmentDialog");

    }

    /**
     * Builds the nine spinner rows, the placeholder first and then the eight groups; it replaces
     * bloodGroups and also returns it.
     */
    public ArrayList<Blood> setBooldGroupDataToArrayList() {

        Blood b1 = new Blood();
        b1.setBlood_group("Select Blood Group");

        Blood b2 = new Blood();
        b2.setBlood_group("O-");

        Blood b3 = new Blood();
        b3.setBlood_group("O+");

        Blood b4 = new Blood();
        b4.setBlood_group("A-");

        Blood b5 = new Blood();
        b5.setBlood_group("A+");

        Blood b6 = new Blood();
        b6.setBlood_group("B-");

        Blood b7 = new Blood();
        b7.setBlood_group("B+");

        Blood b8 = new Blood();
        b8.setBlood_group("AB-");

        Blood b9 = new Blood();
        b9.setBlood_group("AB+");


        bloodGroups = new ArrayList<>();

        bloodGroups.add(b1);
        bloodGroups.add(b2);
        bloodGroups.add(b3);
        bloodGroups.add(b4);
        bloodGroups.add(b5);
        bloodGroups.add(b6);
        bloodGroups.add(b7);
        bloodGroups.add(b8);
        bloodGroups.add(b9);

        return bloodGroups;

    }

    /**
     * Checks name, then gender, then the DOB-derived age, and reports only the first missing item
     * as a long toast; returns true only when all three are non-empty, while address and blood
     * group are not checked.
     */
    public boolean validation() {
        boolean b = false;

        if (edtMemberName.getText().toString().length() == 0) {
            Toast.makeText(ActivitySaveNewMember.this, "Enter Member Name", Toast.LENGTH_LONG).show();
        }
        else if (gender.length() == 0) {
            Toast.makeText(ActivitySaveNewMember.this, "Select Gender", Toast.LENGTH_LONG).show();
        } else if (txtMmbrAge.getText().toString().length() == 0) {
            Toast.makeText(ActivitySaveNewMember.this, "Select DOB", Toast.LENGTH_LONG).show();
        }
        else {
            b = true;
        }

        return b;
    }

    /**
     * Receives the server reply as msg.obj text, parsed as a JSON object with status and message
     * keys.
     */
    class HandlerSavePatientRecord extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String responce = msg.obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(responce);
                // On Success the message is shown and MainActivity is started with
                // FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing MainActivity
                // instance; on Failure only the message is toasted, and any other status is
                // ignored.
                if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                    Toast.makeText(ActivitySaveNewMember.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ActivitySaveNewMember.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (jsonObject.getString("status").equalsIgnoreCase("Failure")) {
                    Toast.makeText(ActivitySaveNewMember.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
