/*
 * Builds the half-hour appointment slots for one doctor on one date and lets the receptionist book
 * a slot or an instant appointment. initView reads shift bounds, doctor and patient data from
 * intent extras, then steps from the first shift's start in 30-minute increments; when a second
 * shift exists it builds that shift's slots the same way and appends them to the first list. The
 * combined list feeds AdapterSlot, which also receives the doctor and patient ids. Finally the
 * last slot on the sent date is compared with now minus 30 minutes to show or hide the
 * instant-booking button, whose request reply is handled by HandlerBookAppointment.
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
import com.cyverix.reception.adapter.AdapterSlot;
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

public class ActivityDoctorTimeSlot extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    private GridView grid_slots;
    ArrayList<TimeSlot> slots;
    TextView txtBookInstantAppointment;
    /**
     * currentSlotTime is the last generated slot in "HH:mm" form and is the base for the next one;
     * currentSlotLabel is its "hh:mm a" text; firstSlotSet switches the base from the shift start
     * to currentSlotTime after the first pass.
     */
    String firstSlotTime, currentSlotTime, currentSlotLabel;
    String sentDate, doctorName, doctorId;
    boolean firstSlotSet = false;
    TextView doctorNameView, patientNameView, doctorProfileView;
    String patientName, patientId, doctorProfile, doctorPicture;
    /**
     * Second-shift counterparts of the fields above, kept apart so the two shifts never step from
     * each other's base time.
     */
    String shiftTwoFrom, shiftTwoTo, shiftTwoFirstTime, currentShiftTwoTime, currentShiftTwoLabel;
    /**
     * Only set by the ".45" and ".15" branches; the other branch computes its bound inline.
     */
    float slotCount;
    /**
     * slotDate is reused as the parsed base time of each step in both the plain first-shift branch
     * and the second-shift loop.
     */
    Date slotDate, thresholdDate, lastSlotDate;
    AdapterSlot slotAdapter;
    boolean shiftTwoSlotSet = false;
    ArrayList<TimeSlot> shiftTwoSlots;
    private CircleImageView imgDoctorPic;
    private GridView grid_slots_shift_two;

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

        txtBookInstantAppointment = (TextView) findViewById(R.id.txtBook_instant_appointment);
        txtBookInstantAppointment.setOnClickListener(this);

        String firstSlot = getIntent().getStringExtra("FROM");
        String lastSlot = getIntent().getStringExtra("TO");
        // "Not Available" in FROM2 means there is no second shift; the shift-two fields then stay
        // null and are only read inside the same check below. The extra must be present, since
        // equalsIgnoreCase is called on it.
        if (!getIntent().getStringExtra("FROM2").equalsIgnoreCase("Not Available")) {
            shiftTwoFrom = getIntent().getStringExtra("FROM2");
            shiftTwoTo = getIntent().getStringExtra("TO2");
        }

        doctorId = getIntent().getStringExtra("DOCTOR_ID");
        doctorName = getIntent().getStringExtra("DR.NAME");
        patientName = getIntent().getStringExtra("PATINET_NAME");
        patientId = getIntent().getStringExtra("PATINET_ID");
        sentDate = getIntent().getStringExtra("SENT_DATE");
        doctorProfile = getIntent().getStringExtra("PROFILE");
        doctorPicture = getIntent().getStringExtra("DOCTOR_PIC");


        doctorNameView.setText(doctorName);
        patientNameView.setText(patientName);
        doctorProfileView.setText(doctorProfile);

        Glide.with(this)
                .load(BaseUrl.BASE_URL_IMG + doctorPicture)
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgDoctorPic);

        // Only the text before the first whitespace is parsed, so anything after the time is
        // dropped when building the first label.
        String firstToken = new StringTokenizer(firstSlot).nextToken();

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");

        try {
            Date date = sdf.parse(firstToken);
            firstSlotTime = displayFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The shift start itself is the first slot; the loops below add the slots that follow it.
        slots = new ArrayList<>();

        TimeSlot timeSlot = new TimeSlot();
        timeSlot.setTime(firstSlotTime);
        timeSlot.setDate(sentDate);
        slots.add(timeSlot);

        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date date1 = null;
        Date date2 = null;

        try {
            date1 = format.parse(lastSlot);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            date2 = format.parse(firstSlot);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both times are parsed with "HH:mm" on the same base day, so the difference is the shift
        // length in ms; e.g. FROM 10:00 and TO 14:45 give 17100000 ms, hoursBetween 4, minutes 45.
        // A shift that ends past midnight gets a day added, so 22:00 to 00:30 is 2 h 30 min.
        long difference = DateUtil.shiftLength(date2, date1);
        int hoursBetween = (int) (difference / (1000 * 60 * 60));
        int minutes = (int) (difference / (1000 * 60)) % 60;

        // Hours and minutes are joined as text, not as a decimal fraction, so 4 h 45 min becomes
        // "4.45"; the branches below are chosen by its minute part.
        String hmTime = hoursBetween + "." + minutes;


        //for 4.45////////////////////////////////////////////////////////////////////////////////////
        if (hmTime.contains(".45")) {
            // Each branch adds one slot per whole half hour in the shift, so none starts after
            // it ends; "4.45" gives 9 slots after the start, so from 10:00 they run 10:30 AM to
            // 02:30 PM.
            slotCount = difference / (1000 * 60 * 30);
            for (int i = 0; i < slotCount; i++) {

                SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
                Date date = null;
                try {
                    // The first pass starts from the shift start's first five characters; later
                    // passes start from the slot just made, so each slot is exactly 30 minutes
                    // after the previous one.
                    if (firstSlotSet) {
                        date = sdf1.parse(currentSlotTime);
                    } else {
                        date = sdf1.parse(firstSlot.substring(0, 5));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                cal.add(Calendar.MINUTE, 30);


                // create new date from previous
                currentSlotTime = sdf1.format(cal.getTime());

                // Round-trips the new "HH:mm" time into its 12-hour label, e.g. 14:30 becomes
                // 02:30 PM.
                String token = new StringTokenizer(currentSlotTime).nextToken();

                SimpleDateFormat sdf1f = new SimpleDateFormat("HH:mm");
                SimpleDateFormat displayFormatf = new SimpleDateFormat("hh:mm a");

                try {
                    Date date11 = sdf1f.parse(token);
                    currentSlotLabel = displayFormatf.format(date11);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                firstSlotSet = true;
                TimeSlot timeSlot11 = new TimeSlot();
                timeSlot11.setTime(currentSlotLabel);
                timeSlot11.setDate(sentDate);
                slots.add(timeSlot11);
            }
        }

        //for 4.15/////////////////////////////////////////////////////////////////////////////////////////////
        else if (hmTime.contains(".15")) {
            // For "4.15" the loop runs eight times and, from 10:00, the slots end at 02:00 PM.
            slotCount = difference / (1000 * 60 * 30);
            for (int i = 0; i < slotCount; i++) {

                SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
                Date date = null;
                try {
                    if (firstSlotSet) {
                        date = sdf1.parse(currentSlotTime);
                    } else {
                        date = sdf1.parse(firstSlot.substring(0, 5));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                cal.add(Calendar.MINUTE, 30);


                // create new date from previous
                currentSlotTime = sdf1.format(cal.getTime());

                String token = new StringTokenizer(currentSlotTime).nextToken();

                SimpleDateFormat sdf1f = new SimpleDateFormat("HH:mm");
                SimpleDateFormat displayFormatf = new SimpleDateFormat("hh:mm a");

                try {
                    Date date11 = sdf1f.parse(token);
                    currentSlotLabel = displayFormatf.format(date11);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                firstSlotSet = true;
                TimeSlot timeSlot11 = new TimeSlot();
                timeSlot11.setTime(currentSlotLabel);
                timeSlot11.setDate(sentDate);
                slots.add(timeSlot11);
            }
        }

        //other//////////////////////////////////////////////////////////////////////////////////////////////
        else {
            // "4.30" gives nine slots after the start, "4.0" eight and "4.5" (4 h 5 min) eight.
            for (int i = 0; i < difference / (1000 * 60 * 30); i++) {

                SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
                try {
                    if (firstSlotSet) {
                        slotDate = sdf1.parse(currentSlotTime);
                    } else {
                        slotDate = sdf1.parse(firstSlot.substring(0, 5));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar cal = Calendar.getInstance();
                cal.setTime(slotDate);
                cal.add(Calendar.MINUTE, 30);


                // create new date from previous
                currentSlotTime = sdf1.format(cal.getTime());

                String token = new StringTokenizer(currentSlotTime).nextToken();

                SimpleDateFormat sdf1f = new SimpleDateFormat("HH:mm");
                SimpleDateFormat displayFormatf = new SimpleDateFormat("hh:mm a");

                try {
                    Date date11 = sdf1f.parse(token);
                    currentSlotLabel = displayFormatf.format(date11);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                firstSlotSet = true;
                TimeSlot timeSlot1 = new TimeSlot();
                timeSlot1.setTime(currentSlotLabel);
                timeSlot1.setDate(sentDate);
                slots.add(timeSlot1);
            }
        }
        //other ends//////////////////////////////////////////////////////////////////////

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Same check as when the extras were read, so shiftTwoFrom and shiftTwoTo are non-null in
        // this block.
        if (!getIntent().getStringExtra("FROM2").equalsIgnoreCase("Not Available")) {

            String shiftTwoToken = new StringTokenizer(shiftTwoFrom).nextToken();

            SimpleDateFormat shiftTwoFormat = new SimpleDateFormat("HH:mm");
            SimpleDateFormat dispTwoFormat = new SimpleDateFormat("hh:mm a");

            try {
                Date date = shiftTwoFormat.parse(shiftTwoToken);
                shiftTwoFirstTime = dispTwoFormat.format(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            shiftTwoSlots = new ArrayList<>();

            TimeSlot timeSlot2 = new TimeSlot();
            timeSlot2.setTime(shiftTwoFirstTime);
            timeSlot2.setDate(sentDate);
            shiftTwoSlots.add(timeSlot2);

            SimpleDateFormat twoFormat = new SimpleDateFormat("HH:mm");
            Date date5 = null;
            Date date6 = null;

            try {
                date5 = twoFormat.parse(shiftTwoTo);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                date6 = format.parse(shiftTwoFrom);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Same length calculation as for the first shift, one slot per whole half hour:
            // 17:00 to 20:00 gives six slots after the start, ending 08:00 PM, and 3 h 45 min
            // seven.
            long shiftTwoDiff = DateUtil.shiftLength(date6, date5);
            for (int i = 0; i < shiftTwoDiff / (1000 * 60 * 30); i++) {

                SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
                try {
                    if (shiftTwoSlotSet) {
                        slotDate = sdf1.parse(currentShiftTwoTime);
                    } else {
                        slotDate = sdf1.parse(shiftTwoFrom.substring(0, 5));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar cal = Calendar.getInstance();
                cal.setTime(slotDate);
                cal.add(Calendar.MINUTE, 30);


                // create new date from previous
                currentShiftTwoTime = sdf1.format(cal.getTime());

                String token = new StringTokenizer(currentShiftTwoTime).nextToken();

                SimpleDateFormat sdf1f = new SimpleDateFormat("HH:mm");
                SimpleDateFormat displayFormatf = new SimpleDateFormat("hh:mm a");

                try {
                    Date date12 = sdf1f.parse(token);
                    currentShiftTwoLabel = displayFormatf.format(date12);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                shiftTwoSlotSet = true;
                TimeSlot timeSlot12 = new TimeSlot();
                timeSlot12.setTime(currentShiftTwoLabel);
                timeSlot12.setDate(sentDate);
                shiftTwoSlots.add(timeSlot12);
            }
        }

        if (getIntent().getStringExtra("FROM2").equalsIgnoreCase("Not Available")) {

            slotAdapter = new AdapterSlot(ActivityDoctorTimeSlot.this, slots, doctorId, patientId);
            grid_slots.setAdapter(slotAdapter);

        } else {
            // Second-shift slots are appended after the first shift's, so one grid shows both and
            // the last list element is the second shift's final slot.
            slots.addAll(shiftTwoSlots);
            slotAdapter = new AdapterSlot(ActivityDoctorTimeSlot.this, slots, doctorId, patientId);
            grid_slots.setAdapter(slotAdapter);
        }

        // Now minus 30 minutes is formatted and parsed back with the same pattern, dropping
        // seconds so it compares with slot times at minute precision.
        String dateTimePattern = "dd-MM-yyyy hh:mm a";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateTimePattern);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, -30);
        SimpleDateFormat thresholdFormat = new SimpleDateFormat(dateTimePattern);
        String thresholdTime = thresholdFormat.format(cal.getTime());

        try {
            thresholdDate = simpleDateFormat.parse(thresholdTime); //new date
            // The last slot's date and label are joined in the same pattern; sentDate must be
            // "dd-MM-yyyy" text, otherwise a ParseException leaves the button at its layout
            // default.
            lastSlotDate = simpleDateFormat.parse(slots.get(slots.size() - 1).getDate() + " " + slots.get(slots.size() - 1).getTime());//last slot

            // Example: last slot 05:00 PM on the sent date; at 05:20 PM the threshold 04:50 PM is
            // before it, so the button hides, and at 05:40 PM the threshold 05:10 PM is not, so it
            // shows. A sent date after today keeps it hidden.
            if (thresholdDate.before(lastSlotDate)) {
                txtBookInstantAppointment.setVisibility(View.GONE);
            } else {
                txtBookInstantAppointment.setVisibility(View.VISIBLE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.txtBook_instant_appointment:

                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("receptionist_id", Pref.getmInstance(this).getReceptionistId());
                    jsonObject.put("doctor_id", doctorId);
                    // Instant booking always uses the current time rather than a slot, formatted
                    // by DateUtil.timeStampToDate12Hr.
                    jsonObject.put("datetime", DateUtil.timeStampToDate12Hr(String.valueOf(System.currentTimeMillis())));
                    jsonObject.put("patient_id", patientId);
                    jsonObject.put("created_by", "Reception");
                    jsonObject.put("appointment_status", "Inqueue");
                    jsonObject.put("hospital_id", Pref.getmInstance(this).getHospitalId());
                    // The reply goes to HandlerBookAppointment; if building the JSON throws, no
                    // request is sent and nothing is shown.
                    WebUtil.threadBookAppointmentForAlreadyMemeberAndAppUser(this, jsonObject,
                            new HandlerBookAppointment());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_slot);

        initView();

    }

    /**
     * Created on the UI thread with the no-argument constructor, so handleMessage runs there. On
     * "Success" it shows the server message and returns to an existing MainActivity with
     * CLEAR_TOP, which finishes this screen; other statuses show nothing.
     */
    class HandlerBookAppointment extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String response = msg.obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                    Toast.makeText(ActivityDoctorTimeSlot.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(ActivityDoctorTimeSlot.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
