/*
 * Fills a list with one row per doctor, showing the name, profile text, a picture loaded by Glide
 * and the weekday shift times. Each "HH:mm" time is rewritten in 12-hour "hh:mm a" form. Row views
 * are recycled through a Holder stored as the view's tag, so every bind must set each view's text
 * and visibility again. Each time is parsed from its first token, and if parsing fails the raw
 * server string is shown instead. The second slot row is hidden when the second shift start reads
 * "Not Available".
 */
package com.cyverix.reception.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyverix.reception.R;
import com.cyverix.reception.model.Doctor;
import com.cyverix.reception.url.BaseUrl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AdapterDoctorListForAppointment extends BaseAdapter {

    Context context;
    ArrayList<Doctor> doctors;

    private int selectedPosition = -1;

    public AdapterDoctorListForAppointment(Context context, ArrayList<Doctor> doctors) {
        this.context = context;
        this.doctors = doctors;
    }

    @Override
    public int getCount() {
        // The list is held by reference from the constructor, so changes the caller makes to it
        // appear only after notifyDataSetChanged.
        return doctors.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Shared across rows: when a time fails to parse, its text is shown as the server sent it.
     */
    String shift1FromText;
    String shift1ToText;
    String shift2FromText;
    String shift2ToText;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A view is inflated and its children looked up only when no recycled view is offered;
        // otherwise the cached Holder is reused.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.list_doctor_row_for_book_appointment, null);
            holder.doctorName = (TextView) convertView.findViewById(R.id.txtDoctorName);
            holder.specialty = (TextView) convertView.findViewById(R.id.txtSpecial);
            holder.profileImage = (ImageView) convertView.findViewById(R.id.profile_image);
            holder.slot1Time = (TextView) convertView.findViewById(R.id.txtTimeSlote);
            holder.slot2Time = (TextView) convertView.findViewById(R.id.txtTimeSlote2);
            holder.slot2Layout = (LinearLayout)convertView.findViewById(R.id.linear_slot2);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.doctorName.setText(doctors.get(position).getName());
        holder.specialty.setText(doctors.get(position).getProfile());

        //WEEKDAY


        String weekdayWorkTimeShift1From = doctors.get(position).getWeekdayWorkTimeShift1From();
        // Only the first whitespace-separated token is kept, so "09:30 extra" becomes "09:30"; an
        // empty or blank string gives "", which fails to parse below.
        String weekdayWorkTimeTokenShift1From = weekdayWorkTimeShift1From.trim().split("\\s+")[0];
        // Example: "14:05" parses and is formatted as "02:05 PM". The AM/PM marker follows the
        // default locale.
        SimpleDateFormat inFormat1 = new SimpleDateFormat("HH:mm");
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("hh:mm a");
        try {
            shift1FromText = dateFormat1.format(inFormat1.parse(weekdayWorkTimeTokenShift1From));
        } catch (ParseException e) {
            e.printStackTrace();
            // The fallback is the full untrimmed getter value, not the token, so the text appears
            // exactly as received.
            shift1FromText = weekdayWorkTimeShift1From;
        }


        String weekdayWorkTimeShift1To = doctors.get(position).getWeekdayWorkTimeShift1To();
        String weekdayWorkTimeTokenShift1To = weekdayWorkTimeShift1To.trim().split("\\s+")[0];
        SimpleDateFormat inFormat2 = new SimpleDateFormat("HH:mm");
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("hh:mm a");
        try {
            shift1ToText = dateFormat2.format(inFormat2.parse(weekdayWorkTimeTokenShift1To));
        } catch (ParseException e) {
            e.printStackTrace();
            shift1ToText = weekdayWorkTimeShift1To;
        }

        String weekdayWorkTimeShift2From = doctors.get(position).getWeekdayWorkTimeShift2From();
        // The second shift is converted even when it will be hidden. A value such as "Not
        // Available" fails to parse, logs a stack trace and falls back to the raw text.
        String weekdayWorkTimeTokenShift2From = weekdayWorkTimeShift2From.trim().split("\\s+")[0];
        SimpleDateFormat inFormat3 = new SimpleDateFormat("HH:mm");
        SimpleDateFormat dateFormat3 = new SimpleDateFormat("hh:mm a");
        try {
            shift2FromText = dateFormat3.format(inFormat3.parse(weekdayWorkTimeTokenShift2From));
        } catch (ParseException e) {
            e.printStackTrace();
            shift2FromText = weekdayWorkTimeShift2From;
        }

        String weekdayWorkTimeShift2To = doctors.get(position).getWeekdayWorkTimeShift2To();
        String weekdayWorkTimeTokenShift2To = weekdayWorkTimeShift2To.trim().split("\\s+")[0];
        SimpleDateFormat inFormat4 = new SimpleDateFormat("HH:mm");
        SimpleDateFormat dateFormat4 = new SimpleDateFormat("hh:mm a");
        try {
            shift2ToText = dateFormat4.format(inFormat4.parse(weekdayWorkTimeTokenShift2To));
        } catch (ParseException e) {
            e.printStackTrace();
            shift2ToText = weekdayWorkTimeShift2To;
        }


        // The first slot is always shown, for example "09:00 AM-01:00 PM", or as the raw strings
        // joined by a dash when parsing failed.
        holder.slot1Time.setText(shift1FromText + "-" + shift1ToText);

        // The raw value is compared here, ignoring letter case but not surrounding spaces.
        if (doctors.get(position).getWeekdayWorkTimeShift2From().equalsIgnoreCase("Not Available")) {
            holder.slot2Layout.setVisibility(View.GONE);
        } else {
            // a recycled row may have the second slot hidden
            holder.slot2Layout.setVisibility(View.VISIBLE);
            holder.slot2Time.setText(shift2FromText + "-" + shift2ToText);
        }

        // The image URL is the base prefix plus the doctor's picture path. A half-size thumbnail
        // shows first, and DiskCacheStrategy.ALL keeps both the source and the resized image on
        // disk.
        Glide.with(context).load(BaseUrl.BASE_URL_IMG + doctors.get(position).getDoctor_picture()).thumbnail(0.5f).
                crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(
                holder.profileImage);


        return convertView;
    }

    /**
     * Holds the row's child views so they are looked up once per inflated view.
     */
    class Holder {

        ImageView profileImage;
        TextView doctorName;
        TextView specialty;
        TextView slot1Time;
        TextView slot2Time;
        LinearLayout slot2Layout;
    }
}
