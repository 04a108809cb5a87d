/*
 * Binds TimeSlot entries to cards showing each slot's time, styled as bookable or struck through
 * by comparing the slot with the current time minus 30 minutes. Tapping a bookable card opens a
 * confirmation dialog; OK posts the receptionist, doctor, patient, hospital and slot date-time to
 * WebUtil to book an appointment. HandlerBookAppointment receives the reply and, on a "Success"
 * status, shows the server message and returns to MainActivity. The enabled state of the time text
 * carries the bookable decision from binding to the click handler.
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
import android.util.Log;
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

public class AdapterSlot extends BaseAdapter {

    Context context;
    ArrayList<TimeSlot> slots;
    String doctorId;
    String patientId;
    /**
     * doctorId and patientId are fixed for the adapter's life, and every booking made from it uses
     * them.
     */
    public AdapterSlot(Context context, ArrayList<TimeSlot> slots,String doctorId,String patientId) {
        this.context = context;
        this.slots = slots;
        this.doctorId=doctorId;
        this.patientId=patientId;

        Log.d("testtt","in slot");
    }

    @Override
    public int getCount() {
        return slots.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder h = null;
        if (convertView == null) {
            h = new Holder();
            convertView = View.inflate(context, R.layout.list_timeslot_row, null);
            h.timeText=(TextView) convertView.findViewById(R.id.txtSlotTime);
            h.card=(CardView) convertView.findViewById(R.id.card_view);
            convertView.setTag(h);

        } else {

            h = (Holder) convertView.getTag();
        }

        // The cutoff and each slot are parsed with this pattern, so a slot's date must be
        // dd-MM-yyyy and its time hh:mm a, such as "03:30 PM".
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd-MM-yyyy hh:mm a");

        for(int i=0;i<slots.size();i++)
        {
            try {

                // A slot stays bookable until 30 minutes after its start time
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.MINUTE, -30);
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                // Formatting and reparsing with the minute-only pattern drops seconds and
                // milliseconds, so the cutoff is compared to the minute.
                String current_date_time=sdf.format(cal.getTime());
                Log.d("testtt","current_date_time:"+current_date_time);

                Date current = simpleDateFormat.parse(current_date_time);
                Date slotTime = simpleDateFormat.parse(slots.get(position).getDate()+" "+slots.get(position).getTime());
                // If the time is now 10:45, the cutoff is 10:15: a 10:30 slot comes after it and
                // stays bookable, while a 10:15 slot is not after it and is struck through.
                if (current.before(slotTime))
                {
                    // The enabled flag is what the click handler later checks to decide whether
                    // the slot can be booked.
                    h.timeText.setEnabled(true);
                    h.timeText.setText(slots.get(position).getTime());
                    h.timeText.setTextColor(Color.parseColor("#ffffff"));
                    // Clearing the strike-through flag removes any left by a recycled disabled
                    // row.
                    h.timeText.setPaintFlags(h.timeText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    h.card.setCardBackgroundColor(Color.parseColor("#228B22"));
                }
                else
                {
                    h.timeText.setEnabled(false);
                    h.timeText.setText(slots.get(position).getTime());
                    h.timeText.setTextColor(Color.parseColor("#77566573"));
                    h.timeText.setPaintFlags(h.timeText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    h.card.setCardBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
            catch (ParseException e)
            {
                // A parse failure leaves the row's text and styling as they were before this bind.
                e.printStackTrace();
            }


        }

        final Holder finalH = h;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Only rows marked enabled open the dialog; taps on past slots do nothing.
                if(finalH.timeText.isEnabled())
                {
                    // The card is darkened while the dialog is open; Cancel restores the bookable
                    // colour.
                    finalH.card.setCardBackgroundColor(Color.parseColor("#006400"));
                    LayoutInflater inflater=LayoutInflater.from(context);
                    View dialogView=inflater.inflate(R.layout.dialog_confirmation,null);
                    final Dialog d=new Dialog(context);
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.setContentView(dialogView);
                    // Not cancelable, so the user must pick Cancel or OK.
                    d.setCancelable(false);

                    TextView txtCancel=(TextView) d.findViewById(R.id.txtCancel);
                    TextView txtOk=(TextView) d.findViewById(R.id.txtOk);

                    txtCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            d.dismiss();
                            finalH.card.setCardBackgroundColor(Color.parseColor("#228B22"));
                        }
                    });

                    txtOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            JSONObject object=new JSONObject();
                            try {

                                object.put("receptionist_id", Pref.getmInstance(context).getReceptionistId());
                                object.put("doctor_id",doctorId);
                                // The date-time is sent in the same "dd-MM-yyyy hh:mm a" form,
                                // built from the slot's date and time.
                                object.put("datetime",slots.get(position).getDate()+" "+slots.get(position).getTime());
                                object.put("patient_id",patientId);
                                object.put("created_by","Reception");
                                object.put("appointment_status","Inqueue");
                                object.put("hospital_id", Pref.getmInstance(context).getHospitalId());

                                WebUtil.threadBookAppointmentForAlreadyMemeberAndAppUser(context,object,new HandlerBookAppointment());
                                // The dialog is dismissed only after the request has been handed
                                // to WebUtil; a JSONException skips this and leaves the dialog
                                // open.
                                d.dismiss();

                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }

                        }
                    });
                    d.show();
                }

            }
        });
        return convertView;
    }

    class Holder
    {
        TextView timeText;
        CardView card;
    }


    /**
     * Built on the thread that handles the click, so the reply is processed there. msg.obj must be
     * non-null and hold JSON with a "status" key; other statuses do nothing visible.
     */
    class HandlerBookAppointment extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = msg.obj.toString();
            try
            {

                JSONObject parentObject = new JSONObject(json);
                String success=parentObject.getString("status");

                if(success.equalsIgnoreCase("Success"))
                {

                    // The reply must also carry a "message" key; if it is missing, a JSONException
                    // is thrown before the toast and the navigation.
                    Toast.makeText(context,parentObject.getString("message"),Toast.LENGTH_LONG).show();
                    Intent intent=new Intent(context, MainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainActivity and removes the
                    // screens above it, including this slot list.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);

                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
