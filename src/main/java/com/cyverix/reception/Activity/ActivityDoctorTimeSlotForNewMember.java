/*
 * Shows a doctor's half-hour appointment slots for one date and lets reception book an instant
 * appointment for a family member. All input comes from the launching Intent: one or two sessions
 * as "HH:mm" start and end text, doctor details, and the parent and member details that go to the
 * grid adapter and the booking request. initView turns each session into a start slot plus one
 * slot per whole half hour, stamped with the sent date, and puts the second session's slots after
 * the first. It then shows the instant-booking button only when the last slot is at least half an
 * hour before now. Tapping the button posts a JSON booking through WebUtil, and
 * HandlerBookAppointment reads the reply and returns to MainActivity on success.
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
import com.cyverix.reception.adapter.AdapterSlotForNewMember;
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
 * Registers itself as the click listener, so the booking button is handled in onClick.
 */
public class ActivityDoctorTimeSlotForNewMember extends AppCompatActivity implements View.OnClickListener {

    private GridView grid_slots;

    /**
     * slots starts with the first session; if there is a second session, its slots are appended at
     * the end. secondSlots is only created when FROM2 is not "Not Available".
     */
    ArrayList<TimeSlot> slots,secondSlots;
    AdapterSlotForNewMember slotAdapter;

    /**
     * Both stay null for a single-session day; otherwise they hold the second session's raw start
     * and end text.
     */
    String fromTime2,toTime2;

    Toolbar toolbar;

    TextView doctorNameView, patientNameView, doctorProfileView,bookAppointmentView;
    private CircleImageView imgDoctorPic;
    String memberName, memberAge, memberGender, memberBlood, doctorId, doctorName, sentDate, doctorProfile, doctorPic, parentId, sentDateAlt;
    String parentName, parentPhone, memberDob,parentAddress;

    /**
     * lastSlotTime and secondSlotTimeText carry the previous slot's 24-hour "HH:mm" text between
     * loop passes. The Formatted fields hold the 12-hour text of the slot just made.
     */
    String lastSlotTime,firstSlotFormatted,secondSlotTimeText,secondSlotFormatted;
    String firstSlotTime, secondSlotStartTime;
    /**
     * Set only in the ".45" and ".15" branches. It holds the truncated long quotient of whole half
     * hours, stored as a float.
     */
    float slotCount;

    /**
     * Tell each session's loop whether to step from the session start or from the previous slot.
     * They are never reset, so slot building relies on initView running once per instance.
     */
    boolean firstSeriesStarted=false,secondSeriesStarted=false;

