/*
 * Binds queued appointment rows to a list and carries out the receptionist's actions on them.
 * getView fills each row from the shared appointments list. For a row whose status is Inqueue, a
 * tap opens an info dialog offering a call, a cancellation or completion by counselling.
 * Cancelling asks for confirmation, then sends the appointment and receptionist ids through
 * WebUtil with HandlerCancelAppointment as the reply handler. Counselling, offered only when the
 * row's permission is Allowed, opens a confirm dialog whose OK sends a completion payload with a
 * one-line unpaid invoice through WebUtil with HandlerCompleteCounselling. Both handlers parse the
 * JSON reply and start MainActivity when the status reports success.
 */
package com.cyverix.reception.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyverix.reception.Activity.MainActivity;
import com.cyverix.reception.R;
import com.cyverix.reception.Utility.DateUtil;
import com.cyverix.reception.Utility.Validation;
import com.cyverix.reception.model.InqueueAppointment;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.url.BaseUrl;
import com.cyverix.reception.webutil.WebUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterInqueueAppointment extends BaseAdapter {

    /**
     * Used to inflate rows and dialogs, show toasts and start activities; the reply handlers also
     * read it when a response arrives.
     */
    Context context;
    /**
     * Held by reference rather than copied, so rows show whatever the caller's list holds; every
     * position index in this class reads from it.
     */
    ArrayList<InqueueAppointment> appointments;
    /**
     * Position of the row bound last, starting at -1 so the first bind counts as moving down;
     * getView compares against it to choose the slide direction.
     */
    private int lastPosition = -1;

    public AdapterInqueueAppointment(Context context, ArrayList<InqueueAppointment> appointments) {
        this.context = context;
        this.appointments = appointments;
    }

    /**
     * Builds a fresh info dialog on every call; position indexes the given list, and each listener
     * reads the row again at tap time instead of copying its fields.
     */
    private void dialogInqueeAppoitmentInfo(final ArrayList<InqueueAppointment> appointments, final int position) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_inquee_appointment_info, null);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        LinearLayout phoneCall = (LinearLayout) dialog.findViewById(R.id.linCall);
        ImageView close = (ImageView) dialog.findViewById(R.id.imgClose);
        LinearLayout counselling = (LinearLayout) dialog.findViewById(R.id.linCounselling);
        TextView counselling_permission = (TextView) dialog.findViewById(R.id.txtCouncellingPermission);

        // Only the text Allowed, in any case, gives the counselling panel a click listener; for
        // any other value the panel has no listener, so tapping it does nothing.
        if (appointments.get(position).getCounselling_permission().equalsIgnoreCase("Allowed")) {

            counselling_permission.setTextColor(Color.parseColor("#15851D"));
            counselling_permission.setText("You have Permission to complete appointment");
            counselling.setBackgroundColor(Color.parseColor("#b85850"));

            counselling.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The info dialog closes first, so the counselling confirm is the only dialog
                    // left on screen.
                    dialog.dismiss();
                    showCounsellingDialog(appointments, position);
                }
            });
        } else {

            counselling_permission.setTextColor(Color.parseColor("#a0251c"));
            counselling_permission.setText("You don't have Permission to complete appointment");
            counselling.setBackgroundColor(Color.parseColor("#A9A9A9"));
        }

        LinearLayout cancelAppointment = (LinearLayout) dialog.findViewById(R.id.linCancelAppointment);

        phoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // places the call; the toast shows the number first.
                Toast.makeText(context, appointments.get(position).getPhone(), Toast.LENGTH_LONG).show();
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + AdapterInqueueAppointment.this.appointments.get(position).getPhone()));
                context.startActivity(callIntent);
                dialog.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        cancelAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The network check runs before the confirm appears, so an offline tap only shows
                // a toast and nothing is sent.
                if (Validation.isNetworkAvailable(context)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Alert");
                    builder.setMessage("Are you sure to cancel this appointment.?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // The request body holds two keys: this row's appointment id and the
                            // receptionist id stored in Pref.
                            JSONObject cancelAppointment = new JSONObject();
                            try {
                                cancelAppointment.put("appointment_id", appointments.get(position).getAppointment_id());
                                cancelAppointment.put("receptionist_id", Pref.getmInstance(context).getReceptionistId());

                                // The reply arrives later on HandlerCancelAppointment; both
                                // dialogs close as soon as the request starts, not when the reply
                                // comes. If a put above throws, nothing is sent and both dialogs
                                // stay open.
                                WebUtil.threadCancelAppoitnment(context, cancelAppointment, new HandlerCancelAppointment());
                                dialog.dismiss();
                                dialogInterface.dismiss();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Answering No closes the info dialog as well as the confirm.
                            dialog.dismiss();
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                } else {

                    Toast.makeText(context, "You Are Offline", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Confirm dialog for completing the appointment by counselling; it is not cancelable, so back
     * or an outside touch leaves it open until OK or Cancel is tapped.
     */
    private void showCounsellingDialog(final ArrayList<InqueueAppointment> appointments, final int position) {

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_counselling, null);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);

        TextView ok = (TextView) dialog.findViewById(R.id.txtOk);
        TextView cancel = (TextView) dialog.findViewById(R.id.txtCancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog closes before the payload is built, so it goes away even if a JSON
                // step below fails.
                dialog.cancel();
                JSONObject appointment_json = new JSONObject();
                JSONObject invoice_json = new JSONObject();
                JSONArray invoice_array = new JSONArray();
                JSONObject invoice_data = new JSONObject();

                try {
                    // The invoice has one line item, numbered "1", whose fee is the row's getFees1
                    // value.
                    invoice_data.put("sr_no", "1");
                    invoice_data.put("item_desc", "Consulting Charges");
                    invoice_data.put("Fees", appointments.get(position).getFees1());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The item is added even if a put above failed, carrying whatever keys were
                // already set.
                invoice_array.put(invoice_data);

                try {

                    // The invoice time is the current clock in milliseconds, passed as a string to
                    // DateUtil.timeStampToDate12Hr.
                    invoice_json.put("invoice_arrayDateTime", DateUtil.timeStampToDate12Hr(String.valueOf(System.currentTimeMillis())));
                    invoice_json.put("invoice_array", invoice_array);
                    // The total equals the single item's fee and the discount is "0", so the
                    // amount due is the fee; the invoice starts as Unpaid.
                    invoice_json.put("total_Bill_Amount", appointments.get(position).getFees1());
                    invoice_json.put("discount_Amount", "0");
                    invoice_json.put("invoice_status", "Unpaid");
                    invoice_json.put("Invoice_Appointment_id", appointments.get(position).getAppointment_id());
                    invoice_json.put("invoice_doctor_id", appointments.get(position).getDoctor_id());
                    invoice_json.put("invoice_patient_id", appointments.get(position).getPatient_id());
                    invoice_json.put("invoice_hospital_id", Pref.getmInstance(context).getHospitalId());

                    // The outer payload marks the appointment Completed with purpose Counselling;
                    // user_id and user_name carry the doctor, and the invoice object is nested
                    // under InvoiceArray.
                    appointment_json.put("appointment_id", appointments.get(position).getAppointment_id());
                    appointment_json.put("user_id", appointments.get(position).getDoctor_id());
                    appointment_json.put("hospital_id", Pref.getmInstance(context).getHospitalId());
                    appointment_json.put("patient_id", appointments.get(position).getPatient_id());
                    appointment_json.put("appointment_status", "Completed");
                    appointment_json.put("appointment_purpose", "Counselling");
                    appointment_json.put("notes", "N/A");
                    appointment_json.put("InvoiceArray", invoice_json);
                    appointment_json.put("user_name", appointments.get(position).getDoctorname());

                    Log.d("test", "counselling_json:" + appointment_json);

                    // The reply goes to HandlerCompleteCounselling; nothing is sent if any put in
                    // this block throws.
                    WebUtil.threadCompleteCounselling(context, appointment_json, new HandlerCompleteCounselling());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    @Override
    public int getCount() {
        return appointments.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Views are looked up once per inflated row and kept in the tag, so a recycled row reuses
        // them without calling findViewById again.
        Holder holder;
        if (view == null) {

            holder = new Holder();
            view = View.inflate(context, R.layout.list_inqueue_appointment, null);
            holder.patientName = (TextView) view.findViewById(R.id.txtPatientName);
            holder.patientGender = (TextView) view.findViewById(R.id.txtPatientGender);
            holder.patientAge = (TextView) view.findViewById(R.id.txtPatientAge);
            holder.doctorName = (TextView) view.findViewById(R.id.txtDoctorName);
            holder.date = (TextView) view.findViewById(R.id.txtDate);
            holder.doctorProfile = (TextView) view.findViewById(R.id.txtDoctorProfile);
            holder.patientPic = (CircleImageView) view.findViewById(R.id.img_patient_pic);
            view.setTag(holder);

        } else {
            holder = (Holder) view.getTag();
        }
        // Every field is set on every bind, so a recycled row never keeps text from the
        // appointment it showed before.
        holder.patientName.setText(appointments.get(position).getName());

        // Any gender other than male or female shows no letter.
        if (appointments.get(position).getGender().equalsIgnoreCase("male")) {
            holder.patientGender.setText("M");
        } else if (appointments.get(position).getGender().equalsIgnoreCase("female")) {
            holder.patientGender.setText("F");
        } else {
            holder.patientGender.setText("");
        }

        holder.patientAge.setText(appointments.get(position).getAge());
        holder.doctorName.setText(appointments.get(position).getDoctorname());
        holder.doctorProfile.setText(appointments.get(position).getProfile());

        // The timestamp needs at least 19 characters with fixed positions: 0–3 year, 5–6 month,
        // 8–9 day, 11–18 time. A shorter string makes substring throw
        // StringIndexOutOfBoundsException.
        String getTimestamp = appointments.get(position).getTimestamp();

        String year = getTimestamp.substring(0, 4);
        String month = getTimestamp.substring(5, 7);
        String day = getTimestamp.substring(8, 10);
        String time = getTimestamp.substring(11, 19);

        // The parts are reordered to day/month/year and then the time, so "YYYY-MM-DD hh:mm:ss"
        // becomes "DD/MM/YYYY hh:mm:ss".
        holder.date.setText(day + "/" + month + "/" + year + " " + time);

        // The picture URL is the base image URL with the row's picture path appended; Glide shows
        // a half-size thumbnail first and caches both source and resized images on disk.
        Glide.with(context).load(BaseUrl.BASE_URL_IMG + appointments.get(position).getPatient_profilepic())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.patientPic);

        // A new listener is set on every bind and captures this row's position, replacing the one
        // left by a recycled row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status is read at tap time; only Inqueue, ignoring case, opens the info
                // dialog, and any other status does nothing.
                if (!appointments.get(position).getStatus().equalsIgnoreCase("Cancelled")) {
                    if (!appointments.get(position).getStatus().equalsIgnoreCase("completed")) {
                        if (appointments.get(position).getStatus().equalsIgnoreCase("Inqueue")) {
                            dialogInqueeAppoitmentInfo(appointments, position);
                        }
                    }
                }
            }
        });

        // The direction depends on the last bound row: binding 6 after 5 slides up from the
        // bottom, while binding 4 after 5, or 5 again, slides down from the top.
        view.startAnimation(AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top));
        lastPosition = position;

        return view;
    }

    class Holder {

        TextView patientName, patientAge, doctorName, date, doctorProfile, patientGender;
        CircleImageView patientPic;
    }

    /**
     * Handles the completion reply; the string form of msg.obj is parsed as a JSON object.
     */
    class HandlerCompleteCounselling extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The reply needs a status key; otherwise the JSONException is only printed and
            // nothing else happens.
            String str = msg.obj.toString();
            try {

                JSONObject obj = new JSONObject(str);
                String counselling_status = obj.getString("status");

                // Success, ignoring case, starts MainActivity; any other status is dropped without
                // notice.
                if (counselling_status.equalsIgnoreCase("success")) {

                    Intent in = new Intent(context, MainActivity.class);
                    context.startActivity(in);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the cancellation reply, parsed the same way as the completion reply.
     */
    class HandlerCancelAppointment extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String str = msg.obj.toString();

            try {

                JSONObject obj = new JSONObject(str);
                String status = obj.getString("status");

                // On Success, the server's message is shown and MainActivity is started with
                // FLAG_ACTIVITY_CLEAR_TOP, which finishes any activities above an existing
                // MainActivity in the task.
                if (status.equalsIgnoreCase("Success")) {

                    // A missing message key throws here, and the catch below then skips the
                    // navigation.
                    Toast.makeText(context, obj.getString("message"), Toast.LENGTH_LONG).show();
                    Intent in = new Intent(context, MainActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(in);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
