/*
 * Lets the user pick a doctor for an appointment that involves both an app user and one of their
 * members, with both sets of details shown. initView reads the member and app user data from the
 * launching intent and sets up a date strip covering the next two months. It asks WebUtil for that
 * day's doctors, first for today and then on every tapped date. HandlerDoctorList fills the shared
 * doctors list and sentDate from each reply. A list click then forwards the chosen doctor,
 * sentDate and both people's details to ActivityDoctorTimeSlotForAppUserAndMember.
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

public class ActivityDoctorAppointmentForAppUserAndMember extends AppCompatActivity {
    private ImageView img_patient_pic;
    private TextView txtPatientName,txtPatientAge,txtPatientSex,txtDoctorNotAvlMsg,txtMemberName,txtMemberAge,txtMemberSex;
    /**
     * Written only by HandlerDoctorList on a Success reply and read by position when a row is
     * clicked. Replacing it whole on each reply keeps it in step with the adapter.
     */
    ArrayList<Doctor> doctors;
    AdapterDoctorListForAppointment doctorAdapter;
    private ListView list_doctor;
    Toolbar toolbar;
    /**
     * The sentdate from the last Success reply, sent on as SENT_DATE. It is null until the first
     * Success reply.
     */
    String sentDate;

    private HorizontalCalendar horizontalCalendar;

    /**
     * Called from onCreate after setContentView, which every lookup here depends on. The three
     * member text views must exist in this layout as well as the patient ones. The intent values
     * are held in final locals so the click listener can capture them.
     */
    private  void initView(){
        toolbar=(Toolbar) findViewById(R.id.toolbar);
        list_doctor=(ListView)findViewById(R.id.list_doctor);
        img_patient_pic=(ImageView)findViewById(R.id.img_patient_pic);
        txtPatientName=(TextView)findViewById(R.id.txtPatientName);
        txtPatientAge=(TextView)findViewById(R.id.txtPatientAge) ;
        txtPatientSex=(TextView)findViewById(R.id.txtPatientSex);
        txtDoctorNotAvlMsg=(TextView)findViewById(R.id.txtDoctorNotAvlMsg);
        txtMemberName=(TextView)findViewById(R.id.txtMemberName);
        txtMemberAge=(TextView)findViewById(R.id.txtMemberAge);
        txtMemberSex=(TextView)findViewById(R.id.txtMemberSex);

        // The toolbar has to become the action bar before getSupportActionBar can set its up arrow
        // and title.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Select Doctor for Appointment");

        // The incoming keys are the Patient_member_ and Patient_appuser_ names, plus two
        // lower-case patient_appuser_ keys. All of them must match what the launching screen puts
        // in.
        final String memberName=getIntent().getStringExtra("Patient_member_name");
        final String memberDob=getIntent().getStringExtra("Patient_member_birth_date");
        // Both ages are read as ints and default to 0, so a missing extra shows "0". They are
        // turned into Strings here and forwarded as Strings.
        final String memberAge=String.valueOf(getIntent().getIntExtra("Patient_member_age",0));
        final String memberSex=getIntent().getStringExtra("Patient_member_sex");
        final String memberBlood=getIntent().getStringExtra("Patient_member_blood_group");
        final String appUserName=getIntent().getStringExtra("Patient_appuser_name");
        final String appUserDob=getIntent().getStringExtra("Patient_appuser_birth_date");
        final String appUserAge=String.valueOf(getIntent().getIntExtra("Patient_appuser_age",0));
        final String appUserSex=getIntent().getStringExtra("Patient_appuser_sex");
        final String appUserBlood=getIntent().getStringExtra("Patient_appuser_blood_group");
        final String appUserMobile=getIntent().getStringExtra("patient_appuser_mobile");
        final String appUserAddress=getIntent().getStringExtra("patient_appuser_address");
        final String appointmentStatus=getIntent().getStringExtra("appointment_status");
        final String insertRequestFor=getIntent().getStringExtra("insertrequestfor");
        final String createdBy=getIntent().getStringExtra("created_by");


        txtPatientName.setText(appUserName);
        txtPatientAge.setText(appUserAge);
        txtPatientSex.setText(appUserSex);
        txtMemberName.setText(memberName);
        txtMemberAge.setText(memberAge);
        txtMemberSex.setText(memberSex);

        /** start from now */
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.MONTH, 0);

        /** end after 2 months from now */
        Calendar endDate = Calendar.getInstance();
        // The range runs from now until two months on, for example from day 10 of one month to day
        // 10 two months later.
        endDate.add(Calendar.MONTH, 2);

        Calendar defaultSelectedDate = Calendar.getInstance();


        // Shows five dates at once, each with the short month, the day number and the short
        // weekday. The second colour of each pair marks the selected date, which makes its day
        // number yellow. Today is selected first, matching the initial request.
        horizontalCalendar = new HorizontalCalendar.Builder(ActivityDoctorAppointmentForAppUserAndMember.this,R.id.calendarView)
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


        // The first load uses today's date in the day-month-year pattern, so day 5 of month 3
        // gives 05-03 and then the four-digit year. It needs no tap, so the list fills as soon as
        // the reply is handled.
        JSONObject obj= new JSONObject();
        try {
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
            String formattedDate = simpleDateFormat.format(date);
            obj.put("hospital_id", Pref.getmInstance(ActivityDoctorAppointmentForAppUserAndMember.this).getHospitalId());
            obj.put("datetime",formattedDate);
            obj.put("receptionist_id",Pref.getmInstance(ActivityDoctorAppointmentForAppUserAndMember.this).getReceptionistId());
            // A new HandlerDoctorList is made on the main thread here, so the reply is handled on
            // the main thread where views can be changed.
            WebUtil.threadLoadDoctorList(ActivityDoctorAppointmentForAppUserAndMember.this,obj,new HandlerDoctorList());
        } catch (JSONException e) {
            e.printStackTrace();
        }





        // Each tapped date sends a new request with hospital_id and receptionist_id from Pref and
        // a datetime made by DateUtil.timeStampToDate from the date's epoch milliseconds. The
        // toast shows that same converted text. Every handled reply overwrites doctors, sentDate
        // and the adapter, so the last reply handled decides what is listed.
        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Calendar date, int position) {
                String selectedDateStr = DateFormat.format("EEE, MMM d, yyyy", date).toString();
                Toast.makeText(ActivityDoctorAppointmentForAppUserAndMember.this, DateUtil.timeStampToDate(String.valueOf(date.getTimeInMillis())), Toast.LENGTH_LONG).show();
                JSONObject obj= new JSONObject();
                try {
                    obj.put("hospital_id", Pref.getmInstance(ActivityDoctorAppointmentForAppUserAndMember.this).getHospitalId());
                    obj.put("datetime",DateUtil.timeStampToDate(String.valueOf(date.getTimeInMillis())));
                    obj.put("receptionist_id",Pref.getmInstance(ActivityDoctorAppointmentForAppUserAndMember.this).getReceptionistId());
                    WebUtil.threadLoadDoctorList(ActivityDoctorAppointmentForAppUserAndMember.this,obj,new HandlerDoctorList());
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

        // Uses the clicked row's position as an index into doctors. The adapter is built from that
        // list, so the position always matches.
        list_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(ActivityDoctorAppointmentForAppUserAndMember.this, ActivityDoctorTimeSlotForAppUserAndMember.class);
                intent.putExtra("FROM",doctors.get(i).getWeekdayWorkTimeShift1From());
                intent.putExtra("TO",doctors.get(i).getWeekdayWorkTimeShift1To());
                intent.putExtra("FROM2",doctors.get(i).getWeekdayWorkTimeShift2From());
                intent.putExtra("TO2",doctors.get(i).getWeekdayWorkTimeShift2To());
                intent.putExtra("DOCTOR_ID",doctors.get(i).getDoctor_id());
                intent.putExtra("DR.NAME",doctors.get(i).getName());
                intent.putExtra("PROFILE",doctors.get(i).getProfile());
                intent.putExtra("DOCTOR_PIC",doctors.get(i).getDoctor_picture());
                intent.putExtra("SENT_DATE",sentDate);
                // Member values go out under new names (member_name, dob, member_age, member_sex,
                // member_blood_grp). The receiving screen must read these exact keys.
                intent.putExtra("member_name",memberName);
                intent.putExtra("dob",memberDob);
                intent.putExtra("member_age",memberAge);
                intent.putExtra("member_sex",memberSex);
                intent.putExtra("member_blood_grp",memberBlood);
                intent.putExtra("app_user_name",appUserName);
                intent.putExtra("app_user_dob",appUserDob);
                intent.putExtra("app_user_age",appUserAge);
                intent.putExtra("app_user_sex",appUserSex);
                intent.putExtra("app_user_blood",appUserBlood);
                intent.putExtra("app_user_mobile",appUserMobile);
                intent.putExtra("app_user_add",appUserAddress);
                // The status and creator are sent as appoint_status and createdBy, not under the
                // keys they were read with. insertrequestfor keeps its name.
                intent.putExtra("appoint_status",appointmentStatus);
                intent.putExtra("insertrequestfor",insertRequestFor);
                intent.putExtra("createdBy",createdBy);
                // If a time-slot screen is already in the back stack, the screens above it are
                // cleared rather than another copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctorappoint_for_user_and_member);
        initView();
    }

    /**
     * Parses one doctor-list reply given as JSON text in msg.obj. It only acts on a status of
     * Success or Failed, compared without case, and any other status changes nothing on screen.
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
                    // A new list per reply keeps doctors from different dates apart; it and its
                    // date replace doctors and sentDate once the whole reply is read.
                    ArrayList<Doctor> newDoctors= new ArrayList<>();
                    String newSentDate=jsonObject.getString("sentdate");
                    // Each entry in the user array becomes one Doctor. The fields are read by
                    // exact key, so a missing key throws and ends the loop.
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
                            // The two shift-2 bounds are checked separately, so one can read Not
                            // Available while the other keeps its time.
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
                    // The adapter is rebuilt on every Success reply and bound to the new list, so
                    // the clicked positions match its rows.
                    doctorAdapter= new AdapterDoctorListForAppointment(ActivityDoctorAppointmentForAppUserAndMember.this,doctors);
                    list_doctor.setAdapter(doctorAdapter);
                }else if (jsonObject.getString("status").equalsIgnoreCase("Failed")){
                    list_doctor.setVisibility(View.GONE);
                    txtDoctorNotAvlMsg.setVisibility(View.VISIBLE);
                    txtDoctorNotAvlMsg.setText(jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                // Parsing stops at the first missing key or malformed text. If that happens inside
                // the loop, the list is already visible but still shows the previous adapter,
                // with the doctors and sentDate its rows were made from.
                e.printStackTrace();
            }
        }
    }
}
