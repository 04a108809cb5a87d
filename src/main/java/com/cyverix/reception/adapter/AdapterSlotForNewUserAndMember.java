/*
 * Lists a doctor's time slots and books one appointment that registers a new app user and a new
 * member together. getView styles each row as open or closed from the slot's start time and the
 * current time, and attaches a click handler that asks for confirmation on open rows. OK builds a
 * JSON request that holds both people's details, the slot, and the hospital and receptionist ids
 * from Pref. WebUtil.threadBookAppointment sends it, and HandlerBookAppointment handles the reply.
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

public class AdapterSlotForNewUserAndMember extends BaseAdapter {

    Context context;
    ArrayList<TimeSlot> timeSlots;
    /**
     * doctorId and the member and app-user values are copied into the request only when OK is
     * pressed.
     */
    String doctorId;
    String memberName;
    String memberBirthDate;
    String memberAge;
    String memberSex;
    String memberBloodGroup;

    String appUserName;
    String appUserBirthDate;
    String appUserAge;
    String appUserSex;
    String appUserBloodGroup;
    String appUserMobile;
    String appUserAddress;

    String sentDate;
    String appointmentStatus;
    String insertRequestFor;
    String createdBy;


    /**
     * The values from sentDate to createdBy are stored here, but the request built below never
     * sends them.
     */
    public AdapterSlotForNewUserAndMember(Context context, ArrayList<TimeSlot> timeSlots, String doctorId, String memberName, String memberBirthDate, String memberAge, String memberSex, String memberBloodGroup,
                                          String appUserName, String appUserBirthDate, String appUserAge, String appUserSex, String appUserBloodGroup, String appUserMobile, String appUserAddress, String sentDate,
                                          String appointmentStatus, String insertRequestFor, String createdBy) {
        this.context = context;
        this.timeSlots = timeSlots;
        this.doctorId = doctorId;
        this.memberName = memberName;
        this.memberBirthDate = memberBirthDate;
        this.memberAge = memberAge;
        this.memberSex = memberSex;
        this.memberBloodGroup = memberBloodGroup;
        this.appUserName = appUserName;
        this.appUserBirthDate = appUserBirthDate;
        this.appUserAge = appUserAge;
        this.appUserSex = appUserSex;
        this.appUserBloodGroup = appUserBloodGroup;
        this.appUserMobile = appUserMobile;
        this.appUserAddress = appUserAddress;
        this.sentDate = sentDate;
        this.appointmentStatus = appointmentStatus;
        this.insertRequestFor = insertRequestFor;
        this.createdBy = createdBy;
    }

    @Override
    public int getCount() {
        // The row count follows the caller's list, which is kept by reference, so changes to it
        // need notifyDataSetChanged to show.
        return timeSlots.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is exposed, because rows read timeSlots by position directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its text and card views are cached in a Holder kept as the
        // tag. Recycled rows reuse that Holder, so each style below is set in both branches so
        // that the previous row's look doesn't carry over.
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

        // The pattern is 12-hour with an AM/PM marker, so TimeSlot's date must be day-month-year
        // with dashes and its time like 02:00 PM, or parsing fails.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        for (int i = 0; i < timeSlots.size(); i++) {
            try {
                // a slot stays open until 30 minutes after its start
                Calendar calBeforeThirtyMin = Calendar.getInstance();
                calBeforeThirtyMin.add(Calendar.MINUTE, -30);
                // Formatting now minus 30 minutes and parsing it back truncates to the minute, so
                // the cutoff compares minute-to-minute with the slot.
                String beforeThirtyMin = new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(calBeforeThirtyMin.getTime());

                Date cutoff = sdf.parse(beforeThirtyMin);
                Date slotTime = sdf.parse(timeSlots.get(position).getDate() + " " + timeSlots.get(position).getTime());

                // A slot is open only if it starts strictly after the cutoff. At 2:40 PM the
                // cutoff is 2:10 PM, so a 2:30 PM slot is open and a 2:10 PM slot is closed.
                if (cutoff.before(slotTime)) {
                    // open slot style
                    viewHolder.slotTimeText.setEnabled(true);
                    viewHolder.slotTimeText.setText(timeSlots.get(position).getTime());
                    viewHolder.slotTimeText.setTextColor(Color.parseColor("#ffffff"));
                    // Clearing the strike-through flag removes the one left by a closed row that
                    // was recycled.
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
                // A parse failure skips all styling, so a recycled view keeps the enabled state,
                // text and colors of its last row.
                e.printStackTrace();
            }
        }


        // A fresh listener on each bind ties the click to this position and Holder.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rows styled as open react, because the enabled flag set above is the only
                // thing checked.
                if (viewHolder.slotTimeText.isEnabled()) {

                    // A darker green shows the pending choice. Cancel restores the open green, but
                    // a confirmed card stays dark.
                    viewHolder.cardView.setCardBackgroundColor(Color.parseColor("#006400"));
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_confirmation, null);
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(dialogView);
                    // The dialog is not cancelable, so the receptionist must press Cancel or OK.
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
                                json.put("Patient_member_name", memberName);
                                json.put("Patient_member_birth_date", memberBirthDate);
                                json.put("Patient_member_age", memberAge);
                                json.put("Patient_member_sex", memberSex);
                                // When the blood group still equals the placeholder text, ignoring
                                // case, the key is left out. The app user's blood group is handled
                                // the same way below.
                                if (!memberBloodGroup.equalsIgnoreCase("select blood group")) {
                                    json.put("Patient_member_blood_group", memberBloodGroup);
                                }
                                json.put("Patient_appuser_name", appUserName);
                                json.put("Patient_appuser_birth_date", appUserBirthDate);
                                json.put("Patient_appuser_age", appUserAge);
                                json.put("Patient_appuser_sex", appUserSex);
                                if (!appUserBloodGroup.equalsIgnoreCase("select blood group")) {
                                    json.put("Patient_appuser_blood_group", appUserBloodGroup);
                                }
                                json.put("patient_appuser_mobile", appUserMobile);
                                json.put("patient_appuser_address", appUserAddress);

                                // Uses the same space-joined date and time that the open/closed
                                // check parsed.
                                json.put("datetime", timeSlots.get(position).getDate() + " " + timeSlots.get(position).getTime());
                                // The hospital and receptionist ids come from Pref at the moment
                                // of confirming.
                                json.put("hospital_id", Pref.getmInstance(context).getHospitalId());
                                json.put("receptionist_id", Pref.getmInstance(context).getReceptionistId());
                                json.put("doctor_id", doctorId);
                                json.put("appointment_status", "Inqueue");
                                // This request type carries both the member fields and the
                                // app-user fields. sentDate, appointmentStatus, insertRequestFor
                                // and createdBy stay unused, because the status, type and creator
                                // are fixed here.
                                json.put("insertrequestfor", "Member and AppUser");
                                json.put("created_by", "Reception");
                                // Dismissal comes after all puts, so a JSONException leaves the
                                // dialog open and sends nothing.
                                dialog.dismiss();
                                // The new Handler is bound to the Looper of the thread handling
                                // the click, so the reply is processed on that thread.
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
     * Parses the string form of msg.obj as the server's JSON reply to the booking.
     */
    class HandlerBookAppointment extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String appointmentRes = msg.obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(appointmentRes);
                // On a status of Success, ignoring case, the server's message is shown and
                // MainActivity is started with FLAG_ACTIVITY_CLEAR_TOP, which closes any
                // activities above an existing MainActivity in the task. Other statuses produce no
                // visible result.
                if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    Intent i = new Intent(context, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }
            } catch (JSONException e) {
                // A reply that is not JSON, or that lacks a status or message, is only logged.
                e.printStackTrace();
            }

        }
    }
}
