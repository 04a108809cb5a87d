/*
 * Binds Doctor records to rows with photo, name, specialty, phone and a permission-status icon,
 * and lets the user toggle a doctor between Requested and Dismissed by tapping the row. The toggle
 * writes the new status and checked flag straight into the doctors list, which getDoctorArrayList
 * hands back to the caller. After each toggle the tapped position is reported to the
 * ListAdapterListener. Rows reuse a Holder kept in the view tag, and lastPosition picks the
 * slide-in animation.
 */
package com.cyverix.reception.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyverix.reception.R;
import com.cyverix.reception.model.Doctor;
import com.cyverix.reception.url.BaseUrl;

import java.util.ArrayList;

public class AdapterSelectedDoctors extends BaseAdapter {

    Context context;
    ArrayList<Doctor> doctors;
    ArrayList<Doctor> pendingDoctors;
    ListAdapterListener listener;


    public AdapterSelectedDoctors(Context context, ArrayList<Doctor> doctors, ListAdapterListener listener) {
        this.context = context;
        this.doctors = doctors;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return doctors.size();
    }

    /**
     * Returns the same list the click handler edits, so the caller sees toggled statuses without
     * any copying.
     */
    public ArrayList<Doctor> getDoctorArrayList()
    {
        return doctors;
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
            convertView = View.inflate(context, R.layout.list_selected_doctors, null);
            h.profileImage=(ImageView) convertView.findViewById(R.id.profile_image);

            h.checkIcon=(ImageView) convertView.findViewById(R.id.imgChk);
            h.doctorName=(TextView) convertView.findViewById(R.id.txtDoctorName);
            h.specialty=(TextView) convertView.findViewById(R.id.txtSpecial);
            h.phone=(TextView) convertView.findViewById(R.id.txtNumber);
            h.permissionStatus=(TextView) convertView.findViewById(R.id.txtDStatus);

            convertView.setTag(h);

        } else {

            h = (Holder) convertView.getTag();
        }

        Glide
                .with(context)
                .load(BaseUrl.BASE_URL_IMG+ doctors.get(position).getDoctor_picture())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(h.profileImage);

       h.doctorName.setText(doctors.get(position).getName());
       h.specialty.setText(doctors.get(position).getProfile());
       // The phone value is shown wrapped in parentheses.
       h.phone.setText("("+doctors.get(position).getPhone()+")");

       h.permissionStatus.setText(doctors.get(position).getDoctor_permission_status());

        // Matched without regard to case; a status other than these three leaves the icon from the
        // row's previous doctor.
        if(doctors.get(position).getDoctor_permission_status().equalsIgnoreCase("Granted"))
        {
            h.checkIcon.setImageResource(R.drawable.checked);
        }
        else if(doctors.get(position).getDoctor_permission_status().equalsIgnoreCase("Requested"))
        {
            h.checkIcon.setImageResource(R.drawable.send);
        }
        else if(doctors.get(position).getDoctor_permission_status().equalsIgnoreCase("Dismissed"))
        {
            h.checkIcon.setImageResource(R.drawable.block);
        }

        // The anonymous listener needs a final variable, and h is assigned in two branches, so it
        // is copied here.
        final Holder finalH = h;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                    // A tick of "yes" makes the row read-only and taps do nothing; only "no"
                    // enables the toggle, and any other value also ignores taps.
                    if(doctors.get(position).getTick().equalsIgnoreCase("yes"))
                    {

                    }
                    else if(doctors.get(position).getTick().equalsIgnoreCase("no"))
                    {

                        // A checked status of "0" switches the doctor to Requested with checked
                        // status "1"; any other value switches it to Dismissed with "0". Tapping
                        // twice from "0" goes Requested, then Dismissed.
                        if(doctors.get(position).getDoctor_checked_status().equalsIgnoreCase("0"))
                        {

                            finalH.checkIcon.setVisibility(View.VISIBLE);
                            doctors.get(position).setDoctor_permission_status("Requested");
                            doctors.get(position).setDoctor_checked_status("1");

                            finalH.checkIcon.setImageResource(R.drawable.send);
                            // The status was set to Requested just above, so this test passes and
                            // the label reads "Raise Request" instead of the raw status.
                            if(doctors.get(position).getDoctor_permission_status().equalsIgnoreCase("Requested"))
                            {
                                finalH.permissionStatus.setText("Raise Request");
                            }

                        }
                        else
                        {
                          doctors.get(position).setDoctor_permission_status("Dismissed");
                          doctors.get(position).setDoctor_checked_status("0");

                            finalH.checkIcon.setImageResource(R.drawable.block);
                            finalH.permissionStatus.setText(doctors.get(position).getDoctor_permission_status());

                        }

                        // Runs after either branch, so the listener hears about every toggle, with
                        // the tapped position and the pendingDoctors field.
                        listener.onClickAtOKButton(position,pendingDoctors);
                    }


            }
        });

        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        convertView.startAnimation(animation);
        lastPosition = position;

        return convertView;
    }

    class Holder
    {

        ImageView profileImage;
        ImageView checkIcon;
        TextView doctorName;
        TextView specialty;

        TextView phone;
        TextView permissionStatus;


    }
    private int lastPosition = -1;

    /**
     * Implemented by the host screen to react after a row's permission status has been toggled.
     */
    public interface ListAdapterListener {
        void onClickAtOKButton(int position, ArrayList<Doctor> pendingDoctors);
    }
}
