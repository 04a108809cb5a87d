/*
 * Shows a doctor's half-hour appointment slots for one day and lets reception book an immediate
 * appointment for a member and an app user. initView runs once from onCreate. It reads the doctor,
 * patient and session times from the launching Intent and expands each session ("FROM"/"TO", plus
 * "FROM2"/"TO2" when present) into TimeSlot entries 30 minutes apart. It hands the combined list
 * to AdapterSlotForNewUserAndMember for the grid and shows the instant-booking button only once
 * the last slot is half an hour past. onClick sends the booking JSON through
 * WebUtil.threadBookAppointment, and HandlerBookAppointment reads the reply and returns to
 * MainActivity on success.
 */
package com.cyverix.reception.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyverix.reception.R;
import com.cyverix.reception.Utility.DateUtil;
import com.cyverix.reception.adapter.AdapterSlotForNewUserAndMember;
import com.cyverix.reception.model.TimeSlot;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.url.BaseUrl;
import com.cyverix.reception.webutil.WebUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also its own click listener, handling only the instant-booking button.
 */
public class ActivityDoctorTimeSlotForAppUserAndMember extends AppCompatActivity implements View.OnClickListener {


    private GridView grid_slots;
    TextView doctorNameView, patientNameView, doctorProfileView, bookInstantButton;
    /**
     * Filled from Intent extras in initView and passed unchanged to the slot adapter. The instant
     * booking sends the patient fields but fixed values for status, request type and creator.
     */
    String firstSlotStartTime, secondSlotFrom, secondSlotTo, doctorId, doctorName, doctorProfile,
            doctorPicUrl, sentDate, memberName, memberDob, memberAge, memberSex, memberBloodGroup,
            appUserName, appUserDob, appUserAge, appUserSex, appUserBloodGroup, appUserMobile,
            appUserAddress, slotDate, appointmentStatus, insertRequestFor, createdBy;
    private CircleImageView imgDoctorPic;
    Toolbar toolbar;
    AdapterSlotForNewUserAndMember slotAdapter;
    ArrayList<TimeSlot> timeSlots;
    ArrayList<TimeSlot> secondTimeSlots;
    float slotCount;
    /**
     * Loop cursors for slot expansion. lastFirstTime and lastSecondTime hold the previous slot as
     * HH:mm so each iteration adds 30 minutes to it; the formatted fields hold the same time as
     * hh:mm a.
     */
    String lastFirstTime, firstFormattedTime, secondSlotStartTime, lastSecondTime, secondFormattedTime;
    /**
     * Switch each loop from reading the session start to continuing from its cursor. They are
     * never reset, which holds because initView runs only once per instance.
     */
    boolean firstLoopStarted = false, secondLoopStarted = false;
    /**
     * cursorDate is used only by the second-session loop; the other two drive the instant-button
     * check at the end of initView.
     */
    Date cursorDate, currentDateTime, lastSlotDateTime;

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Select Time Slot");
        grid_slots = (GridView) findViewById(R.id.grid_slots);
        doctorNameView = (TextView) findViewById(R.id.txtDoctorName);
        patientNameView = (TextView) findViewById(R.id.txtPatinetName);
        doctorProfileView = (TextView) findViewById(R.id.txtDoctorProfile);
        imgDoctorPic = (CircleImageView) findViewById(R.id.imgDoctorPic);
        bookInstantButton = (TextView) findViewById(R.id.txtBook_instant_appointment);
        bookInstantButton.setOnClickListener(this);
        String from = getIntent().getStringExtra("FROM");
        String to = getIntent().getStringExtra("TO");
        // The Intent must carry "FROM2"; "Not Available" means there is no second session, and
        // then secondSlotFrom and secondSlotTo stay null. The checks further down re-read this
        // extra rather than testing those fields.
        if (!getIntent().getStringExtra("FROM2").equalsIgnoreCase("Not Available")) {
            secondSlotFrom = getIntent().getStringExtra("FROM2");
            secondSlotTo = getIntent().getStringExtra("TO2");
        }
        doctorId = getIntent().getStringExtra("DOCTOR_ID");
        doctorName = getIntent().getStringExtra("DR.NAME");
        doctorProfile = getIntent().getStringExtra("PROFILE");
        doctorPicUrl = getIntent().getStringExtra("DOCTOR_PIC");
        // The same extra feeds both fields. sentDate goes to the adapter, while slotDate is
        // stamped on every TimeSlot and later parsed as dd-MM-yyyy for the button check.
        sentDate = getIntent().getStringExtra("SENT_DATE");
        slotDate = getIntent().getStringExtra("SENT_DATE");
        memberName = getIntent().getStringExtra("member_name");
        memberDob = getIntent().getStringExtra("dob");
        memberAge = getIntent().getStringExtra("member_age");
        memberSex = getIntent().getStringExtra("member_sex");
        memberBloodGroup = getIntent().getStringExtra("member_blood_grp");
        appUserName = getIntent().getStringExtra("app_user_name");
        appUserDob = getIntent().getStringExtra("app_user_dob");
        appUserAge = getIntent().getStringExtra("app_user_age");
        appUserSex = getIntent().getStringExtra("app_user_sex");
        appUserBloodGroup = getIntent().getStringExtra("app_user_blood");
        appUserMobile = getIntent().getStringExtra("app_user_mobile");
        appUserAddress = getIntent().getStringExtra("app_user_add");
        appointmentStatus = getIntent().getStringExtra("appoint_status");
        insertRequestFor = getIntent().getStringExtra("insertrequestfor");
        createdBy = getIntent().getStringExtra("createdBy");

