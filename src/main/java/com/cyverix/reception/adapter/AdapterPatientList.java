/*
 * Binds Patients records to rows that show name, phone, a coloured user-type label, a one-letter
 * gender, age, an optional address and a profile photo loaded by Glide. Rows reuse a Holder kept
 * in the view tag. Each bind resets every field except the user-type label, which is only set for
 * the two known types. lastPosition, shared across binds, chooses the direction of the slide-in
 * animation.
 */
package com.cyverix.reception.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyverix.reception.R;
import com.cyverix.reception.model.Patients;
import com.cyverix.reception.url.BaseUrl;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterPatientList extends BaseAdapter {
    Context context;
    ArrayList<Patients> patients;

    public AdapterPatientList(Context context, ArrayList<Patients> patients) {
        this.context = context;
        this.patients = patients;
    }

    @Override
    public int getCount() {
        return patients.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder h = null;
        if (convertView == null) {
            h = new Holder();
            convertView = View.inflate(context, R.layout.list_patient_row, null);
            h.photo=(CircleImageView) convertView.findViewById(R.id.imgPtientImg);
            h.name=(TextView) convertView.findViewById(R.id.txtPatientName);
            h.mobile=(TextView) convertView.findViewById(R.id.txtMobile);
            h.gender=(TextView) convertView.findViewById(R.id.txtGender);
            h.age=(TextView) convertView.findViewById(R.id.txtAge);
            h.address=(TextView) convertView.findViewById(R.id.txtAddress);
            h.userType=(TextView) convertView.findViewById(R.id.txtUserType);
            h.addressLayout=(LinearLayout)convertView.findViewById(R.id.linear_address);
            convertView.setTag(h);

        } else {

            h = (Holder) convertView.getTag();
        }

        h.name.setText(patients.get(position).getName());
        h.mobile.setText(patients.get(position).getPhone());

        // Types are matched without regard to case; any other type leaves the label text and
        // colour from the row's previous patient.
        if(patients.get(position).getType().equalsIgnoreCase("app_user"))
        {
            h.userType.setTextColor(Color.parseColor("#a0251c"));
            h.userType.setText("App User");
        }
        else if(patients.get(position).getType().equalsIgnoreCase("member"))
        {
            h.userType.setTextColor(Color.parseColor("#15851D"));
            h.userType.setText("Member");
        }

        // Gender shows as a single letter. Values other than male or female show none.
        if(patients.get(position).getSex().equalsIgnoreCase("male"))
        {
            h.gender.setText("M");
        }
        else if(patients.get(position).getSex().equalsIgnoreCase("female"))
        {
            h.gender.setText("F");
        }
        else
        {
            h.gender.setText("");
        }
        h.age.setText(patients.get(position).getAge());

        // An empty address or the literal text "null" hides the whole address block; GONE also
        // removes the space it takes, so the row shrinks.
        if(patients.get(position).getAddress().equalsIgnoreCase("")||patients.get(position).getAddress().equalsIgnoreCase("null"))
        {
            h.addressLayout.setVisibility(LinearLayout.GONE);
        }
        else
        {
            h.addressLayout.setVisibility(LinearLayout.VISIBLE);
            h.address.setText(patients.get(position).getAddress());
        }


        // The image URL is BaseUrl.BASE_URL_IMG joined with the stored picture path. Glide shows a
        // half-size thumbnail first, cross-fades to the full image, and keeps both the source and
        // the resized image in its disk cache.
        Glide
                .with(context)
                .load(BaseUrl.BASE_URL_IMG + patients.get(position).getPatient_profilepic())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(h.photo);

        // As in the other lists, a position past lastPosition slides up from the bottom and any
        // other drops from the top.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        convertView.startAnimation(animation);
        lastPosition = position;

        return convertView;
    }

    class Holder
    {
        CircleImageView photo;
        TextView name;
        TextView mobile;
        TextView gender;
        TextView age;
        TextView address;
        TextView userType;
        LinearLayout addressLayout;
    }

    /**
     * Starts at -1 so the first row bound, position 0, animates as a downward scroll.
     */
    private int lastPosition = -1;
}
