/*
 * Shows a patient's name, age and gender from the launching intent and lists the doctors available
 * on a day picked from a horizontal calendar. The list loads once for today when the screen opens
 * and again each time a date is tapped; each load sends the hospital id, receptionist id and date
 * through WebUtil.threadLoadDoctorList, and the reply arrives in HandlerDoctorList. That handler
 * rebuilds doctorList and the adapter together and stores the server's sentdate. Tapping a doctor
 * forwards that doctor's shift times, the stored sentDate and every patient extra to
 * ActivityDoctorTimeSlotForNewMember.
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
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyverix.reception.R;
import com.cyverix.reception.Utility.DateUtil;
import com.cyverix.reception.adapter.AdapterDoctorListForAppointment;
import com.cyverix.reception.model.Doctor;
import com.cyverix.reception.pref.Pref;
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

public class ActivityDoctorAppointmentForNewMember extends AppCompatActivity
{
    Toolbar toolbar;
    private ListView list_doctor;
    private HorizontalCalendar horizontalCalendar;
    private TextView txtPatientName, txtPatientAge, txtPatientSex,txtDoctorNotAvlMsg;
    private ImageView img_patient_pic;
    /**
     * Replaced by a new list on each successful reply, together with doctorAdapter, so a tapped
     * row position always indexes the list the visible adapter was built from.
     */
    ArrayList<Doctor> doctorList;
    AdapterDoctorListForAppointment doctorAdapter;
    /**
     * Date string taken from the last successful reply's sentdate field and passed on as
     * SENT_DATE; it stays null until the first reply succeeds.
     */
    String sentDate;

    /**
     * Binds the views, fills the patient header, builds the calendar, starts the first doctor load
     * and wires the calendar, back arrow and list listeners. Called once from onCreate after
     * setContentView, because findViewById needs the inflated layout.
     */
    private void initView()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        list_doctor = (ListView) findViewById(R.id.list_doctor);
        img_patient_pic=(ImageView) findViewById(R.id.img_patient_pic);
        txtPatientName=(TextView) findViewById(R.id.txtPatientName);
        txtPatientAge=(TextView) findViewById(R.id.txtPatientAge);
        txtPatientSex=(TextView) findViewById(R.id.txtPatientSex);
        txtDoctorNotAvlMsg=(TextView) findViewById(R.id.txtDoctorNotAvlMsg);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Select Doctor for Appointment");

        String parentId=getIntent().getStringExtra("parent_id");
        String parentName=getIntent().getStringExtra("parent_name");
        String parentPhone=getIntent().getStringExtra("parent_phone");
        // These values are final because the list item listener below reads them long after this
        // method returns.
        final String memberName=getIntent().getStringExtra("member_name");
        final String memberDob=getIntent().getStringExtra("member_dob");
        // A missing member_age extra defaults to 0, so the header then shows "0" rather than being
        // blank.
        final String memberAge=String.valueOf(getIntent().getIntExtra("member_age",0));
        final String memberGender=getIntent().getStringExtra("member_gender");
        final String memberBlood=getIntent().getStringExtra("member_blood");
        String parentAdd=getIntent().getStringExtra("parent_add");

        txtPatientName.setText(memberName);
        txtPatientAge.setText(memberAge);

        txtPatientSex.setText(memberGender);

        /* starts in the current month */
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.MONTH, 0);

        /* ends two months from now */
        Calendar endDate = Calendar.getInstance();
        // Together with the start this gives the calendar about two months of selectable days,
        // with five dates visible at once.
        endDate.add(Calendar.MONTH, 2);

        // Today is preselected, which matches the date the first request below sends.
        Calendar defaultSelectedDate = Calendar.getInstance();

        horizontalCalendar = new HorizontalCalendar.Builder(this, R.id.calendarView)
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

        // First load for today, sent without waiting for a calendar tap; without it the list would
        // stay empty until the user picks a date.
        JSONObject json=new JSONObject();
        try
        {
            Date dateobj = Calendar.getInstance().getTime();
            // Day first and zero padded, so day 5 of month 3 is sent as "05-03-" followed by the
            // four-digit year.
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            String date = df.format(dateobj);
            json.put("hospital_id", Pref.getmInstance(ActivityDoctorAppointmentForNewMember.this).getHospitalId());
            json.put("datetime",date);
            json.put("receptionist_id",Pref.getmInstance(ActivityDoctorAppointmentForNewMember.this).getReceptionistId());

            // Each request gets its own HandlerDoctorList; because it is created here on the main
            // thread, its replies are handled on the UI thread.
            WebUtil.threadLoadDoctorList(ActivityDoctorAppointmentForNewMember.this,json, new HandlerDoctorList());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Calendar date, int position) {
                String selectedDateStr = DateFormat.format("EEE, MMM d, yyyy", date).toString();

                // Shows the same date string that is sent as datetime in the request below.
                Toast.makeText(ActivityDoctorAppointmentForNewMember.this, DateUtil.timeStampToDate(String.valueOf(date.getTimeInMillis())), Toast.LENGTH_LONG).show();
                JSONObject json=new JSONObject();
                try
                {
                    json.put("hospital_id", Pref.getmInstance(ActivityDoctorAppointmentForNewMember.this).getHospitalId());
                    // The chosen day goes to the server as DateUtil.timeStampToDate of its
                    // millisecond time, not through the dd-MM-yyyy formatter used for the first
                    // load.
                    json.put("datetime",DateUtil.timeStampToDate(String.valueOf(date.getTimeInMillis())));
                    json.put("receptionist_id",Pref.getmInstance(ActivityDoctorAppointmentForNewMember.this).getReceptionistId());

                    WebUtil.threadLoadDoctorList(ActivityDoctorAppointmentForNewMember.this,json, new HandlerDoctorList());
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        // Rows only exist after a successful reply has set an adapter, so doctorList is filled by
        // the time this runs.
        list_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                Intent intent=new Intent(ActivityDoctorAppointmentForNewMember.this,ActivityDoctorTimeSlotForNewMember.class);
                // Shift 2 values may be the text "Not Available", set by HandlerDoctorList when
                // the server sent null.
                intent.putExtra("FROM",doctorList.get(position).getWeekdayWorkTimeShift1From());
                intent.putExtra("TO",doctorList.get(position).getWeekdayWorkTimeShift1To());
                intent.putExtra("FROM2",doctorList.get(position).getWeekdayWorkTimeShift2From());
                intent.putExtra("TO2",doctorList.get(position).getWeekdayWorkTimeShift2To());
                intent.putExtra("DOCTOR_ID",doctorList.get(position).getDoctor_id());
                intent.putExtra("DR.NAME",doctorList.get(position).getName());
                intent.putExtra("PROFILE",doctorList.get(position).getProfile());
                intent.putExtra("DOCTOR_PIC",doctorList.get(position).getDoctor_picture());
                intent.putExtra("SENT_DATE",sentDate);
                intent.putExtra("parent_id",parentId);
                intent.putExtra("parent_name",parentName);
                intent.putExtra("parent_phone",parentPhone);
                intent.putExtra("member_name",memberName);
                intent.putExtra("member_dob",memberDob);
                intent.putExtra("member_age",memberAge);
                intent.putExtra("member_gender",memberGender);
                intent.putExtra("member_blood",memberBlood);
                intent.putExtra("parent_add",parentAdd);

                // If the time slot screen is already in the back stack, the activities above it
                // are cleared instead of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_app_for_new_member);
        initView();
    }
    /**
     * Receives the doctor list reply; msg.obj must be non-null and hold JSON text with a status
     * field.
     */
    class HandlerDoctorList extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            String result_send = msg.obj.toString();
            try
            {
                JSONObject jsonObject = new JSONObject(result_send);
                // Only "Success" and "Failed" change the screen; any other status leaves the list
                // and message as they were.
                if (jsonObject.getString("status").equalsIgnoreCase("Success"))
                {
                    // Hides any earlier "not available" message so the new list shows.
                    txtDoctorNotAvlMsg.setVisibility(View.GONE);
                    list_doctor.setVisibility(View.VISIBLE);

                    // The new list and date replace doctorList and sentDate once the whole reply
                    // is read.
                    ArrayList<Doctor> newDoctorList = new ArrayList<>();
                    String newSentDate=jsonObject.getString("sentdate");
                    JSONArray jsonArray = jsonObject.getJSONArray("user");
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        Doctor doctor = new Doctor();
                        doctor.setDoctor_picture(jsonArray.getJSONObject(i).getString("doctor_picture"));
                        doctor.setName(jsonArray.getJSONObject(i).getString("name"));
                        doctor.setProfile(jsonArray.getJSONObject(i).getString("profile"));
                        doctor.setDoctor_id(jsonArray.getJSONObject(i).getString("doctor_id"));
                        // Every doctor starts unchecked in the adapter.
                        doctor.setIsCheck(0);
                        doctor.setWeekdayWorkTimeShift1From(jsonArray.getJSONObject(i).getString("WeekdayWorkTimeShift1From"));
                        doctor.setWeekdayWorkTimeShift1To(jsonArray.getJSONObject(i).getString("WeekdayWorkTimeShift1To"));
                        // a JSON null comes back from getString as the text "null"
                        if(jsonArray.getJSONObject(i).getString("WeekdayWorkTimeShift2From").equalsIgnoreCase("null"))
                            doctor.setWeekdayWorkTimeShift2From("Not Available");
                        else
                            doctor.setWeekdayWorkTimeShift2From(jsonArray.getJSONObject(i).getString("WeekdayWorkTimeShift2From"));
                        if(jsonArray.getJSONObject(i).getString("WeekdayWorkTimeShift2To").equalsIgnoreCase("null"))
                            doctor.setWeekdayWorkTimeShift2To("Not Available");
                        else
                            doctor.setWeekdayWorkTimeShift2To(jsonArray.getJSONObject(i).getString("WeekdayWorkTimeShift2To"));


                        newDoctorList.add(doctor);

                    }
                    doctorList = newDoctorList;
                    sentDate = newSentDate;
                    // A fresh adapter is set on every reply so rows never mix doctors from two
                    // different dates.
                    doctorAdapter = new AdapterDoctorListForAppointment(ActivityDoctorAppointmentForNewMember.this, doctorList);
                    list_doctor.setAdapter(doctorAdapter);

                } else if (jsonObject.getString("status").equalsIgnoreCase("Failed"))
                {
                    // The list is hidden, so its stale doctorList cannot be tapped while the
                    // server message is shown.
                    list_doctor.setVisibility(View.GONE);
                    txtDoctorNotAvlMsg.setVisibility(View.VISIBLE);
                    txtDoctorNotAvlMsg.setText(jsonObject.getString("message"));
                }
            } catch (JSONException ex)
            {
                // A malformed reply or a missing key stops parsing here and leaves the screen
                // showing the previous state, with the doctorList and sentDate it was made from.
                ex.printStackTrace();
            }

        }
    }
}