        patientNameView.setText(memberName);
        doctorNameView.setText(doctorName);
        doctorProfileView.setText(doctorProfile);
        // The stored picture path is appended to BaseUrl.BASE_URL_IMG. Glide shows a half-size
        // thumbnail first and caches both the source and the resized image on disk.
        Glide.with(ActivityDoctorTimeSlotForAppUserAndMember.this).load(BaseUrl.BASE_URL_IMG + doctorPicUrl).
                thumbnail(0.5f).
                crossFade().
                diskCacheStrategy(DiskCacheStrategy.ALL).into(imgDoctorPic);

        // Keeps only the first whitespace-separated token of FROM. The HH:mm parse then reads the
        // leading hour and minute, so "14:00" becomes "02:00 PM".
        StringTokenizer stringTokenizer = new StringTokenizer(from);
        String fromTime = stringTokenizer.nextToken();
        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");

        try {
            // If parsing fails, firstSlotStartTime stays null and the first slot gets a null time.
            firstSlotStartTime = displayFormat.format(parseFormat.parse(fromTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The session start is itself the first slot; the loops add slots after it, so each
        // session yields one entry more than its loop iterations.
        timeSlots = new ArrayList<>();
        TimeSlot timeSlot = new TimeSlot();
        timeSlot.setTime(firstSlotStartTime);
        timeSlot.setDate(slotDate);
        timeSlots.add(timeSlot);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        Date date1 = null;
        try {
            // An HH:mm parse fills only hour and minute on the same base day, so subtracting the
            // two gives the session length in milliseconds. Both extras must parse, or date1/date2
            // stay null and the subtraction throws.
            date1 = simpleDateFormat.parse(to);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date date2 = null;
        try {
            date2 = simpleDateFormat.parse(from);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Example: from 10:00 to 12:30 gives 9,000,000 ms, which becomes "2.30" below; the minute
        // part is not zero-padded, so 2h05 becomes "2.5". A session that ends past midnight gets a
        // day added, so 22:00 to 00:30 is 2h30.
        long difference = DateUtil.shiftLength(date2, date1);

        // Session length as "hours.minutes", used to work out how many 30-minute slots follow the first one
        String availability = String.valueOf((int) (difference / (1000 * 60 * 60))) + "." + String.valueOf((int) (difference / (1000 * 60)) % 60);

        // Every branch adds one slot per whole half hour in the session, so no slot starts after
        // it ends. Sessions ending in 45 minutes: for 1h45 slotCount is 3, so three slots follow
        // the start.
        if (availability.contains(".45")) {
            slotCount = difference / (1000 * 60 * 30);
            // Starting from 10:00, three iterations add 10:30, 11:00 and 11:30.
            for (int i = 0; i < slotCount; i++) {

                SimpleDateFormat stepFormat = new SimpleDateFormat("HH:mm");

                Date date3 = null;

                try {
                    // The first iteration starts from the first five characters of FROM; later
                    // ones continue from lastFirstTime, so each added slot is 30 minutes after the
                    // previous one.
                    if (firstLoopStarted) {
                        date3 = stepFormat.parse(lastFirstTime);
                    } else {
                        date3 = stepFormat.parse(from.substring(0, 5));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar cal = Calendar.getInstance();
                cal.setTime(date3);
                // Calendar rolls past midnight, so 23:45 plus 30 minutes formats as 00:15.
                cal.add(Calendar.MINUTE, 30);
                lastFirstTime = stepFormat.format(cal.getTime());

                // HH:mm output holds no whitespace, so the token is the whole string.
                StringTokenizer stringTokenizer6 = new StringTokenizer(lastFirstTime);
                lastFirstTime = stringTokenizer6.nextToken();

                SimpleDateFormat parseFormat6 = new SimpleDateFormat("HH:mm");
                SimpleDateFormat displayFormat6 = new SimpleDateFormat("hh:mm a");

                try {
                    // Converts to 12-hour form with an AM/PM marker, for example "13:30" to "01:30
                    // PM".
                    firstFormattedTime = displayFormat6.format(parseFormat6.parse(lastFirstTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                firstLoopStarted = true;

                TimeSlot loopTimeSlot = new TimeSlot();
                loopTimeSlot.setTime(firstFormattedTime);
                loopTimeSlot.setDate(slotDate);
                timeSlots.add(loopTimeSlot);

            }
        } else if (availability.contains(".15")) {
            // Sessions ending in 15 minutes. For 1h15 slotCount is 2.
            slotCount = difference / (1000 * 60 * 30);
            for (int i = 0; i < slotCount; i++) {
                SimpleDateFormat stepFormat = new SimpleDateFormat("HH:mm");

                Date date3 = null;

                try {
                    if (firstLoopStarted) {
                        date3 = stepFormat.parse(lastFirstTime);
                    } else {
                        date3 = stepFormat.parse(from.substring(0, 5));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar cal = Calendar.getInstance();
                cal.setTime(date3);
                cal.add(Calendar.MINUTE, 30);
                lastFirstTime = stepFormat.format(cal.getTime());

                StringTokenizer stringTokenizer6 = new StringTokenizer(lastFirstTime);
                lastFirstTime = stringTokenizer6.nextToken();

                SimpleDateFormat parseFormat6 = new SimpleDateFormat("HH:mm");
                SimpleDateFormat displayFormat6 = new SimpleDateFormat("hh:mm a");

                try {
                    firstFormattedTime = displayFormat6.format(parseFormat6.parse(lastFirstTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                firstLoopStarted = true;

                TimeSlot loopTimeSlot = new TimeSlot();
                loopTimeSlot.setTime(firstFormattedTime);
                loopTimeSlot.setDate(slotDate);
                timeSlots.add(loopTimeSlot);

            }
        } else {

            // All other lengths. "2.0" gives 4 iterations, "2.30" five and "1.5" (1h05) two.
            for (int i = 0; i < difference / (1000 * 60 * 30); i++) {
                SimpleDateFormat stepFormat = new SimpleDateFormat("HH:mm");

                Date date3 = null;

                try {
                    if (firstLoopStarted) {
                        date3 = stepFormat.parse(lastFirstTime);
                    } else {
                        date3 = stepFormat.parse(from.substring(0, 5));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                Calendar cal = Calendar.getInstance();
                cal.setTime(date3);
                cal.add(Calendar.MINUTE, 30);
                lastFirstTime = stepFormat.format(cal.getTime());

                StringTokenizer stringTokenizer6 = new StringTokenizer(lastFirstTime);
                lastFirstTime = stringTokenizer6.nextToken();

                SimpleDateFormat parseFormat6 = new SimpleDateFormat("HH:mm");
                SimpleDateFormat displayFormat6 = new SimpleDateFormat("hh:mm a");

                try {
                    firstFormattedTime = displayFormat6.format(parseFormat6.parse(lastFirstTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                firstLoopStarted = true;

                TimeSlot loopTimeSlot = new TimeSlot();
                loopTimeSlot.setTime(firstFormattedTime);
                loopTimeSlot.setDate(slotDate);
                timeSlots.add(loopTimeSlot);


            }
        }

        // The toolbar's up arrow acts as the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Expands the second session the same way as the first, into its own list.
        if (!getIntent().getStringExtra("FROM2").equalsIgnoreCase("Not Available")) {
            StringTokenizer stringTokenizer2 = new StringTokenizer(secondSlotFrom);
            String fromTime2 = stringTokenizer2.nextToken();
            SimpleDateFormat parseFormat2 = new SimpleDateFormat("HH:mm");
            SimpleDateFormat displayFormat2 = new SimpleDateFormat("hh:mm a");

            try {
                secondSlotStartTime = displayFormat2.format(parseFormat2.parse(fromTime2));
            } catch (ParseException e) {
                e.printStackTrace();
            }


            secondTimeSlots = new ArrayList<>();
            TimeSlot secondTimeSlot = new TimeSlot();
            secondTimeSlot.setTime(secondSlotStartTime);
            secondTimeSlot.setDate(slotDate);
            secondTimeSlots.add(secondTimeSlot);

            SimpleDateFormat secondFormat = new SimpleDateFormat("HH:mm");
            Date date4 = null;
            try {
                date4 = secondFormat.parse(secondSlotTo);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date date5 = null;
            try {
                date5 = secondFormat.parse(secondSlotFrom);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long differnce = DateUtil.shiftLength(date5, date4);
            // One slot per whole half hour, as in the first session, so 3h adds six slots after the
            // second session's start and 1h05 two.
            for (int i = 0; i < differnce / (1000 * 60 * 30); i++) {

                SimpleDateFormat secondStepFormat = new SimpleDateFormat("HH:mm");

                try {
                    if (secondLoopStarted) {
                        cursorDate = secondStepFormat.parse(lastSecondTime);
                    } else {
                        cursorDate = secondStepFormat.parse(secondSlotFrom.substring(0, 5));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                Calendar cal2 = Calendar.getInstance();
                cal2.setTime(cursorDate);
                cal2.add(Calendar.MINUTE, 30);
                lastSecondTime = secondStepFormat.format(cal2.getTime());

                StringTokenizer stringTokenizer7 = new StringTokenizer(lastSecondTime);
                lastSecondTime = stringTokenizer7.nextToken();

                SimpleDateFormat parseFormat7 = new SimpleDateFormat("HH:mm");
                SimpleDateFormat displayFormat7 = new SimpleDateFormat("hh:mm a");

                try {
                    secondFormattedTime = displayFormat7.format(parseFormat7.parse(lastSecondTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                secondLoopStarted = true;

                TimeSlot loopSecondTimeSlot = new TimeSlot();
                loopSecondTimeSlot.setTime(secondFormattedTime);
                loopSecondTimeSlot.setDate(slotDate);
                secondTimeSlots.add(loopSecondTimeSlot);

            }
        }

        if (getIntent().getStringExtra("FROM2").equalsIgnoreCase("Not Available")) {
            // Only the first session is shown.
            slotAdapter = new AdapterSlotForNewUserAndMember(ActivityDoctorTimeSlotForAppUserAndMember.this, timeSlots, doctorId,
                    memberName, memberDob, memberAge, memberSex, memberBloodGroup, appUserName, appUserDob,
                    appUserAge, appUserSex, appUserBloodGroup, appUserMobile, appUserAddress, sentDate, appointmentStatus, insertRequestFor, createdBy);
            grid_slots.setAdapter(slotAdapter);
        } else {
            // Second-session slots are appended after the first session's. The last list entry,
            // used for the button check below, therefore comes from the second session.
            timeSlots.addAll(secondTimeSlots);
            slotAdapter = new AdapterSlotForNewUserAndMember(ActivityDoctorTimeSlotForAppUserAndMember.this, timeSlots, doctorId,
                    memberName,  memberDob, memberAge, memberSex, memberBloodGroup, appUserName, appUserDob,
                    appUserAge, appUserSex, appUserBloodGroup, appUserMobile, appUserAddress, sentDate, appointmentStatus, insertRequestFor, createdBy);
            grid_slots.setAdapter(slotAdapter);
        }

        // Now minus 30 minutes is formatted and parsed again with the same pattern. This drops
        // seconds, so it compares with slot times at minute precision.
        SimpleDateFormat slotDateTimeFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");

        Calendar thresholdCalendar = Calendar.getInstance();
        thresholdCalendar.add(Calendar.MINUTE, -30);

        SimpleDateFormat thresholdFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        String thirty_minute_before_time = thresholdFormat.format(thresholdCalendar.getTime());

        try {
            currentDateTime = slotDateTimeFormat.parse(thirty_minute_before_time);
            // Joins the last slot's date and time, so SENT_DATE must be dd-MM-yyyy for this
            // pattern to match.
            lastSlotDateTime = slotDateTimeFormat.parse(timeSlots.get(timeSlots.size() - 1).getDate() + " " + timeSlots.get(timeSlots.size() - 1).getTime());
            // Example: last slot 12:00. At 12:20 the shifted time 11:50 is before it, so the
            // button hides; at 12:45 it is 12:15, so the button shows.
            if (currentDateTime.before(lastSlotDateTime)) {
                bookInstantButton.setVisibility(View.GONE);
            } else {
                bookInstantButton.setVisibility(View.VISIBLE);
            }
        } catch (ParseException e) {
            // On a parse failure the button keeps whatever visibility the layout gives it.
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.txtBook_instant_appointment:
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("Patient_member_name", memberName);
                    jsonObject.put("Patient_member_birth_date", memberDob);
                    jsonObject.put("Patient_member_age", memberAge);
                    jsonObject.put("Patient_member_sex", memberSex);
                    // The blood group is left out when it still holds the "select blood group"
                    // placeholder. memberBloodGroup and appUserBloodGroup must be non-null here.
                    if (!memberBloodGroup.equalsIgnoreCase("select blood group")) {
                        jsonObject.put("Patient_member_blood_group", memberBloodGroup);
                    }
                    jsonObject.put("Patient_appuser_name", appUserName);
                    jsonObject.put("Patient_appuser_birth_date", appUserDob);
                    jsonObject.put("Patient_appuser_age", appUserAge);
                    jsonObject.put("Patient_appuser_sex", appUserSex);
                    if (!appUserBloodGroup.equalsIgnoreCase("select blood group")) {
                        jsonObject.put("Patient_appuser_blood_group", appUserBloodGroup);
                    }
                    jsonObject.put("patient_appuser_mobile", appUserMobile);
                    jsonObject.put("patient_appuser_address", appUserAddress);
                    // Booking time is the current clock, formatted through DateUtil as a 12-hour
                    // date string.
                    jsonObject.put("datetime", DateUtil.timeStampToDate12Hr(String.valueOf(System.currentTimeMillis())));
                    // Hospital and receptionist ids come from stored preferences, not from the
                    // Intent.
                    jsonObject.put("hospital_id", Pref.getmInstance(ActivityDoctorTimeSlotForAppUserAndMember.this).getHospitalId());
                    jsonObject.put("receptionist_id", Pref.getmInstance(ActivityDoctorTimeSlotForAppUserAndMember.this).getReceptionistId());
                    jsonObject.put("doctor_id", doctorId);
                    // These three values are fixed for instant bookings, whatever the Intent
                    // supplied for status, request type and creator.
                    jsonObject.put("appointment_status", "Inqueue");
                    jsonObject.put("insertrequestfor", "Member and AppUser");
                    jsonObject.put("created_by", "Reception");
                    Log.d("test24", "json:" + jsonObject);
                    // The handler is created here on the UI thread, so its replies are handled on
                    // the UI thread.
                    WebUtil.threadBookAppointment(ActivityDoctorTimeSlotForAppUserAndMember.this, jsonObject, new HandlerBookAppointment());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_doctortimeslot_for_user_and_member);
        initView();
    }

    /**
     * Receives the booking reply as a JSON string in msg.obj.
     */
    class HandlerBookAppointment extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = msg.obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(json);
                {
                    // Only a "Success" status is acted on; any other status shows nothing. A
                    // missing key raises JSONException, which is caught below.
                    if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                        Toast.makeText(ActivityDoctorTimeSlotForAppUserAndMember.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(ActivityDoctorTimeSlotForAppUserAndMember.this, MainActivity.class);
                        // CLEAR_TOP removes any activities stacked above an existing MainActivity,
                        // including this one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

}
