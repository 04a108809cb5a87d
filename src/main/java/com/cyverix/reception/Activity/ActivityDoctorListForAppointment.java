/*
 * Lists a hospital's doctors and books an appointment for one of them for the patient whose id
 * arrives in the "ID" intent extra. initView runs once from onCreate: it sets the shown
 * appointment time to now, starts the doctor-list request, and wires the list, the date-time
 * picker and the back arrow. HandlerDoctorList fills the shared doctors list and its adapter from
 * the reply. Tapping a row opens a confirm dialog whose OK sends the booking with whatever
 * date-time text is shown at that moment. HandlerBookAppointment then returns to MainActivity on
 * success.
 */
package com.cyverix.reception.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fastaccess.datetimepicker.DatePickerFragmentDialog;
import com.fastaccess.datetimepicker.DateTimeBuilder;
import com.fastaccess.datetimepicker.callback.DatePickerCallback;
import com.fastaccess.datetimepicker.callback.TimePickerCallback;
import com.cyverix.reception.R;
import com.cyverix.reception.Utility.DateUtil;
import com.cyverix.reception.adapter.AdapterDoctorListForAppointment;
import com.cyverix.reception.model.Doctor;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.webutil.WebUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDoctorListForAppointment extends AppCompatActivity implements View.OnClickListener, DatePickerCallback,TimePickerCallback {

    Toolbar toolbar;
    private ListView list_doctor;
    /**
     * Null until a doctor-list reply succeeds; rows only exist after that, so item clicks always
     * index a list that matches the adapter.
     */
    ArrayList<Doctor> doctors;
    AdapterDoctorListForAppointment doctorAdapter;
    /**
     * txtDateandTimeIS holds the chosen appointment time as display text, and that same text is
     * sent as the booking's datetime, so its format is whatever
     * DateUtil.timeStampToDateWithHrMinSec produces.
     */
    private TextView txtDateandTime, txtDateandTimeIS;
    String patientId;

    private void initView() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Book Appointment");

        txtDateandTime = (TextView) findViewById(R.id.txtDateandTime);
        txtDateandTimeIS = (TextView) findViewById(R.id.txtDateandTimeIS);

        list_doctor = (ListView) findViewById(R.id.list_doctor);
        txtDateandTime.setOnClickListener(this);
        // The default is the current time, so pressing OK without opening the picker books for the
        // moment the screen opened.
        txtDateandTimeIS.setText(DateUtil.timeStampToDateWithHrMinSec(String.valueOf(System.currentTimeMillis())));

        patientId = getIntent().getStringExtra("ID");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hospital_id", Pref.getmInstance(this).getHospitalId());
            // The request carries only the hospital id from Pref, and its reply arrives in
            // HandlerDoctorList; if building the JSON throws, no request is sent and the list
            // stays empty.
            WebUtil.threadLoadDoctorList(this, jsonObject, new HandlerDoctorList());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        list_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i maps straight into doctors because the adapter was built from that
                // same list.
                String doctorId = doctors.get(i).getDoctor_id();
                String doctorName = doctors.get(i).getName();
                showConfirmDialog(doctorId, doctorName);
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtDateandTime:
                // The picker also asks for a time in 24-hour form, starts at 12:30 and allows no
                // date before now; the chosen value comes back through onTimeSet.
                DatePickerFragmentDialog.newInstance(DateTimeBuilder.get()
                        .withTime(true)
                        .with24Hours(true)
                        .withMinDate(System.currentTimeMillis())
                        .withCurrentHour(12)
                        .withCurrentMinute(30)
                        .withTheme(R.style.CalendarTheme))
                        .show(getSupportFragmentManager(), "DatePickerFragmentDialog");
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_list_for_appointment);

        initView();

    }

    /**
     * Picking a date alone changes nothing; the label is only updated from onTimeSet.
     */
    @Override
    public void onDateSet(long date) {
    }

    @Override
    public void onTimeSet(long startDate, long endDate) {
        // Only endDate is used; it is a millisecond timestamp turned into the same text format as
        // the default set in initView.
        txtDateandTimeIS.setText(DateUtil.timeStampToDateWithHrMinSec(String.valueOf(endDate)));
    }

    public void showConfirmDialog(final String doctorId, final String doctorName) {
        View view = LayoutInflater.from(ActivityDoctorListForAppointment.this)
                .inflate(R.layout.dialog_doctor_confirm_for_appointment, null);
        final Dialog dialog = new Dialog(ActivityDoctorListForAppointment.this);
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Back presses and outside taps do not close the dialog, so only Cancel or OK end it.
        dialog.setCancelable(false);
        final TextView txtDoctorName = (TextView) dialog.findViewById(R.id.txtDoctorName);
        TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
        TextView txtOK = (TextView) dialog.findViewById(R.id.txtOoK);

        txtDoctorName.setText("You want to Book Appointment with " + doctorName);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        txtOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("receptionist_id", Pref.getmInstance(ActivityDoctorListForAppointment.this).getReceptionistId());
                    jsonObject.put("doctor_id", doctorId);
                    // The booking time is read from the label when OK is tapped, not when the
                    // dialog opened.
                    jsonObject.put("datetime", txtDateandTimeIS.getText().toString());
                    jsonObject.put("patient_id", patientId);
                    jsonObject.put("created_by", "Reception");
                    jsonObject.put("appointment_status", "Inqueue");
                    jsonObject.put("hospital_id", Pref.getmInstance(ActivityDoctorListForAppointment.this).getHospitalId());
                    WebUtil.threadBookAppointmentForAlreadyMemeberAndAppUser(ActivityDoctorListForAppointment.this, jsonObject,
                            new HandlerBookAppointment());
                    // Dismissed only after the request has been started; if a put throws, the
                    // dialog stays open.
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        dialog.show();
    }

    /**
     * Created on the UI thread with the no-argument constructor, so handleMessage runs on the main
     * thread and may touch views; msg.obj is expected to hold the JSON reply text.
     */
    class HandlerDoctorList extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String response = msg.obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equalsIgnoreCase("Success")) {

                    // A fresh list replaces any earlier one, so a repeated reply does not
                    // duplicate doctors.
                    doctors = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("user");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        Doctor doctor = new Doctor();
                        doctor.setDoctor_picture(jsonArray.getJSONObject(i).getString("doctor_picture"));
                        doctor.setName(jsonArray.getJSONObject(i).getString("name"));
                        doctor.setProfile(jsonArray.getJSONObject(i).getString("profile"));
                        doctor.setDoctor_id(jsonArray.getJSONObject(i).getString("doctor_id"));
                        // Every doctor starts unchecked.
                        doctor.setIsCheck(0);
                        doctors.add(doctor);
                    }

                    doctorAdapter = new AdapterDoctorListForAppointment(ActivityDoctorListForAppointment.this, doctors);
                    list_doctor.setAdapter(doctorAdapter);

                } else if (jsonObject.getString("status").equalsIgnoreCase("Failed")) {

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    class HandlerBookAppointment extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String response = msg.obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                    Toast.makeText(ActivityDoctorListForAppointment.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(ActivityDoctorListForAppointment.this, MainActivity.class);
                    // CLEAR_TOP finishes the activities above an existing MainActivity in the back
                    // stack, this one included; non-success replies show nothing and stay on this
                    // screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

}
