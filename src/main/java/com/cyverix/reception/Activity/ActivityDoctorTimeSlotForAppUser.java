/*
 * Builds a grid of 30-minute appointment slots for one doctor on one date from shift times passed
 * in the launching Intent, and lets reception book an immediate appointment instead. All setup
 * happens in initView, which onCreate calls once. It reads the extras and turns the first shift
 * into TimeSlot lists, plus a second shift unless FROM2 is "Not Available". It then hands the
 * merged list to AdapterSlotForNewUserOrMember and decides whether the instant-booking button
 * shows. Slot generation chains through the fields nextSlotRaw and secondNextRaw, each step adding
 * 30 minutes to the previous one, and the instant button's request reply comes back to
 * HandlerBookAppointment.
 */
package com.cyverix.reception.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyverix.reception.R;
import com.cyverix.reception.Utility.DateUtil;
import com.cyverix.reception.adapter.AdapterSlotForNewUserOrMember;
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

public class ActivityDoctorTimeSlotForAppUser extends AppCompatActivity implements View.OnClickListener {
    private GridView grid_slots;
    Toolbar toolbar;
    /**
     * Shift times arrive as strings that begin with a 24-hour HH:mm; secondFrom and secondTo stay
     * null when there is no second shift.
     */
    String fromTime, toTime,secondFrom,secondTo, doctorName, sentDate, appUserName, doctorProfile, doctorPicUrl, patientName, sentDateText;
    String appUserDob, appUserAge, appUserSex, appUserBlood, appUserMobile, appUserAddress, doctorId, appointmentStatus, insertRequestFor, createdBy,memberAddress;
    private TextView doctorNameView, patientNameView, doctorProfileView, bookInstantButton;
    /**
     * By the time the adapter is built, slots holds both shifts, because secondSlots is appended
     * to it.
     */
    ArrayList<TimeSlot> slots,secondSlots;
    AdapterSlotForNewUserOrMember adapter;
    /**
     * The Raw fields hold the last generated time as 24-hour HH:mm so the next loop step can parse
     * it back; the Time fields hold the same moment as hh:mm a for display.
     */
    String startTime,secondStartTime,nextSlotRaw,nextSlotTime,secondNextRaw,secondNextTime;
    /**
     * Each flag is set after the first step of its loop, so later steps start from the previous
     * slot instead of the shift start.
     */
    boolean firstSlotsGenerated=false,secondSlotsGenerated=false;
    float slotCount;
    Date secondDate, lastSlotDate, nowMinus30;
    private CircleImageView imgDoctorPic;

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
        fromTime = getIntent().getStringExtra("FROM");
        toTime = getIntent().getStringExtra("TO");
        String secondShift=getIntent().getStringExtra("FROM2");
        // FROM2 must be present; "Not Available" marks a doctor with one shift, and the same check
        // is repeated below before building and merging the second list.
        if(!secondShift.equalsIgnoreCase("Not Available")){
            secondFrom=getIntent().getStringExtra("FROM2");
            secondTo=getIntent().getStringExtra("TO2");
        }
        doctorName = getIntent().getStringExtra("DR.NAME");
        patientName = getIntent().getStringExtra("PATINET_NAME");
        sentDate = getIntent().getStringExtra("SENT_DATE");
        doctorProfile = getIntent().getStringExtra("PROFILE");
        doctorPicUrl = getIntent().getStringExtra("DOCTOR_PIC");
        appUserName = getIntent().getStringExtra("app_user_name");
        appUserDob = getIntent().getStringExtra("app_user_dob");
        appUserAge = getIntent().getStringExtra("app_user_age");
        appUserSex = getIntent().getStringExtra("app_user_sex");
        appUserBlood = getIntent().getStringExtra("app_user_blood");
        appUserMobile = getIntent().getStringExtra("app_user_mobile");
        appUserAddress = getIntent().getStringExtra("app_user_add");
        // This reads the same SENT_DATE extra again; the adapter receives this copy while the
        // slots carry sentDate.
        sentDateText = getIntent().getStringExtra("SENT_DATE");
        doctorId = getIntent().getStringExtra("DOCTOR_ID");
        appointmentStatus = getIntent().getStringExtra("appointment_status");
        insertRequestFor = getIntent().getStringExtra("insertrequest_for");
        createdBy = getIntent().getStringExtra("created_by");
        memberAddress = getIntent().getStringExtra("member_add");
        doctorNameView.setText(doctorName);
        patientNameView.setText(appUserName);
        doctorProfileView.setText(doctorProfile);
        // The picture path is relative and gets prefixed with BaseUrl.BASE_URL_IMG; Glide shows a
        // half-size thumbnail first and caches on disk.
        Glide.with(this).load(BaseUrl.BASE_URL_IMG + doctorPicUrl)
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgDoctorPic);

        String FROM=fromTime;
        // Only the first whitespace-separated token is kept, dropping anything after a space.
        StringTokenizer stringTokenizer = new StringTokenizer( FROM );
        FROM = stringTokenizer.nextToken();

        SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
        SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm a");
        try {
            // For example "14:00" parses and reformats to "02:00 PM"; if parsing fails, startTime
            // stays null and the first slot gets a null time.
            Date _24HourDt = _24HourSDF.parse(FROM);
            startTime = _12HourSDF.format(_24HourDt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        slots = new ArrayList<TimeSlot>();

        // The shift start is always the first slot; the loops below add only the slots after it.
        TimeSlot timeSlot=new TimeSlot();
        timeSlot.setTime(startTime);
        timeSlot.setDate(sentDate);
        slots.add(timeSlot);

        SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
        Date date2 = null;
        try {
            // Both ends are parsed onto the same default day, so their difference is the shift
            // length; parse reads only the leading HH:mm and ignores any trailing text.
            date2 = format2.parse(toTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date1 = null;
        try {
            date1 = format2.parse(fromTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // For example 09:00 to 12:30 gives 12,600,000 ms, so hours is 3 and mins is 30; a shift
        // that ends past midnight gets a day added, so 22:00 to 00:30 is 2h30.
        long mills = DateUtil.shiftLength(date1, date2);
        int hours = (int) (mills / (1000 * 60 * 60));
        int mins = (int) (mills / (1000 * 60)) % 60;

        // Shift length as "hours.minutes"; 30-minute slots follow the first one
        String diff = hours + "." + mins;
        // Each branch takes one 30-minute step per whole half hour in the shift, so no slot starts
        // after the shift ends: 2h45 gives 5 steps and the last slot is at start+2h30.
        if(diff.contains(".45")){
            slotCount = mills / (1000 * 60 * 30);
            // Each step parses the previous slot, or the first five characters of fromTime on the
            // first step, adds 30 minutes and keeps the result in nextSlotRaw for the next step.
            for (int i=0;i<slotCount;i++){
                SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
                Date date = null;
                try {
                    if(firstSlotsGenerated){
                        date=fmt.parse(nextSlotRaw);
                    }else{
                        date=fmt.parse(fromTime.substring(0,5));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Calendar rolls past midnight, and only HH:mm is kept, so 23:30 becomes 00:00.
                calendar.add(Calendar.MINUTE, 30);
                nextSlotRaw =fmt.format(calendar.getTime());

                String FROM5= nextSlotRaw;
                StringTokenizer stringTokenizer5 = new StringTokenizer( FROM5 );
                FROM5 = stringTokenizer5.nextToken();

                SimpleDateFormat _24HourSDF5 = new SimpleDateFormat("HH:mm");
                SimpleDateFormat _12HourSDF5 = new SimpleDateFormat("hh:mm a");
                try {
                    Date _24HourDt5 = _24HourSDF5.parse(FROM5);
                    // This converts the 24-hour step into the 12-hour text the slot shows, for
                    // example 13:30 to 01:30 PM.
                    nextSlotTime = _12HourSDF5.format(_24HourDt5);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                firstSlotsGenerated=true;
                TimeSlot timeSlot5=new TimeSlot();
                timeSlot5.setTime(nextSlotTime);
                timeSlot5.setDate(sentDate);
                slots.add(timeSlot5);
            }
        }else if(diff.contains(".15")){
            // For ".15", 2h15 gives 4 steps and the last slot is at start+2h.
            slotCount = mills / (1000 * 60 * 30);
            for (int i=0;i<slotCount;i++){
                SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
                Date date = null;
                try {
                    if(firstSlotsGenerated){
                        date=fmt.parse(nextSlotRaw);
                    }else{
                        date=fmt.parse(fromTime.substring(0,5));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.MINUTE, 30);
                nextSlotRaw =fmt.format(calendar.getTime());

                String FROM5= nextSlotRaw;
                StringTokenizer stringTokenizer5 = new StringTokenizer( FROM5 );
                FROM5 = stringTokenizer5.nextToken();

                SimpleDateFormat _24HourSDF5 = new SimpleDateFormat("HH:mm");
                SimpleDateFormat _12HourSDF5 = new SimpleDateFormat("hh:mm a");
                try {
                    Date _24HourDt5 = _24HourSDF5.parse(FROM5);
                    nextSlotTime = _12HourSDF5.format(_24HourDt5);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                firstSlotsGenerated=true;
                TimeSlot timeSlot5=new TimeSlot();
                timeSlot5.setTime(nextSlotTime);
                timeSlot5.setDate(sentDate);
                slots.add(timeSlot5);
            }
        }else{
            // Other lengths: 09:00 to 12:00 gives 6 steps ending at 12:00, and 2h05 gives 4
            // steps, ending at start+2h.
            slotCount = mills / (1000 * 60 * 30);
            for (int i=0;i<slotCount;i++){
                SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
                Date date = null;
                try {
                    if(firstSlotsGenerated){
                        date=fmt.parse(nextSlotRaw);
                    }else{
                        date=fmt.parse(fromTime.substring(0,5));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.MINUTE, 30);
                nextSlotRaw =fmt.format(calendar.getTime());

                String FROM5= nextSlotRaw;
                StringTokenizer stringTokenizer5 = new StringTokenizer( FROM5 );
                FROM5 = stringTokenizer5.nextToken();

                SimpleDateFormat _24HourSDF5 = new SimpleDateFormat("HH:mm");
                SimpleDateFormat _12HourSDF5 = new SimpleDateFormat("hh:mm a");
                try {
                    Date _24HourDt5 = _24HourSDF5.parse(FROM5);
                    nextSlotTime = _12HourSDF5.format(_24HourDt5);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                firstSlotsGenerated=true;
                TimeSlot timeSlot5=new TimeSlot();
                timeSlot5.setTime(nextSlotTime);
                timeSlot5.setDate(sentDate);
                slots.add(timeSlot5);
            }
        }

        // The toolbar's up arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String secondSlot=getIntent().getStringExtra("FROM2");
        // This builds the second shift the same way, starting with its own start time as the first
        // slot.
        if(!secondSlot.equalsIgnoreCase("Not Available")){
            String FROM2=secondFrom;
            StringTokenizer stringTokenizer2 = new StringTokenizer( FROM2 );
            FROM2 = stringTokenizer2.nextToken();

            SimpleDateFormat _24HourSDF2 = new SimpleDateFormat("HH:mm");
            SimpleDateFormat _12HourSDF2 = new SimpleDateFormat("hh:mm a");
            try {
                Date _24HourDt2 = _24HourSDF2.parse(FROM2);
                secondStartTime = _12HourSDF2.format(_24HourDt2);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            secondSlots = new ArrayList<TimeSlot>();

            TimeSlot timeSlot2=new TimeSlot();
            timeSlot2.setTime(secondStartTime);
            timeSlot2.setDate(sentDate);
            secondSlots.add(timeSlot2);

            SimpleDateFormat format3 = new SimpleDateFormat("HH:mm");
            Date date3 = null;
            try {
                date3 = format3.parse(secondTo);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date date4 = null;
            try {
                // format2 has the same HH:mm pattern as format3, so either gives the same result.
                date4 = format2.parse(secondFrom);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long mills2 = DateUtil.shiftLength(date4, date3);

            // As in the first shift, one step per whole half hour; for example 1h15 gives 2
            // steps, ending at start+1h.
            float slotCount2 = mills2 / (1000 * 60 * 30);

            // Chaining works as in the first shift, through secondNextRaw, secondSlotsGenerated
            // and the secondDate field.
            for (int i = 0; i < slotCount2; i++) {
                SimpleDateFormat fmt2 = new SimpleDateFormat("HH:mm");
                try {
                    if (secondSlotsGenerated) {
                        secondDate = fmt2.parse(secondNextRaw);
                    } else {
                        secondDate = fmt2.parse(secondFrom.substring(0, 5));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(secondDate);
                calendar.add(Calendar.MINUTE, 30);
                secondNextRaw = fmt2.format(calendar.getTime());

                String FROM6 = secondNextRaw;
                StringTokenizer stringTokenizer6 = new StringTokenizer(FROM6);
                FROM6 = stringTokenizer6.nextToken();

                SimpleDateFormat _24HourSDF6 = new SimpleDateFormat("HH:mm");
                SimpleDateFormat _12HourSDF6 = new SimpleDateFormat("hh:mm a");
                try {
                    Date _24HourDt6 = _24HourSDF6.parse(FROM6);
                    secondNextTime = _12HourSDF6.format(_24HourDt6);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                secondSlotsGenerated = true;
                TimeSlot timeSlot6 = new TimeSlot();
                timeSlot6.setTime(secondNextTime);
                timeSlot6.setDate(sentDate);
                secondSlots.add(timeSlot6);
            }
        }

        // With no second shift the adapter gets only the first list; otherwise the second list is
        // appended, so the grid shows both shifts in order.
        if(getIntent().getStringExtra("FROM2").equalsIgnoreCase("Not Available")){
            adapter =
                    new AdapterSlotForNewUserOrMember(this, slots, doctorId, appUserName, appUserDob, appUserAge, appUserSex, appUserBlood, appUserMobile, appUserAddress, sentDateText, appointmentStatus, insertRequestFor, createdBy,memberAddress);
            grid_slots.setAdapter(adapter);
        }else{
            slots.addAll(secondSlots);
            adapter =
                    new AdapterSlotForNewUserOrMember(this, slots, doctorId, appUserName, appUserDob, appUserAge, appUserSex, appUserBlood, appUserMobile, appUserAddress, sentDateText, appointmentStatus, insertRequestFor, createdBy,memberAddress);
            grid_slots.setAdapter(adapter);
        }
        SimpleDateFormat yourDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");

        // Now minus 30 minutes is formatted and parsed back through "dd-MM-yyyy hh:mm a", which
        // drops the seconds so it compares with the slot at minute precision.
        Calendar nowMinus30Cal = Calendar.getInstance();
        nowMinus30Cal.add(Calendar.MINUTE, -30);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        String nowMinus30String = simpleDateFormat.format(nowMinus30Cal.getTime());
        try {
            nowMinus30 = yourDateFormat.parse(nowMinus30String);
            // The last slot is the last step of the last shift; its date and time joined by a
            // space must match the same pattern, so sentDate is expected as dd-MM-yyyy.
            lastSlotDate = yourDateFormat.parse(slots.get(slots.size()-1).getDate() +" "+ slots.get(slots.size()-1).getTime());

            // With a 05:00 PM last slot, at 05:20 PM the cutoff is 04:50 PM, before the slot, so
            // the button is hidden; from 05:30 PM it shows. If parsing fails, the layout's
            // visibility stays as it is.
            if(nowMinus30.before(lastSlotDate)) {
                bookInstantButton.setVisibility(View.GONE);
            }else{
                bookInstantButton.setVisibility(View.VISIBLE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the instant-booking button is registered with this listener.
        switch (v.getId()) {
            case R.id.txtBook_instant_appointment:
                JSONObject object = new JSONObject();
                try {
                    object.put("Patient_appuser_name", appUserName);
                    object.put("Patient_appuser_birth_date", appUserDob);
                    object.put("Patient_appuser_age", appUserAge);
                    object.put("Patient_appuser_sex", appUserSex);
                    // The placeholder "Select Blood Group" means none was chosen, so the key is
                    // left out instead of sending the placeholder.
                    if (!appUserBlood.equalsIgnoreCase("Select Blood Group")) {
                        object.put("Patient_appuser_blood_group", appUserBlood);

                    }
                    object.put("patient_appuser_mobile", appUserMobile);
                    object.put("patient_appuser_address", appUserAddress);
                    // The booking time is the moment of the tap, turned into text by DateUtil.
                    object.put("datetime", DateUtil.timeStampToDate12Hr(String.valueOf(System.currentTimeMillis())));
                    // Hospital and receptionist ids come from Pref, not from the Intent.
                    object.put("hospital_id", Pref.getmInstance(this).getHospitalId());
                    object.put("receptionist_id", Pref.getmInstance(this).getReceptionistId());
                    object.put("doctor_id", doctorId);
                    // Status, request type and creator are fixed here, not taken from the
                    // appointment_status, insertrequest_for and created_by extras that go to the
                    // slot adapter.
                    object.put("appointment_status", "Inqueue");
                    object.put("insertrequestfor", "AppUser");
                    object.put("created_by", "Reception");
                    object.put("member_address",memberAddress);

                    // The handler is created inside onClick on the main thread, so its
                    // handleMessage runs there and can show a Toast and start an activity.
                    WebUtil.threadBookAppointment(this, object, new HandlerBookAppointment());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because its findViewById calls would otherwise
        // return null.
        setContentView(R.layout.activity_doctor_timeslot_for_new_user_member);
        initView();
    }
    /**
     * Reads the reply as JSON text from msg.obj, which must be non-null. Only a "Success" status,
     * in any case, shows the server's message and returns to MainActivity. Other statuses and
     * unparsable replies only print a stack trace or do nothing.
     */
    class HandlerBookAppointment extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String response = msg.obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                    Toast.makeText(ActivityDoctorTimeSlotForAppUser.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(ActivityDoctorTimeSlotForAppUser.this, MainActivity.class);
                    // CLEAR_TOP closes the activities above an existing MainActivity, this one
                    // included, so the booking flow is not left on the back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } 
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
