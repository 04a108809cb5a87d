/*
 * Lists a doctor's time slots and books one appointment for a new app user on the chosen slot.
 * getView marks each row open or closed by checking whether the slot starts after a cutoff 30
 * minutes before now, and only open rows respond to a click with a confirmation dialog. OK
 * assembles a JSON request from the app-user values, memberAddress, the slot and the hospital and
 * receptionist ids from Pref. WebUtil.threadBookAppointment then sends it, and
 * HandlerBookAppointment handles the reply.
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

public class AdapterSlotForNewUserOrMember extends BaseAdapter {

    Context context;
    ArrayList<TimeSlot> timeSlots;
    /**
     * These values are read when OK is pressed and copied into the request.
     */
    String doctorId;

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
    String memberAddress;


    /**
     * Of the extra values, only memberAddress reaches the request. sentDate to createdBy are
     * stored but never sent.
     */
    public AdapterSlotForNewUserOrMember(Context context, ArrayList<TimeSlot> timeSlots, String doctorId, String appUserName, String appUserBirthDate, String appUserAge, String appUserSex, String appUserBloodGroup, String appUserMobile, String appUserAddress, String sentDate,
                                         String appointmentStatus, String insertRequestFor, String createdBy, String memberAddress) {
        this.context = context;
        this.timeSlots = timeSlots;
        this.doctorId = doctorId;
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
        this.memberAddress = memberAddress;
    }

    @Override
    public int getCount() {
        // The count tracks the caller's list by reference, so updates to it need
        // notifyDataSetChanged.
        return timeSlots.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows use timeSlots by position directly, so no item or id is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The row's views are cached in a Holder kept in the tag. Because recycled rows share
        // Holders, each branch below sets every style so that a previous row's state doesn't show
        // through.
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

        // A 12-hour pattern with an AM/PM marker, so a slot's time must look like 09:00 AM and its
        // date must be day-month-year with dashes.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        for (int i = 0; i < timeSlots.size(); i++) {
            try {
                // a slot stays open until 30 minutes after its start
                Calendar calBeforeThirtyMin = Calendar.getInstance();
                calBeforeThirtyMin.add(Calendar.MINUTE, -30);
                // The round trip through the formatter drops seconds, so the cutoff is a whole
                // minute.
                String beforeThirtyMin = new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(calBeforeThirtyMin.getTime());

                Date cutoff = sdf.parse(beforeThirtyMin);
                Date slotTime = sdf.parse(timeSlots.get(position).getDate() + " " + timeSlots.get(position).getTime());

                // Strict comparison: at 9:35 AM the cutoff is 9:05 AM, so a 9:30 AM slot is open
                // and a 9:05 AM slot is closed.
                if (cutoff.before(slotTime)) {
                    // open slot style
                    viewHolder.slotTimeText.setEnabled(true);
                    viewHolder.slotTimeText.setText(timeSlots.get(position).getTime());
                    viewHolder.slotTimeText.setTextColor(Color.parseColor("#ffffff"));
                    // Clears any strike-through kept from an earlier closed binding of this view.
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
                // If parsing fails, no style is applied, so the row keeps whatever enabled state
                // and look its view last had.
                e.printStackTrace();
            }
        }


        // Set on each bind so that the handler refers to the current position and Holder.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on closed rows are ignored, because the enabled flag from styling is the
                // only check.
                if (viewHolder.slotTimeText.isEnabled()) {

                    // Dark green marks the chosen slot. Cancel returns the card to the open green,
                    // and after OK it stays dark.
                    viewHolder.cardView.setCardBackgroundColor(Color.parseColor("#006400"));
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_confirmation, null);
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(dialogView);
                    // The dialog can only be closed with Cancel or OK.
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
                                json.put("Patient_appuser_name", appUserName);
                                json.put("Patient_appuser_birth_date", appUserBirthDate);
                                json.put("Patient_appuser_age", appUserAge);
                                json.put("Patient_appuser_sex", appUserSex);
                                // The placeholder text, compared ignoring case, means no blood
                                // group was picked, so the key is left out.
                                if (!appUserBloodGroup.equalsIgnoreCase("select blood group")) {
                                    json.put("Patient_appuser_blood_group", appUserBloodGroup);
                                }
                                json.put("patient_appuser_mobile", appUserMobile);
                                json.put("patient_appuser_address", appUserAddress);
                                // The same space-joined date and time that the open/closed check
                                // parsed.
                                json.put("datetime", timeSlots.get(position).getDate() + " " + timeSlots.get(position).getTime());
                                // The ids are read from Pref when the receptionist confirms.
                                json.put("hospital_id", Pref.getmInstance(context).getHospitalId());
                                json.put("receptionist_id", Pref.getmInstance(context).getReceptionistId());
                                json.put("doctor_id", doctorId);
                                json.put("appointment_status", "Inqueue");
                                // Unlike the stored appointmentStatus, insertRequestFor and
                                // createdBy, these fields are fixed values, while memberAddress
                                // from the constructor is sent as member_address.
                                json.put("insertrequestfor", "AppUser");
                                json.put("created_by", "Reception");
                                json.put("member_address", memberAddress);
                                // If any put throws, this line is skipped, so the dialog stays
                                // open and no request goes out.
                                dialog.dismiss();
                                // Handler's default constructor binds to the Looper of the
                                // clicking thread, so handleMessage runs on that thread.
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
     * Turns the string form of msg.obj into JSON and reacts to the booking result.
     */
    class HandlerBookAppointment extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String appointmentRes = msg.obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(appointmentRes);
                // A status of Success, ignoring case, shows the server's message and starts
                // MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which closes activities above an
                // existing MainActivity in the task. Any other status does nothing visible.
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
