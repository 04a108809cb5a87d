/*
 * Lists a doctor's time slots for booking a new family member under an existing patient, and books
 * the slot the receptionist confirms. getView styles each row as open or closed by comparing the
 * slot's start with the current time, and attaches a click handler that opens a confirmation
 * dialog only for open rows. Confirming builds a JSON request from the constructor's values plus
 * the hospital and receptionist ids from Pref. The request goes to WebUtil.threadBookAppointment,
 * and a HandlerBookAppointment receives the server's reply.
 */
package com.cyverix.reception.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cyverix.reception.Activity.MainActivity;
import com.cyverix.reception.R;
import com.cyverix.reception.model.TimeSlot;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.webutil.WebUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterSlotForNewMember extends BaseAdapter {

    Context context;
    ArrayList<TimeSlot> timeSlots;
    /**
     * The patient and member values are kept as given and copied into the request only when OK is
     * pressed.
     */
    String parentPatientId;
    String parentPatientMobile;
    String parentPatientName;
    String memberName;
    String memberBirthDate;
    String memberAge;
    String memberSex;
    String memberBloodGroup;
    String doctorId;
    String memberAddress;


    public AdapterSlotForNewMember(Context context, ArrayList<TimeSlot> timeSlots, String parentPatientId, String parentPatientMobile, String parentPatientName, String memberName, String memberBirthDate, String memberAge, String memberSex, String memberBloodGroup, String doctorId, String memberAddress) {
        this.context = context;
        this.timeSlots = timeSlots;
        this.parentPatientId = parentPatientId;
        this.parentPatientMobile = parentPatientMobile;
        this.parentPatientName = parentPatientName;
        this.memberName = memberName;
        this.memberBirthDate = memberBirthDate;
        this.memberAge = memberAge;
        this.memberSex = memberSex;
        this.memberBloodGroup = memberBloodGroup;
        this.doctorId = doctorId;
        this.memberAddress = memberAddress;
    }

    @Override
    public int getCount() {
        // The row count follows the caller's list, which is kept by reference, so the caller must
        // call notifyDataSetChanged after changing it.
        return timeSlots.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows read timeSlots by position directly, so no item object or id is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // On first use the row is inflated and its two views are cached in a Holder stored as the
        // tag. Recycled views reuse that Holder, so every style set below must be set in both the
        // open and closed branches, or an old row's look carries over.
        final Holder viewHolder;
        if (convertView == null) {
            viewHolder = new Holder();
            convertView = View.inflate(context, R.layout.list_timeslot_row, null);
            viewHolder.slotTimeText = (TextView) convertView.findViewById(R.id.txtSlotTime);
            viewHolder.cardView = (CardView) convertView.findViewById(R.id.card_view);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }

        // Both the cutoff and the slot are parsed with this 12-hour pattern with an AM/PM marker,
        // so TimeSlot's date must be day-month-year with dashes and its time like 10:30 AM.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        for (int i = 0; i < timeSlots.size(); i++) {
            try {
                // a slot stays open until 30 minutes after its start
                Calendar calBeforeThirtyMin = Calendar.getInstance();
                calBeforeThirtyMin.add(Calendar.MINUTE, -30);
                // Formatting now minus 30 minutes and parsing it back drops the seconds, so the
                // cutoff falls on a whole minute, as the slot times do.
                String beforeThirtyMin = new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(calBeforeThirtyMin.getTime());

                Date cutoff = sdf.parse(beforeThirtyMin);
                Date slotTime = sdf.parse(timeSlots.get(position).getDate() + " " + timeSlots.get(position).getTime());

                // before is strict. With now at 10:45 AM the cutoff is 10:15 AM, so a 10:30 AM
                // slot is open and slots at 10:15 AM or 10:00 AM are closed.
                if (cutoff.before(slotTime)) {
                    // open slot style
                    viewHolder.slotTimeText.setEnabled(true);
                    viewHolder.slotTimeText.setText(timeSlots.get(position).getTime());
                    viewHolder.slotTimeText.setTextColor(Color.parseColor("#ffffff"));
                    // Clearing the strike-through flag removes the one a recycled closed row may
                    // still carry.
                    viewHolder.slotTimeText.setPaintFlags(viewHolder.slotTimeText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    viewHolder.cardView.setCardBackgroundColor(Color.parseColor("#228B22"));
                } else {
                    // closed slot style
                    viewHolder.slotTimeText.setEnabled(false);
                    viewHolder.slotTimeText.setText(timeSlots.get(position).getTime());
                    viewHolder.slotTimeText.setTextColor(Color.parseColor("#77566573"));
                    viewHolder.slotTimeText.setPaintFlags(viewHolder.slotTimeText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    viewHolder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                }

            } catch (ParseException e) {
                // If either string fails to parse, none of the styling runs, so a recycled view
                // keeps the enabled state and look of the row it last showed.
                e.printStackTrace();
            }
        }


        // The listener is replaced on every bind, so it captures this call's position and Holder
        // rather than those of an earlier row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enabled flag set during styling is the only gate, so a click on a closed row
                // does nothing.
                if (viewHolder.slotTimeText.isEnabled()) {

                    // A darker green marks the slot while the dialog is open. Cancel restores the
                    // open-row green, but after OK the card stays dark.
                    viewHolder.cardView.setCardBackgroundColor(Color.parseColor("#006400"));
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_confirmation, null);
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(dialogView);
                    // Back presses and outside touches don't close the dialog, so only Cancel or
                    // OK ends it.
                    dialog.setCancelable(false);
                    final TextView cancel = (TextView) dialog.findViewById(R.id.txtCancel);
                    final TextView ok = (TextView) dialog.findViewById(R.id.txtOk);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            viewHolder.cardView.setCardBackgroundColor(Color.parseColor("#228B22"));
                        }
                    });
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("parent_patient_id", parentPatientId);
                                json.put("parent_patient_mobile", parentPatientMobile);
                                json.put("parent_patient_name", parentPatientName);
                                json.put("Patient_member_name", memberName);
                                json.put("Patient_member_birth_date", memberBirthDate);
                                json.put("Patient_member_age", memberAge);
                                json.put("Patient_member_sex", memberSex);
                                // The placeholder text, matched ignoring case, means no blood
                                // group was chosen, so the key is left out instead of being sent
                                // with that text.
                                if (!memberBloodGroup.equalsIgnoreCase("Select Blood Group")) {
                                    json.put("Patient_member_blood_group", memberBloodGroup);
                                }
                                // The hospital and receptionist ids are read from Pref when the
                                // booking is confirmed, not when the adapter is built.
                                json.put("hospital_id", Pref.getmInstance(context).getHospitalId());
                                json.put("doctor_id", doctorId);
                                json.put("appointment_status", "Inqueue");
                                json.put("insertrequestfor", "Member");
                                json.put("created_by", "Reception");
                                // Joins the slot's date and time with one space, the same string
                                // the open/closed check parsed.
                                json.put("datetime", timeSlots.get(position).getDate() + " " + timeSlots.get(position).getTime());
                                json.put("receptionist_id", Pref.getmInstance(context).getReceptionistId());
                                json.put("member_address", memberAddress);
                                // The dialog closes only after every put succeeds. On a
                                // JSONException it stays open and no request is sent.
                                dialog.dismiss();
                                // The handler is created on the thread running the click, so
                                // Android binds it to that thread's Looper and handleMessage runs
                                // there.
                                WebUtil.threadBookAppointment(context, json, new HandlerBookAppointment());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    });
                    dialog.show();
                }

            }
        });


        return convertView;
    }

    class Holder {
        TextView slotTimeText;
        CardView cardView;
    }

    /**
     * Receives the booking reply as msg.obj and parses its string form as JSON.
     */
    class HandlerBookAppointment extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String appointmentRes = msg.obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(appointmentRes);
                // Only a status of Success, ignoring case, is acted on: the server's message is
                // toasted and MainActivity is started with FLAG_ACTIVITY_CLEAR_TOP, which closes
                // any activities above an existing MainActivity in the task. Any other status
                // shows nothing.
                if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    Intent i = new Intent(context, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }
            } catch (JSONException e) {
                // A reply that is not JSON, or that lacks status or message, is only logged, so
                // the receptionist gets no feedback.
                e.printStackTrace();
            }

        }
    }
}
