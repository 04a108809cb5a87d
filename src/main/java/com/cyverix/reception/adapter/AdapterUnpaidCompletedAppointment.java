/*
 * Shows completed appointments with their invoices as list rows and, when a row is tapped, either
 * opens that invoice in ActivityInvoiceDetails or asks the user to settle another invoice of the
 * same patient first. getView binds each row from displayedAppointments, while the tap handler
 * scans allAppointments for the first entry with the same patient name and phone. That entry's
 * invoice ID decides the outcome: if it matches, the details screen starts with that entry's
 * fields as extras; if not, the other entry's ID goes to showDialog, whose OK button hands it to
 * the AdapterCallback.
 */
package com.cyverix.reception.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyverix.reception.Activity.ActivityInvoiceDetails;
import com.cyverix.reception.R;
import com.cyverix.reception.model.CompleteUnpaidAppointment;
import com.cyverix.reception.url.BaseUrl;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterUnpaidCompletedAppointment extends BaseAdapter {
    Context context;
    /**
     * Rows shown and counted; the position in getView and in the tap handler indexes this list.
     */
    ArrayList<CompleteUnpaidAppointment> displayedAppointments;
    /**
     * Full set searched on every tap, and its order decides which invoice of a patient counts as
     * first. Both lists are stored as given, not copied, so the caller's later changes show once
     * the list is redrawn.
     */
    ArrayList<CompleteUnpaidAppointment> allAppointments;
    private AdapterCallback mAdapterCallback;

    /**
     * Position of the row bound last, compared in getView to pick the scroll-direction animation;
     * starting at -1 makes the very first row count as moving down.
     */
    private int lastPosition = -1;

    public AdapterUnpaidCompletedAppointment(Context context, ArrayList<CompleteUnpaidAppointment> displayedAppointments, ArrayList<CompleteUnpaidAppointment> allAppointments, AdapterCallback adapterCallback) {
        this.context = context;
        this.displayedAppointments = displayedAppointments;
        this.allAppointments = allAppointments;
        this.mAdapterCallback = adapterCallback;
    }

    @Override
    public int getCount() {
        // Only displayedAppointments is counted; allAppointments may hold more entries.
        return displayedAppointments.size();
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
    public View getView(final int position, View v, ViewGroup parent) {
        Holder holder;

        // A recycled row already carries its Holder in its tag, so the findViewById lookups run
        // once per inflated row, not on every bind.
        if (v == null) {
            holder = new Holder();
            v = View.inflate(context, R.layout.unpaid_complete_appointment_row, null);
            holder.profilePic = (CircleImageView) v.findViewById(R.id.img_patient_pic);
            holder.name = (TextView) v.findViewById(R.id.txtPatientName);
            holder.age = (TextView) v.findViewById(R.id.txtPatientAge);
            holder.gender = (TextView) v.findViewById(R.id.txtPatientGender);
            holder.phone = (TextView) v.findViewById(R.id.txtPatientPhone);
            holder.billAmount = (TextView) v.findViewById(R.id.txtBillAmt);
            holder.invoiceStatus = (TextView) v.findViewById(R.id.txtInvoiceStatus);
            holder.dueAmount = (TextView) v.findViewById(R.id.txtDueAmt);
            holder.billLayout = (LinearLayout) v.findViewById(R.id.linearBill);
            holder.dueLayout = (LinearLayout) v.findViewById(R.id.linearDue);
            holder.invoiceDate = (TextView) v.findViewById(R.id.txtInvoiceDate);
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }
        holder.name.setText(displayedAppointments.get(position).getName());
        holder.age.setText(displayedAppointments.get(position).getAge());
        holder.dueAmount.setText(displayedAppointments.get(position).getDue_amount());
        holder.billAmount.setText(displayedAppointments.get(position).getBill_amount());

        // The created date is sliced at fixed positions (characters 0–3 year, 5–6 month, 8–9 day),
        // so a year-month-day value with one-character separators is shown as day/month/year; a
        // value shorter than ten characters makes substring throw StringIndexOutOfBoundsException.
        String getYear = displayedAppointments.get(position).getInvoice_created_date().substring(0, 4);
        String getMonth = displayedAppointments.get(position).getInvoice_created_date().substring(5, 7);
        String getDate = displayedAppointments.get(position).getInvoice_created_date().substring(8, 10);
        holder.invoiceDate.setText(getDate + "/" + getMonth + "/" + getYear);

        // Only "male", in any letter case, gives "M"; every other value shows "F".
        if (displayedAppointments.get(position).getSex().equalsIgnoreCase("male")) {
            holder.gender.setText("M");
        } else {
            holder.gender.setText("F");
        }

        // "Unpaid" in any letter case gets white text; any other status is shown in green.
        if (displayedAppointments.get(position).getInvoice_status().equalsIgnoreCase("Unpaid")) {
            holder.invoiceStatus.setTextColor(Color.parseColor("#ffffff"));
            holder.invoiceStatus.setText(displayedAppointments.get(position).getInvoice_status());
        } else {
            holder.invoiceStatus.setTextColor(Color.parseColor("#15851D"));
            holder.invoiceStatus.setText(displayedAppointments.get(position).getInvoice_status());
        }

        holder.phone.setText(displayedAppointments.get(position).getPhone());

        // The image URL is BASE_URL_IMG joined with the patient's picture path; a half-size
        // thumbnail shows first, and DiskCacheStrategy.ALL keeps both the fetched and the resized
        // image on disk.
        Glide.with(context).load(BaseUrl.BASE_URL_IMG + displayedAppointments.get(position).getPatient_profilepic())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.profilePic);

        // Every bind sets a new listener, replacing the one from the row's previous use, so the
        // captured position always matches the data now shown.
        v.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                Log.d("test", "phone_number_1:" + displayedAppointments.get(position).getPhone());
                Log.d("test", "phone_number_2:" + allAppointments.get(position).getPhone());

                // The first invoice found for the same patient decides: open it if it is this one, otherwise ask to settle that one first.
                for (int i = 0; i < allAppointments.size(); i++) {
                    // Name and phone are compared with case-sensitive equals; if no entry matches,
                    // the tap does nothing.
                    if (displayedAppointments.get(position).getName().equals(allAppointments.get(i).getName())
                            && displayedAppointments.get(position).getPhone().equals(allAppointments.get(i).getPhone())) {
                        if (displayedAppointments.get(position).getInvoice_id().equals(allAppointments.get(i).getInvoice_id())) {
                            Log.d("test", "first record");
                            // All extras come from the matched entry in allAppointments, which
                            // carries the same invoice ID as the tapped row.
                            Intent intent = new Intent(context, ActivityInvoiceDetails.class);
                            intent.putExtra("LOGO", allAppointments.get(i).getLogo());
                            intent.putExtra("H_NAME", allAppointments.get(i).getHospital_name());
                            intent.putExtra("H_ADD", allAppointments.get(i).getHospital_address());
                            intent.putExtra("INVOICE_DATE", allAppointments.get(i).getInvoice_created_date());
                            intent.putExtra("INVOICE_NUMBER", allAppointments.get(i).getInvoice_number());
                            intent.putExtra("D_NAME", allAppointments.get(i).getDoctor_name());
                            intent.putExtra("D_PROFILE", allAppointments.get(i).getProfile());
                            intent.putExtra("D_EDU", allAppointments.get(i).getEducation());
                            intent.putExtra("P-NAME", allAppointments.get(i).getName());
                            intent.putExtra("P_AGE", allAppointments.get(i).getAge());
                            intent.putExtra("P_SEX", allAppointments.get(i).getSex());
                            intent.putExtra("INVOICE_ID", allAppointments.get(i).getInvoice_id());
                            intent.putExtra("INVOICE_STATUS", allAppointments.get(i).getInvoice_status());
                            intent.putExtra("DISCOUNT_AMT", allAppointments.get(i).getDiscount_amount());
                            intent.putExtra("INVOICE_ENTRY", allAppointments.get(i).getInvoice_entries());
                            intent.putExtra("PATIENT_ID", allAppointments.get(i).getPatient_id());
                            intent.putExtra("TOTAL", allAppointments.get(i).getTotal_amount());
                            intent.putExtra("DUE_AMT", allAppointments.get(i).getDue_amount());
                            intent.putExtra("HOSPITAL_POSTAL_ADD", allAppointments.get(i).getHospital_postal_address());
                            intent.putExtra("HOSPITAL_PHONE", allAppointments.get(i).getHospital_phone());
                            // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
                            // ActivityInvoiceDetails in the task before this intent reaches it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                            break;
                        } else {
                            // The earlier invoice's ID, not this row's position, is passed on;
                            // Integer.parseInt throws NumberFormatException if the ID is not a
                            // plain integer.
                            showDialog(Integer.parseInt(allAppointments.get(i).getID()));
                            break;
                        }
                    }
                }
            }
        });
        // A higher position than the last bound one plays up_from_bottom, otherwise down_from_top:
        // binding 5 after 4 slides up, then 3 after 5 slides down.
        v.startAnimation(AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top));
        lastPosition = position;

        return v;
    }

    class Holder {
        CircleImageView profilePic;
        TextView name;
        TextView age;
        TextView gender;
        TextView invoiceStatus;
        TextView phone;
        TextView billAmount;
        TextView dueAmount;
        TextView invoiceDate;
        LinearLayout billLayout;
        LinearLayout dueLayout;
    }

    /**
     * Receives the value showDialog was given, which the tap handler fills with the other
     * invoice's ID.
     */
    public interface AdapterCallback {
        void onMethodCallback(int position);
    }

    /**
     * The dialog is cancelable, so back or an outside tap closes it without calling the callback;
     * only OK dismisses and then notifies.
     */
    public void showDialog(final int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Kindly Complete previous due amount first for the same patient");
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                mAdapterCallback.onMethodCallback(position);
            }
        });

        builder.show();
    }
}
