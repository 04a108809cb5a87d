/*
 * Shows the chosen patient's details and a horizontal date strip, then lists the doctors the
 * server reports for the selected date so the receptionist can pick one for an appointment.
 * Patient data arrives as intent extras, and the hospital and receptionist ids come from Pref. A
 * request for today is sent once at startup and again on every date tap. HandlerDoctorList handles
 * each reply by rebuilding doctorList and the adapter, or by showing the server's message. Tapping
 * a doctor passes that doctor's shifts, the patient and sentDate from the latest reply on to
 * ActivityDoctorTimeSlot.
 */
package com.cyverix.reception.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyverix.reception.R;
import com.cyverix.reception.Utility.DateUtil;
import com.cyverix.reception.adapter.AdapterDoctorListForAppointment;
import com.cyverix.reception.model.Doctor;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.url.BaseUrl;
import com.cyverix.reception.webutil.WebUtil;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewActivityDoctorListForAppointment extends AppCompatActivity {

    Toolbar toolbar;

    private ListView list_doctor;

    private ImageView img_patient_pic;

    private TextView txtPatientName, txtPatientAge, txtPatientSex, txtDoctorNotAvlMsg;

    /**
     * Null until the first successful reply; the item-click listener indexes it by position, and
     * rows only exist once it has been filled and bound to the adapter.
     */
    ArrayList<Doctor> doctorList;

    AdapterDoctorListForAppointment doctorAdapter;

    /**
     * patientName is kept for the click handler; sentDate is echoed by the server in the latest
     * successful reply and stays null until one arrives, so it follows the last answered request
     * rather than the last tapped date.
     */
    String patientName, sentDate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_doctor_list_appointment);
        initView();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        list_doctor = findViewById(R.id.list_doctor);
        img_patient_pic = findViewById(R.id.img_patient_pic);
        txtPatientName = findViewById(R.id.txtPatientName);
        txtPatientAge = findViewById(R.id.txtPatientAge);
        txtPatientSex = findViewById(R.id.txtPatientSex);
        txtDoctorNotAvlMsg = findViewById(R.id.txtDoctorNotAvlMsg);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Select Doctor for Appointment");

        // Final so the anonymous item-click listener below can capture it; all these extras are
        // read as strings, so the caller must put them as String values.
        final String patient_id = getIntent().getStringExtra("ID");
        patientName = getIntent().getStringExtra("NAME");
        String patient_prfl = getIntent().getStringExtra("PROFILE_PIC");
        String patient_age = getIntent().getStringExtra("AGE");
        String patient_sex = getIntent().getStringExtra("SEX");

        txtPatientName.setText(patientName);
        txtPatientAge.setText(patient_age);
        txtPatientSex.setText(patient_sex);
        // The picture path extra is appended to the image base URL; Glide loads a half-size
        // thumbnail first and caches images on disk.
        Glide.with(NewActivityDoctorListForAppointment.this)
                .load(BaseUrl.BASE_URL_IMG + patient_prfl)
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img_patient_pic);

        /* starts from the current month */
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.MONTH, 0);

        /* ends two months from now */
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.MONTH, 2);

        Calendar defaultSelectedDate = Calendar.getInstance();

        // The selectable range runs from today to two months ahead, five days visible at once,
        // with today preselected to match the initial request below; each cell shows month, day
        // number and weekday, and the selected day number is highlighted.
        HorizontalCalendar horizontalCalendar = new HorizontalCalendar.Builder(this, R.id.calendarView)
                .range(startDate, endDate)
                .datesNumberOnScreen(5)
                .configure()
                .formatTopText("MMM")
                .formatMiddleText("dd")
                .formatBottomText("EEE")
                .showTopText(true)
                .showBottomText(true)
                .textColor(Color.LTGRAY, Color.WHITE)
                .colorTextMiddle(Color.LTGRAY, Color.parseColor("#ffd54f"))
                .end()
                .defaultSelectedDate(defaultSelectedDate)
                .build();

        JSONObject contact_object = new JSONObject();

        try {

            // The first load sends today as dd-MM-yyyy, while date taps format through
            // DateUtil.timeStampToDate, so both paths must produce the format the server expects.
            Calendar c = Calendar.getInstance();

            Date date = c.getTime();
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            String formattedDate = df.format(date);

            contact_object.put("hospital_id", Pref.getmInstance(NewActivityDoctorListForAppointment.this).getHospitalId());
            contact_object.put("datetime", formattedDate);
            contact_object.put("receptionist_id", Pref.getmInstance(NewActivityDoctorListForAppointment.this).getReceptionistId());
            // The reply arrives as a Message for a new HandlerDoctorList; its no-argument
            // constructor binds it to the main thread's looper here, which lets handleMessage
            // update views.
            WebUtil.threadLoadDoctorList(NewActivityDoctorListForAppointment.this, contact_object, new HandlerDoctorList());
        } catch (JSONException e) {
            // A JSON error only logs, so no request goes out and the list stays empty.
            e.printStackTrace();
        }

        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Calendar date, int position) {
                // The toast shows the tapped date in the same string that is sent as datetime.
                Toast.makeText(NewActivityDoctorListForAppointment.this, DateUtil.timeStampToDate(String.valueOf(date.getTimeInMillis())), Toast.LENGTH_LONG).show();
                JSONObject contact_object = new JSONObject();
                try {
                    contact_object.put("hospital_id", Pref.getmInstance(NewActivityDoctorListForAppointment.this).getHospitalId());
                    contact_object.put("datetime", DateUtil.timeStampToDate(String.valueOf(date.getTimeInMillis())));
                    contact_object.put("receptionist_id", Pref.getmInstance(NewActivityDoctorListForAppointment.this).getReceptionistId());
                    // Every tap starts a new request with its own handler; replies are applied in
                    // the order they arrive, so the last reply to arrive decides what is shown.
                    WebUtil.threadLoadDoctorList(NewActivityDoctorListForAppointment.this, contact_object, new HandlerDoctorList());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow acts like Back and finishes this screen.
                onBackPressed();
            }
        });

        list_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewActivityDoctorListForAppointment.this, ActivityDoctorTimeSlot.class);

                // The position indexes doctorList directly, which holds because the current
                // adapter was built on this same list.
                intent.putExtra("FROM", doctorList.get(position).getWeekdayWorkTimeShift1From());
                intent.putExtra("TO", doctorList.get(position).getWeekdayWorkTimeShift1To());
                intent.putExtra("FROM2", doctorList.get(position).getWeekdayWorkTimeShift2From());
                intent.putExtra("TO2", doctorList.get(position).getWeekdayWorkTimeShift2To());
                intent.putExtra("DOCTOR_ID", doctorList.get(position).getDoctor_id());
                intent.putExtra("DR.NAME", doctorList.get(position).getName());
                intent.putExtra("PROFILE", doctorList.get(position).getProfile());
                intent.putExtra("DOCTOR_PIC", doctorList.get(position).getDoctor_picture());
                intent.putExtra("PATINET_NAME", patientName);
                intent.putExtra("PATINET_ID", patient_id);
                intent.putExtra("SENT_DATE", sentDate);
                // If ActivityDoctorTimeSlot is already in this task, CLEAR_TOP closes the
                // activities above it so only one copy remains on the stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * An inner class so it can reach the activity's views and fields; msg.obj must be the raw JSON
     * reply text, and a null obj throws before parsing.
     */
    class HandlerDoctorList extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String response = msg.obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(response);
                // status is compared case-insensitively; any value other than Success or Failed
                // leaves the screen unchanged.
                if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                    txtDoctorNotAvlMsg.setVisibility(View.GONE);
                    list_doctor.setVisibility(View.VISIBLE);
                    // A new list and adapter replace the old ones each time, so rows from an
                    // earlier date never mix in; every doctor starts with isCheck 0. The list and
                    // its date replace doctorList and sentDate once the whole reply is read.
                    ArrayList<Doctor> newDoctorList = new ArrayList<>();

                    // Read before the array, so a reply without sentdate throws after the list has
                    // been made visible but before the adapter is replaced.
                    String newSentDate = jsonObject.getString("sentdate");

                    // Each getString throws if its key is absent, which drops the whole batch; an
                    // empty user array gives an empty list with the message still hidden.
                    JSONArray jsonArray = jsonObject.getJSONArray("user");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Doctor obj = new Doctor();
                        obj.setDoctor_picture(jsonArray.getJSONObject(i).getString("doctor_picture"));
                        obj.setName(jsonArray.getJSONObject(i).getString("name"));
                        obj.setProfile(jsonArray.getJSONObject(i).getString("profile"));
                        obj.setDoctor_id(jsonArray.getJSONObject(i).getString("doctor_id"));
                        obj.setIsCheck(0);
                        obj.setWeekdayWorkTimeShift1From(jsonArray.getJSONObject(i).getString("WeekdayWorkTimeShift1From"));
                        obj.setWeekdayWorkTimeShift1To(jsonArray.getJSONObject(i).getString("WeekdayWorkTimeShift1To"));

                        if (jsonArray.getJSONObject(i).getString("WeekdayWorkTimeShift2From").equalsIgnoreCase("null")) {
                            obj.setWeekdayWorkTimeShift2From("Not Available");
                        } else {
                            obj.setWeekdayWorkTimeShift2From(jsonArray.getJSONObject(i).getString("WeekdayWorkTimeShift2From"));
                        }

                        if (jsonArray.getJSONObject(i).getString("WeekdayWorkTimeShift2To").equalsIgnoreCase("null")) {
                            obj.setWeekdayWorkTimeShift2To("Not Available");
                        } else {
                            obj.setWeekdayWorkTimeShift2To(jsonArray.getJSONObject(i).getString("WeekdayWorkTimeShift2To"));
                        }
                        newDoctorList.add(obj);
                    }
                    doctorList = newDoctorList;
                    sentDate = newSentDate;

                    doctorAdapter = new AdapterDoctorListForAppointment(NewActivityDoctorListForAppointment.this, doctorList);
                    list_doctor.setAdapter(doctorAdapter);
                } else if (jsonObject.getString("status").equalsIgnoreCase("Failed")) {
                    // The server's message replaces the list; doctorList keeps its earlier
                    // contents but is hidden.
                    list_doctor.setVisibility(View.GONE);
                    txtDoctorNotAvlMsg.setVisibility(View.VISIBLE);
                    txtDoctorNotAvlMsg.setText(jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing key is only logged, leaving the visibility in
                // whatever state it reached and the adapter with the doctorList and sentDate it
                // was made from.
                e.printStackTrace();
            }
        }
    }
}