    /**
     * secondSlotDate is reused across passes of the second loop. currentLimitDate and lastSlotDate
     * are only used for the booking-button check.
     */
    Date secondSlotDate,currentLimitDate,lastSlotDate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_time_slot_for_new_member);
        // All setup, slot building included, happens here once per activity instance.
        initView();
    }

    /**
     * The order of steps matters. The first session's slots are built before the second's are
     * appended, and the button check reads the last entry of the final list. That entry always
     * exists because the start slot is added unconditionally.
     */
    private void initView() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just given the
        // toolbar. The home arrow is wired to onBackPressed further down.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Select Time Slot");

        grid_slots = (GridView) findViewById(R.id.grid_slots);
        doctorNameView = (TextView) findViewById(R.id.txtDoctorName);
        patientNameView = (TextView) findViewById(R.id.txtPatinetName);
        doctorProfileView = (TextView) findViewById(R.id.txtDoctorProfile);
        imgDoctorPic = (CircleImageView) findViewById(R.id.imgDoctorPic);
        bookAppointmentView = (TextView) findViewById(R.id.txtBook_instant_appointment);
        bookAppointmentView.setOnClickListener(ActivityDoctorTimeSlotForNewMember.this);

        // Both times are parsed with an "HH:mm" pattern from their first characters, and
        // SimpleDateFormat ignores trailing text such as seconds. FROM must have at least five
        // characters for the substring(0, 5) calls below.
        String fromTime = getIntent().getStringExtra("FROM");
        String toTime = getIntent().getStringExtra("TO");

        // FROM2 must be present, because a null extra throws here. "Not Available", in any letter
        // case, means the doctor has only one session that day.
        if (!getIntent().getStringExtra("FROM2").equalsIgnoreCase("Not Available")) {
            fromTime2 = getIntent().getStringExtra("FROM2");
            toTime2 = getIntent().getStringExtra("TO2");
        }

        Log.d("testtt", "FROM_1:" + fromTime);
        Log.d("testtt", "TO_1:" + toTime);

        Log.d("testtt", "FROM_2:" + fromTime2);
        Log.d("testtt", "TO_2:" + toTime2);

        doctorId = getIntent().getStringExtra("DOCTOR_ID");
        doctorName = getIntent().getStringExtra("DR.NAME");
        // sentDate is stamped on every slot and later parsed as "dd-MM-yyyy" for the button check,
        // so it must have that form.
        sentDate = getIntent().getStringExtra("SENT_DATE");
        doctorProfile = getIntent().getStringExtra("PROFILE");
        doctorPic = getIntent().getStringExtra("DOCTOR_PIC");
        sentDateAlt = getIntent().getStringExtra("SENT_DATE");
        parentId = getIntent().getStringExtra("parent_id");


        parentName = getIntent().getStringExtra("parent_name");
        parentPhone = getIntent().getStringExtra("parent_phone");
        memberName = getIntent().getStringExtra("member_name");
        memberDob = getIntent().getStringExtra("member_dob");
        memberAge = getIntent().getStringExtra("member_age");
        memberGender = getIntent().getStringExtra("member_gender");
        memberBlood = getIntent().getStringExtra("member_blood");
        parentAddress = getIntent().getStringExtra("parent_add");

        doctorNameView.setText(doctorName);
        patientNameView.setText(memberName);
        doctorProfileView.setText(doctorProfile);

        // Loads the picture from the image base URL plus the DOCTOR_PIC name. thumbnail(0.5f)
        // shows a half-size version first, and DiskCacheStrategy.ALL caches both the source and
        // the resized image.
        Glide.with(this)
                .load(BaseUrl.BASE_URL_IMG + doctorPic)
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgDoctorPic);

        // The tokenizer keeps only the text before the first whitespace. If parsing fails,
        // firstSlotTime stays null and the start slot gets a null time.
        StringTokenizer st = new StringTokenizer(fromTime);
        String time1 = st.nextToken();
        // converting 24 hours time to AM and PM (12 hours format)
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sdfs = new SimpleDateFormat("hh:mm a");
        Date dt = null;
        try {
            dt = sdf.parse(time1);
            // For example, "14:30" becomes "02:30 PM".
            firstSlotTime = sdfs.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The session start is always the first slot, even when the session is shorter than half
        // an hour.
        slots = new ArrayList<>();
        TimeSlot timeSlotObject = new TimeSlot();
        timeSlotObject.setTime(firstSlotTime);
        timeSlotObject.setDate(sentDate);
        slots.add(timeSlotObject);

        // date1 is parsed from TO and date2 from FROM, so shiftLength below receives the start
        // first.
        Date date1 = null, date2 = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");

        try {
            date1 = simpleDateFormat.parse(toTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            date2 = simpleDateFormat.parse(fromTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // duration written as "hours.minutes"; a session that ends past midnight gets a day added,
        // so 22:00 to 00:30 is 2h30
        long difference = DateUtil.shiftLength(date2, date1);
        // For 10:00 to 13:45, difference is 13,500,000 ms, hours is 3 and min is the total 225
        // minutes. min % 60 gives 45, so durationText is "3.45". Minutes are not zero-padded, so a
        // 3h05 session gives "3.5".
        int hours = (int) (difference / (1000 * 60 * 60));
        int min = (int) (difference / (1000 * 60));
        String durationText = String.valueOf(hours + "." + min % 60);

        // Only the minutes part selects the branch. Minutes of 45 or 15 match one of the first two
        // tests, and every other value goes to the else branch. All three branches build slots the
        // same way.
        if (durationText.contains(".45")) {
            // Every branch makes one extra slot per whole half hour in the session, so "3.45"
            // makes 7 extra half-hour slots after the start slot.
            slotCount = difference / (1000 * 60 * 30);

            // Each pass adds 30 minutes to the previous slot, so the list holds the start time
            // plus slotCount later times. None starts after the end time: 10:00 to 13:45 yields a
            // final slot of 13:30.
            for (int i = 0; i < slotCount; i++) {
                SimpleDateFormat stepFormat = new SimpleDateFormat("HH:mm");

                Date date3 = null;
                // The first pass steps from the first five characters of the session start. Later
                // passes step from lastSlotTime, the previous slot's 24-hour text.
                if (firstSeriesStarted) {
                    try {
                        date3 = stepFormat.parse(lastSlotTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        date3 = stepFormat.parse(fromTime.substring(0, 5));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                Calendar cal = Calendar.getInstance();

                cal.setTime(date3);
                // Adding 30 minutes past midnight rolls into the next day, but only "HH:mm" is
                // kept. So 23:30 becomes 00:00, and the next pass continues from that clock time.
                cal.add(Calendar.MINUTE, 30);

                // Kept in 24-hour form because the next pass parses it back with stepFormat.
                lastSlotTime = stepFormat.format(cal.getTime());

                StringTokenizer st1 = new StringTokenizer(lastSlotTime);
                String time2 = st1.nextToken();
                // converting 24 hours time to AM and PM (12 hours format)
                SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
                SimpleDateFormat sdfs1 = new SimpleDateFormat("hh:mm a");
                Date dt1 = null;
                try {
                    dt1 = sdf1.parse(time2);
                    // 12-hour display text for the grid; for example, "13:30" becomes "01:30 PM".
                    firstSlotFormatted = sdfs1.format(dt1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Set after the first pass so that every later pass chains from lastSlotTime.
                firstSeriesStarted = true;

                TimeSlot timeSlotObject2 = new TimeSlot();
                timeSlotObject2.setTime(firstSlotFormatted);
                timeSlotObject2.setDate(sentDate);
                // Every slot carries sentDate, which the button check combines with the time.
                slots.add(timeSlotObject2);
            }
        } else if (durationText.contains(".15")) {
            // As in the ".45" branch, "2.15" gives 4 extra half-hour slots.
            slotCount = difference / (1000 * 60 * 30);

            // Same stepping as the ".45" branch, so 10:00 to 12:15 ends with a 12:00 slot.
            for (int i = 0; i < slotCount; i++) {
                SimpleDateFormat stepFormat = new SimpleDateFormat("HH:mm");

                Date date3 = null;
                if (firstSeriesStarted) {
                    try {
                        date3 = stepFormat.parse(lastSlotTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        date3 = stepFormat.parse(fromTime.substring(0, 5));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                Calendar cal = Calendar.getInstance();

                cal.setTime(date3);
                cal.add(Calendar.MINUTE, 30);

                lastSlotTime = stepFormat.format(cal.getTime());

                StringTokenizer st1 = new StringTokenizer(lastSlotTime);
                String time2 = st1.nextToken();
                // converting 24 hours time to AM and PM (12 hours format)
                SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
                SimpleDateFormat sdfs1 = new SimpleDateFormat("hh:mm a");
                Date dt1 = null;
                try {
                    dt1 = sdf1.parse(time2);
                    firstSlotFormatted = sdfs1.format(dt1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                firstSeriesStarted = true;

                TimeSlot timeSlotObject2 = new TimeSlot();
                timeSlotObject2.setTime(firstSlotFormatted);
                timeSlotObject2.setDate(sentDate);
                slots.add(timeSlotObject2);
            }

        } else {

            // One pass per whole half hour: "3.0" gives 6 passes, "3.30" 7 and "3.5" (3h05) 6.
            for (int i = 0; i < difference / (1000 * 60 * 30); i++) {
                SimpleDateFormat stepFormat = new SimpleDateFormat("HH:mm");

                Date date3 = null;
                if (firstSeriesStarted) {
                    try {
                        date3 = stepFormat.parse(lastSlotTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        date3 = stepFormat.parse(fromTime.substring(0, 5));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                Calendar cal = Calendar.getInstance();

                cal.setTime(date3);
                cal.add(Calendar.MINUTE, 30);

                lastSlotTime = stepFormat.format(cal.getTime());

                StringTokenizer st1 = new StringTokenizer(lastSlotTime);
                String time2 = st1.nextToken();
                // converting 24 hours time to AM and PM (12 hours format)
                SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
                SimpleDateFormat sdfs1 = new SimpleDateFormat("hh:mm a");
                Date dt1 = null;
                try {
                    dt1 = sdf1.parse(time2);
                    firstSlotFormatted = sdfs1.format(dt1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                firstSeriesStarted = true;

                TimeSlot timeSlotObject2 = new TimeSlot();
                timeSlotObject2.setTime(firstSlotFormatted);
                timeSlotObject2.setDate(sentDate);
                slots.add(timeSlotObject2);
            }
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The second session uses the same steps as the first, with its own flag and previous-slot
        // text.
        if (!getIntent().getStringExtra("FROM2").equalsIgnoreCase("Not Available")) {
            StringTokenizer secondStokenizer = new StringTokenizer(fromTime2);
            String time1New = secondStokenizer.nextToken();
            // converting 24 hours time to AM and PM (12 hours format)
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
            SimpleDateFormat sdfs2 = new SimpleDateFormat("hh:mm a");
            Date dt3 = null;
            try {
                dt3 = sdf2.parse(time1New);
                secondSlotStartTime = sdfs2.format(dt3);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // secondSlots is created only inside this condition, and the merge below checks the
            // same condition, so it is never read while null.
            secondSlots = new ArrayList<>();
            TimeSlot timeSlotObject3 = new TimeSlot();
            timeSlotObject3.setTime(secondSlotStartTime);
            timeSlotObject3.setDate(sentDate);
            secondSlots.add(timeSlotObject3);

            Date date4 = null, date5 = null;
            SimpleDateFormat secondFormat = new SimpleDateFormat("HH:mm");

            try {
                // date4 is the end and date5 the start, passed to shiftLength start first.
                date4 = secondFormat.parse(toTime2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            try {
                // This uses the same "HH:mm" pattern as secondFormat, so both ends of the
                // second session are read alike.
                date5 = simpleDateFormat.parse(fromTime2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // duration in ms, a day added past midnight as in the first session
            long difference2 = DateUtil.shiftLength(date5, date4);

            // One extra slot per whole half hour, as in the first session, so 1h45 gives 3.
            for (int i = 0; i < difference2 / (1000 * 60 * 30); i++) {
                SimpleDateFormat secondStepFormat = new SimpleDateFormat("HH:mm");

                try {
                    // The first pass steps from the first five characters of fromTime2, later
                    // passes from secondSlotTimeText, each adding 30 minutes.
                    if (secondSeriesStarted) {
                        secondSlotDate = secondStepFormat.parse(secondSlotTimeText);
                    } else {

                        secondSlotDate = secondStepFormat.parse(fromTime2.substring(0, 5));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar cal = Calendar.getInstance();

                cal.setTime(secondSlotDate);
                cal.add(Calendar.MINUTE, 30);

                // 24-hour text reused by the next pass; secondSlotFormatted holds the 12-hour
                // version shown in the grid.
                secondSlotTimeText = secondStepFormat.format(cal.getTime());

                StringTokenizer st2 = new StringTokenizer(secondSlotTimeText);
                String time3 = st2.nextToken();
                // converting 24 hours time to AM and PM (12 hours format)
                SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
                SimpleDateFormat sdfs3 = new SimpleDateFormat("hh:mm a");
                Date dt4 = null;
                try {
                    dt4 = sdf3.parse(time3);
                    secondSlotFormatted = sdfs3.format(dt4);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                secondSeriesStarted = true;
                TimeSlot timeSlotObject4 = new TimeSlot();
                timeSlotObject4.setTime(secondSlotFormatted);
                timeSlotObject4.setDate(sentDate);
                secondSlots.add(timeSlotObject4);
            }
        }


        // The adapter receives the slot list plus the parent, member and doctor details taken from
        // the Intent.
        if (getIntent().getStringExtra("FROM2").equalsIgnoreCase("Not Available")) {
            slotAdapter = new AdapterSlotForNewMember(this, slots, parentId, parentPhone, parentName, memberName, memberDob, memberAge, memberGender, memberBlood, doctorId, parentAddress);
            grid_slots.setAdapter(slotAdapter);
        } else {
            // The second session's slots go after the first's, so the list's last element is the
            // second session's final slot.
            slots.addAll(secondSlots);

            slotAdapter = new AdapterSlotForNewMember(this, slots, parentId, parentPhone, parentName, memberName, memberDob, memberAge, memberGender, memberBlood, doctorId, parentAddress);
            grid_slots.setAdapter(slotAdapter);
        }

        // compare the last slot with the current time minus half an hour

        SimpleDateFormat slotDateTimeFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");

        // Now minus 30 minutes. Formatting and reparsing with the slot pattern drops the seconds,
        // so both sides of the comparison are at minute precision.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, -30);

        String currentTimeMinusHalfHour = new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(cal.getTime());

        try {
            currentLimitDate = slotDateTimeFormat.parse(currentTimeMinusHalfHour);
            // The last slot's date and 12-hour time are joined into the same "dd-MM-yyyy hh:mm a"
            // form.
            lastSlotDate = slotDateTimeFormat.parse(slots.get(slots.size() - 1).getDate() + " " + slots.get(slots.size() - 1).getTime());

            // Example on the sent date at 14:10: the limit is 13:40, so a last slot of 14:00 hides
            // the button and one of 13:30 shows it. A sentDate in another form throws here and
            // leaves the layout's visibility unchanged.
            if (currentLimitDate.before(lastSlotDate)) {
                bookAppointmentView.setVisibility(View.GONE);
            } else {
                bookAppointmentView.setVisibility(View.VISIBLE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the booking button registers this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtBook_instant_appointment:

                // Builds the instant-booking request from the Intent details, marked as an
                // "Inqueue" member request created by reception.
                JSONObject json = new JSONObject();
                try {
                    json.put("parent_patient_id", parentId);
                    json.put("parent_patient_mobile", parentPhone);
                    json.put("parent_patient_name", parentName);
                    json.put("Patient_member_name", memberName);
                    json.put("Patient_member_birth_date", memberDob);
                    json.put("Patient_member_age", memberAge);
                    json.put("Patient_member_sex", memberGender);
                    // The placeholder text means no blood group was chosen, so the key is left
                    // out. A null member_blood extra would throw here.
                    if (!memberBlood.equalsIgnoreCase("Select Blood Group")) {
                        json.put("Patient_member_blood_group", memberBlood);
                    }
                    // Hospital and receptionist ids come from the stored preferences, not from the
                    // Intent.
                    json.put("hospital_id", Pref.getmInstance(ActivityDoctorTimeSlotForNewMember.this).getHospitalId());
                    json.put("doctor_id", doctorId);
                    json.put("appointment_status", "Inqueue");
                    json.put("insertrequestfor", "Member");
                    json.put("created_by", "Reception");
                    // The current time in milliseconds, as text, converted by DateUtil into the
                    // request's date-time value.
                    json.put("datetime", DateUtil.timeStampToDate12Hr(String.valueOf(System.currentTimeMillis())));
                    json.put("receptionist_id", Pref.getmInstance(ActivityDoctorTimeSlotForNewMember.this).getReceptionistId());
                    json.put("member_address", parentAddress);

                    // The handler is created on the main thread here, so the reply is delivered to
                    // that thread.
                    WebUtil.threadBookAppointment(ActivityDoctorTimeSlotForNewMember.this, json, new HandlerBookAppointment());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Built with the no-argument Handler constructor on the main thread. So handleMessage runs
     * there and may show a Toast and start an activity.
     */
    class HandlerBookAppointment extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be non-null. Its text is parsed as JSON carrying "status" and
            // "message".
            String res = msg.obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(res);

                // Only a "Success" status, in any letter case, has an effect. Any other status
                // does nothing, and a missing key throws a JSONException, which is caught and
                // printed.
                if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                    Toast.makeText(ActivityDoctorTimeSlotForNewMember.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                    Intent intentSwitch = new Intent(ActivityDoctorTimeSlotForNewMember.this, MainActivity.class);
                    // If MainActivity is already in the back stack, CLEAR_TOP finishes the
                    // activities above it, this one included.
                    intentSwitch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentSwitch);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
