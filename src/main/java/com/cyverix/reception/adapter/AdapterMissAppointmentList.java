/*
 * Shows missed appointments as rows that only display data and do not respond to taps. Each bind
 * takes the patient name, a gender letter, age, doctor name and profile, a reformatted timestamp
 * and the patient picture from the shared list. Each row slides in from the direction the list is
 * moving.
 */
package com.cyverix.reception.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyverix.reception.R;
import com.cyverix.reception.model.InqueueAppointment;
import com.cyverix.reception.url.BaseUrl;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterMissAppointmentList extends BaseAdapter {

    Context context;
    ArrayList<InqueueAppointment> appointments;
    /**
     * Last bound position, starting at -1 so the first row slides up from the bottom.
     */
    private int lastPosition = -1;

    public AdapterMissAppointmentList(Context context, ArrayList<InqueueAppointment> appointments) {
        this.context = context;
        this.appointments = appointments;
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

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The tag keeps the row's views, so a recycled row reuses them and every field is
        // overwritten below.
        Holder holder;
        if (view == null) {

            holder = new Holder();
            view = View.inflate(context, R.layout.list_row_miss_apppointment, null);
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
        holder.patientName.setText(appointments.get(position).getName());

        // An unmatched gender shows no letter.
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

        // The same fixed positions are read as in the queued list: 0–3 year, 5–6 month, 8–9 day,
        // 11–18 time, so the string must have at least 19 characters.
        String getTimestamp = appointments.get(position).getTimestamp();

        String year = getTimestamp.substring(0, 4);
        String month = getTimestamp.substring(5, 7);
        String day = getTimestamp.substring(8, 10);
        String time = getTimestamp.substring(11, 19);

        // For example, "YYYY-MM-DD hh:mm:ss" is shown as "DD/MM/YYYY hh:mm:ss".
        holder.date.setText(day + "/" + month + "/" + year + " " + time);

        // Glide loads the base image URL plus the row's picture path, showing a half-size
        // thumbnail first and caching the images on disk.
        Glide.with(context).load(BaseUrl.BASE_URL_IMG + appointments.get(position).getPatient_profilepic())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.patientPic);

        // Binding position 7 after 6 slides up from the bottom; binding 5 after 6, or 6 again,
        // slides down from the top.
        view.startAnimation(AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top));
        lastPosition = position;

        return view;
    }

    class Holder {

        TextView patientName, patientAge, doctorName, date, doctorProfile, patientGender;
        CircleImageView patientPic;
    }
}
