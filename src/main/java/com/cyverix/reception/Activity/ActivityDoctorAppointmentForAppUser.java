/*
 * Lets the user pick a doctor for an app user's appointment on a chosen day. initView reads the
 * patient details from the launching intent and shows them. It builds a horizontal date strip and
 * asks WebUtil for the doctor list for today, then again for each tapped day, each time passing a
 * HandlerDoctorList to receive the reply. The handler turns the reply into the doctors list and
 * sentDate. The list's click listener later reads both to open ActivityDoctorTimeSlotForAppUser
 * with the chosen doctor's shifts and the forwarded patient details. Items can only be clicked
 * once a Success reply has filled doctors and set the adapter.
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

public class ActivityDoctorAppointmentForAppUser extends AppCompatActivity{
    private ImageView img_patient_pic;
    private TextView txtPatientName,txtPatientAge,txtPatientSex,txtDoctorNotAvlMsg;
    /**
     * Filled only by HandlerDoctorList on a Success reply and read by position in the click
     * listener. Each reply replaces it rather than appending to it, so its positions always match
     * the current adapter.
     */
    ArrayList<Doctor> doctors;
    AdapterDoctorListForAppointment doctorAdapter;
    private ListView list_doctor;
    Toolbar toolbar;
    /**
     * The sentdate value from the most recent Success reply, forwarded unchanged as SENT_DATE. It
     * stays null until a Success reply has been handled.
     */
    String sentDate;


    private HorizontalCalendar horizontalCalendar;

    /**
     * Must run after setContentView, because every findViewById here looks in the inflated layout.
     * The patient values are kept as final locals so the click listener can forward them later
     * without reading the intent again.
     */
    private void initView(){
        toolbar=(Toolbar) findViewById(R.id.toolbar);
        list_doctor=(ListView)findViewById(R.id.list_doctor);
        img_patient_pic=(ImageView)findViewById(R.id.img_patient_pic);
        txtPatientName=(TextView)findViewById(R.id.txtPatientName);
        txtPatientAge=(TextView)findViewById(R.id.txtPatientAge) ;
        txtPatientSex=(TextView)findViewById(R.id.txtPatientSex);
        txtDoctorNotAvlMsg=(TextView)findViewById(R.id.txtDoctorNotAvlMsg);


        // setSupportActionBar has to come first, because the getSupportActionBar calls below
        // configure the toolbar it installs as the action bar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Select Doctor for Appointment");

        final String patientName=getIntent().getStringExtra("app_user_name");
        final String patientDob=getIntent().getStringExtra("app_user_DOB");
        // A missing age extra falls back to 0 and shows as "0". The age is then kept as a String
        // and forwarded under the same key as a String, not an int.
        final String patientAge=String.valueOf(getIntent().getIntExtra("app_user_age",0));
        final String patientSex=getIntent().getStringExtra("app_user_sex");
        final  String patientBlood=getIntent().getStringExtra("app_user_blood");
        final String patientMobile=getIntent().getStringExtra("app_user_mobile");
        final String patientAddress=getIntent().getStringExtra("app_user_add");
        final String appointmentStatus=getIntent().getStringExtra("appointment_status");
        final String insertRequestFor=getIntent().getStringExtra("insertrequestfor");
        final String createdBy=getIntent().getStringExtra("created_by");
        final String memberAddress=getIntent().getStringExtra("member_add");






        txtPatientName.setText(patientName);
        txtPatientAge.setText(patientAge);
        txtPatientSex.setText(patientSex);

        /** start from now */
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.MONTH, 0);

        /** end after 2 months from now */
        Calendar endDate = Calendar.getInstance();
        // Together with startDate, the strip runs from today to the same day of the month two
        // months ahead, for example from day 10 of one month to day 10 two months later.
        endDate.add(Calendar.MONTH, 2);

        Calendar defaultSelectedDate = Calendar.getInstance();


        // Five dates show at a time. Each cell shows the short month, the day number and the short
        // weekday. The first colour of each pair is for unselected cells and the second is for the
        // selected one, which gives the selected day number its yellow. The strip opens on today,
        // the same day the first request below asks for.
        horizontalCalendar = new HorizontalCalendar.Builder(ActivityDoctorAppointmentForAppUser.this,R.id.calendarView)
                .range(startDate,endDate)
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


        // The first request, for today, is built apart from the calendar listener. Its date uses
        // the day-month-year pattern, so day 5 of month 3 becomes 05-03 followed by the four-digit
        // year.
        JSONObject obj= new JSONObject();
        try {
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
            String formattedDate = simpleDateFormat.format(date);
            obj.put("hospital_id", Pref.getmInstance(ActivityDoctorAppointmentForAppUser.this).getHospitalId());
            obj.put("datetime",formattedDate);
            obj.put("receptionist_id",Pref.getmInstance(ActivityDoctorAppointmentForAppUser.this).getReceptionistId());
            // The reply arrives in handleMessage of a new HandlerDoctorList. The handler is
            // created here on the main thread, so handleMessage runs on the main thread and may
            // update views.
            WebUtil.threadLoadDoctorList(ActivityDoctorAppointmentForAppUser.this,obj,new HandlerDoctorList());
        } catch (JSONException e) {
            e.printStackTrace();
        }





        // Runs on each date tap and sends the same three fields as the first request. This time
        // datetime comes from DateUtil.timeStampToDate applied to the day's epoch milliseconds,
        // the same text the toast shows. Each handled reply replaces doctors, sentDate and the
        // adapter, so the list shows whichever reply was handled last.
        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Calendar date, int position) {
                String selectedDateStr = DateFormat.format("EEE, MMM d, yyyy", date).toString();
                Toast.makeText(ActivityDoctorAppointmentForAppUser.this, DateUtil.timeStampToDate(String.valueOf(date.getTimeInMillis())), Toast.LENGTH_LONG).show();
                JSONObject obj= new JSONObject();
                try {
                    obj.put("hospital_id", Pref.getmInstance(ActivityDoctorAppointmentForAppUser.this).getHospitalId());
                    obj.put("datetime",DateUtil.timeStampToDate(String.valueOf(date.getTimeInMillis())));
                    obj.put("receptionist_id",Pref.getmInstance(ActivityDoctorAppointmentForAppUser.this).getReceptionistId());
                    WebUtil.threadLoadDoctorList(ActivityDoctorAppointmentForAppUser.this,obj,new HandlerDoctorList());
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Position i indexes doctors directly. This works because the adapter is built from that
        // same list.
        list_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(ActivityDoctorAppointmentForAppUser.this, ActivityDoctorTimeSlotForAppUser.class);
                intent.putExtra("FROM",doctors.get(i).getWeekdayWorkTimeShift1From());
                intent.putExtra("TO",doctors.get(i).getWeekdayWorkTimeShift1To());
                intent.putExtra("FROM2",doctors.get(i).getWeekdayWorkTimeShift2From());
                intent.putExtra("TO2",doctors.get(i).getWeekdayWorkTimeShift2To());
                intent.putExtra("DOCTOR_ID",doctors.get(i).getDoctor_id());
                intent.putExtra("DR.NAME",doctors.get(i).getName());
                intent.putExtra("PROFILE",doctors.get(i).getProfile());
                intent.putExtra("DOCTOR_PIC",doctors.get(i).getDoctor_picture());
                intent.putExtra("SENT_DATE",sentDate);
                intent.putExtra("app_user_name",patientName);
                intent.putExtra("app_user_dob",patientDob);
                intent.putExtra("app_user_age",patientAge);
                intent.putExtra("app_user_sex",patientSex);
                intent.putExtra("app_user_blood",patientBlood);
                intent.putExtra("app_user_mobile",patientMobile);
                intent.putExtra("app_user_add",patientAddress);
                intent.putExtra("appointment_status",appointmentStatus);
                // Several outgoing keys differ from the incoming ones: insertrequestfor is read
                // but insertrequest_for is written, and app_user_DOB is read but app_user_dob is
                // written. They must match what ActivityDoctorTimeSlotForAppUser reads.
                intent.putExtra("insertrequest_for",insertRequestFor);
                intent.putExtra("created_by",createdBy);
                intent.putExtra("member_add",memberAddress);
                // If the time-slot screen is already in the back stack, the activities above it
                // are cleared instead of another copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_appointment_for_member_user);
        initView();
    }


    /**
     * Handles one doctor-list reply, expecting msg.obj to hold JSON text with a status field.
     * Success fills the list, Failed shows the server's message, and any other status leaves the
     * screen as it was.
     */
    class HandlerDoctorList extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result=msg.obj.toString();

            try {
                JSONObject jsonObject= new JSONObject(result);
                if (jsonObject.getString("status").equalsIgnoreCase("Success")){
                    txtDoctorNotAvlMsg.setVisibility(View.GONE);
                    list_doctor.setVisibility(View.VISIBLE);
                    // A fresh list each time, so doctors from an earlier date never mix with the
                    // new ones; it and its date replace doctors and sentDate once all is read.
                    ArrayList<Doctor> newDoctors= new ArrayList<>();
                    String newSentDate=jsonObject.getString("sentdate");
                    JSONArray jsonArray=jsonObject.getJSONArray("user");
                    for(int i=0; i<jsonArray.length(); i++){
                        Doctor doctor= new Doctor();
                        doctor.setDoctor_picture(jsonArray.getJSONObject(i).getString("doctor_picture"));
                        doctor.setName(jsonArray.getJSONObject(i).getString("name"));
                        doctor.setProfile(jsonArray.getJSONObject(i).getString("profile"));
                        doctor.setDoctor_id(jsonArray.getJSONObject(i).getString("doctor_id"));
                        doctor.setIsCheck(0);

                        doctor.setWeekdayWorkTimeShift1From(jsonArray.getJSONObject(i).getString("WeekdayWorkTimeShift1From"));
                        doctor.setWeekdayWorkTimeShift1To(jsonArray.getJSONObject(i).getString("WeekdayWorkTimeShift1To"));
                        // a JSON null comes back from getString as the text "null"
                        if (jsonArray.getJSONObject(i).getString("WeekdayWorkTimeShift2From").equalsIgnoreCase("null")){
                            // Each shift-2 bound is replaced on its own, so a doctor can end up
                            // with one real time and one Not Available.
                            doctor.setWeekdayWorkTimeShift2From("Not Available");
                        }else {
                            doctor.setWeekdayWorkTimeShift2From(jsonArray.getJSONObject(i).getString("WeekdayWorkTimeShift2From"));
                        }
                        if (jsonArray.getJSONObject(i).getString("WeekdayWorkTimeShift2To").equalsIgnoreCase("null")){
                            doctor.setWeekdayWorkTimeShift2To("Not Available");
                        }else {
                            doctor.setWeekdayWorkTimeShift2To(jsonArray.getJSONObject(i).getString("WeekdayWorkTimeShift2To"));
                        }
                        newDoctors.add(doctor);
                    }
                    doctors= newDoctors;
                    sentDate= newSentDate;
                    // The adapter is rebuilt on every Success reply, not notified of changes, so
                    // it always points at the new doctors list.
                    doctorAdapter= new AdapterDoctorListForAppointment(ActivityDoctorAppointmentForAppUser.this,doctors);
                    list_doctor.setAdapter(doctorAdapter);
                }else if (jsonObject.getString("status").equalsIgnoreCase("Failed")){
                    list_doctor.setVisibility(View.GONE);
                    txtDoctorNotAvlMsg.setVisibility(View.VISIBLE);
                    txtDoctorNotAvlMsg.setText(jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                // A missing key or malformed text stops parsing here. If that happens inside the
                // loop, the list has already been made visible while the old adapter stays in
                // place, with the doctors and sentDate its rows were made from.
                e.printStackTrace();
            }
        }
    }
}
