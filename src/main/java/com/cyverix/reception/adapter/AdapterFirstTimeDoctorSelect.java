/*
 * Lists doctors with picture, name, profile text, bracketed phone number and permission status,
 * marking Granted, Requested and Dismissed with different icons. Tapping a row whose tick value is
 * "no" toggles the doctor between requested and dismissed. The tap changes both the permission
 * status and the checked status in the Doctor model, updates the row's icon and label, then calls
 * the listener. The caller can read the changed models back through getDoctorArrayList, which
 * returns the same list the adapter was built with.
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

import java.util.ArrayList;

public class AdapterFirstTimeDoctorSelect extends BaseAdapter {

    Context context;
    ArrayList<Doctor> doctors;
    ArrayList<Doctor> selectedDoctors;
    ListAdapterListener listener;

    /**
     * Called after each handled row tap with the tapped position and the selectedDoctors field.
     */
    public interface ListAdapterListener {
        void onClickAtOKButton(int position, ArrayList<Doctor> doctors);
    }

    public AdapterFirstTimeDoctorSelect(Context context, ArrayList<Doctor> doctors, ListAdapterListener listener) {
        this.context = context;
        this.doctors = doctors;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return doctors.size();
    }

    /**
     * Returns the adapter's own list, carrying the status changes made by taps.
     */
    public ArrayList<Doctor> getDoctorArrayList() {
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.list_doctor_row, null);
            holder.profileImage = (ImageView) convertView.findViewById(R.id.profile_image);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.imgChk);
            holder.doctorName = (TextView) convertView.findViewById(R.id.txtDoctorName);
            holder.specialty = (TextView) convertView.findViewById(R.id.txtSpecial);
            holder.phone = (TextView) convertView.findViewById(R.id.txtNumber);
            holder.permissionStatus = (TextView) convertView.findViewById(R.id.txtDStatus);
            holder.statusLayout = (LinearLayout) convertView.findViewById(R.id.linearstatus);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Hidden on every bind, so a "Raise Request" label shown by a tap disappears once the row
        // is rebound.
        holder.statusLayout.setVisibility(View.GONE);

        Glide.with(context).load(BaseUrl.BASE_URL_IMG + doctors.get(position).getDoctor_picture()).thumbnail(0.5f).
                crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(
                holder.profileImage);

        holder.doctorName.setText(doctors.get(position).getName());
        holder.specialty.setText(doctors.get(position).getProfile());
        // Example: a phone value 5550100 is shown as "(5550100)".
        holder.phone.setText("(" + doctors.get(position).getPhone() + ")");
        holder.permissionStatus.setText(doctors.get(position).getDoctor_permission_status());


        // Compared ignoring case; any other status leaves the icon as it was.
        if (doctors.get(position).getDoctor_permission_status().equalsIgnoreCase("Granted")) {
            holder.checkIcon.setImageResource(R.drawable.checked);
        } else if (doctors.get(position).getDoctor_permission_status().equalsIgnoreCase("Requested")) {
            holder.checkIcon.setImageResource(R.drawable.send);
        } else if (doctors.get(position).getDoctor_permission_status().equalsIgnoreCase("Dismissed")) {
            holder.checkIcon.setImageResource(R.drawable.block);
        }


        // Final copy so the click listener can reach this row's views.
        final Holder holderRef = holder;
        // The listener is set on the whole row and replaced on each bind, so it captures the
        // current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a tick value of "no" gets through these two checks; "yes" or any other
                // value makes the tap do nothing.
                if (!doctors.get(position).getTick().equalsIgnoreCase("yes")) {
                    if (doctors.get(position).getTick().equalsIgnoreCase("no")) {
                        // "0" moves to Requested with checked "1". Any other checked value, "1"
                        // included, moves to Dismissed with checked "0", so repeated taps
                        // alternate.
                        if (doctors.get(position).getDoctor_checked_status().equalsIgnoreCase("0")) {
                            //IF DOC UNCHECK THAN GOING TO REQUESTED AND SHOW REQUESTED ICON
                            holderRef.checkIcon.setVisibility(View.VISIBLE);
                            doctors.get(position).setDoctor_permission_status("Requested");
                            doctors.get(position).setDoctor_checked_status("1");
                            holderRef.checkIcon.setImageResource(R.drawable.send);
                            // Always true right after the setter above, so the label reads "Raise
                            // Request" rather than the stored status.
                            if (doctors.get(position).getDoctor_permission_status().equalsIgnoreCase("Requested")) {
                                holderRef.permissionStatus.setText("Raise Request");
                            }
                            holderRef.statusLayout.setVisibility(View.VISIBLE);



                        } else {
                            //IF DOC CHECKED THAN GOING TO DISMISS AND SHOW BLOCK ICON
                            doctors.get(position).setDoctor_permission_status("Dismissed");
                            doctors.get(position).setDoctor_checked_status("0");
                            holderRef.permissionStatus.setText(doctors.get(position).getDoctor_permission_status());
                            holderRef.statusLayout.setVisibility(View.GONE);
                            holderRef.checkIcon.setImageResource(R.drawable.block);
                        }
                        // Runs after either branch, so the listener sees the model already
                        // updated.
                        listener.onClickAtOKButton(position, selectedDoctors);

                    }
                }


            }
        });


        return convertView;
    }

    class Holder {

        ImageView profileImage;
        ImageView checkIcon;
        TextView doctorName;
        TextView specialty;
        TextView phone;
        TextView permissionStatus;
        LinearLayout statusLayout;
    }
}
