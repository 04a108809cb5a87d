/*
 * Shows doctors as selectable rows with name, specialty, picture and a check mark. A tap toggles
 * selection by writing "1" or "0" into that Doctor's checked status. Because the toggle changes
 * the objects in the list passed in, getDoctorArrayList returns that same list so callers can read
 * the selections. Rows are recycled through a Holder kept in the view tag.
 */
package com.cyverix.reception.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyverix.reception.R;
import com.cyverix.reception.model.Doctor;
import com.cyverix.reception.url.BaseUrl;

import java.util.ArrayList;

public class AdapterDoctorList extends BaseAdapter {
    Context context;
    ArrayList<Doctor> doctors;


    public AdapterDoctorList(Context context, ArrayList<Doctor> doctors) {
        this.context = context;
        this.doctors = doctors;
    }

    @Override
    public int getCount() {
        return doctors.size();
    }

    /**
     * Returns the adapter's own list reference, so any toggles made by taps are already applied in
     * it.
     */
    public ArrayList<Doctor> getDoctorArrayList(){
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = View.inflate(context, R.layout.list_doctor_row, null);
            holder.doctorName = (TextView) view.findViewById(R.id.txtDoctorName);
            holder.specialty = (TextView) view.findViewById(R.id.txtSpecial);
            holder.profileImage = (ImageView) view.findViewById(R.id.profile_image);
            holder.checkIcon = (ImageView) view.findViewById(R.id.imgChk);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        holder.doctorName.setText(doctors.get(position).getName());
        holder.specialty.setText(doctors.get(position).getProfile());
        Glide.with(context).load(BaseUrl.BASE_URL_IMG + doctors.get(position).getDoctor_picture()).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.profileImage);
        // Values other than "0" or "1" show unchecked, as a tap counts them.
        if (doctors.get(position).getDoctor_checked_status().equalsIgnoreCase("0")) {
            holder.checkIcon.setImageResource(R.drawable.unchecked);
        } else if (doctors.get(position).getDoctor_checked_status().equalsIgnoreCase("1")) {
            holder.checkIcon.setImageResource(R.drawable.checked);
        } else {
            holder.checkIcon.setImageResource(R.drawable.unchecked);
        }
        // The listener captures this final reference and updates the icon directly, so the adapter
        // does not need to be notified of a change.
        final Holder finalHolder = holder;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "1".equals also handles a null status, treating it as unchecked and setting it
                // to "1". Any other value toggles to checked as well.
                if ("1".equals(doctors.get(position).getDoctor_checked_status())) {
                    doctors.get(position).setDoctor_checked_status("0");
                    finalHolder.checkIcon.setImageResource(R.drawable.unchecked);
                } else {
                    finalHolder.checkIcon.setImageResource(R.drawable.checked);
                    doctors.get(position).setDoctor_checked_status("1");
                }
            }
        });

        return view;
    }

    /**
     * Caches a row's views in the view's tag so recycled rows skip the findViewById lookups.
     */
    class Holder {
        TextView doctorName, specialty;
        ImageView profileImage, checkIcon;

    }
}
