/*
 * Shows each doctor's name with a switch reflecting whether their present status is "online", and
 * lets the user flip that status. A tap flips the status in the shared Doctor model and sets the
 * switch to match. It then sends WebUtil a JSON request with the hospital and receptionist ids
 * from Pref, the doctor id and the new status. The reply goes to a handler that does nothing
 * beyond the base Handler behaviour, so the row keeps its new state whatever the server answers.
 */
package com.cyverix.reception.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyverix.reception.R;
import com.cyverix.reception.model.Doctor;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.webutil.WebUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterDoctorPresentStatus extends BaseAdapter {

    Context context;
    ArrayList<Doctor> doctors;

    public AdapterDoctorPresentStatus(Context context, ArrayList<Doctor> doctors) {
        this.context = context;
        this.doctors = doctors;
    }

    @Override
    public int getCount() {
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

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final Holder holderRef;
        if (convertView == null) {
            holderRef = new Holder();
            convertView = View.inflate(context, R.layout.list_doctor_present_status, null);
            holderRef.doctorName = (TextView) convertView.findViewById(R.id.txtDoctorName);
            holderRef.presentSwitch = (SwitchCompat) convertView.findViewById(R.id.switch1);

            convertView.setTag(holderRef);
        } else {
            holderRef = (Holder) convertView.getTag();
        }

        holderRef.doctorName.setText(doctors.get(position).getName());

        // Matched ignoring case; any value other than "online" shows the switch off.
        if(doctors.get(position).getDoctor_present_status().equalsIgnoreCase("online")){
            holderRef.presentSwitch.setChecked(true);
        }else {
            holderRef.presentSwitch.setChecked(false);
        }
        // A click listener is used, so the setChecked calls during binding send no request. It is
        // replaced on each bind so it always acts on the row's current position.
        holderRef.presentSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time onClick runs, the switch has already toggled itself; the explicit
                // setChecked makes it agree with the model's new value.
                if(doctors.get(position).getDoctor_present_status().equalsIgnoreCase("online")){
                    holderRef.presentSwitch.setChecked(false);
                    doctors.get(position).setDoctor_present_status("offline");

                    JSONObject offline_json = new JSONObject();
                    try {
                        offline_json.put("hospital_id", Pref.getmInstance(context).getHospitalId());
                        offline_json.put("doctor_id", doctors.get(position).getDoctor_id());
                        offline_json.put("receptionist_id", Pref.getmInstance(context).getReceptionistId());
                        offline_json.put("status", "offline");
                        Log.d("test", "offline_json:" + offline_json);

                        WebUtil.threadChangePresentStatusForDoctor(context, offline_json, new HandlerPresentStatusChange());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }else if(doctors.get(position).getDoctor_present_status().equalsIgnoreCase("offline")){
                    holderRef.presentSwitch.setChecked(true);
                    doctors.get(position).setDoctor_present_status("online");

                    JSONObject online_json = new JSONObject();
                    try {
                        online_json.put("hospital_id", Pref.getmInstance(context).getHospitalId());
                        online_json.put("doctor_id", doctors.get(position).getDoctor_id());
                        online_json.put("receptionist_id", Pref.getmInstance(context).getReceptionistId());
                        online_json.put("status", "online");
                        Log.d("test", "online_json:" + online_json);

                        WebUtil.threadChangePresentStatusForDoctor(context, online_json, new HandlerPresentStatusChange());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        return convertView;
    }

    /**
     * Instances are created inside onClick on the main thread, so each is bound to the main
     * looper.
     */
    class HandlerPresentStatusChange extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


        }
    }

    /**
     * Cached child views of one row.
     */
    class Holder {

        TextView doctorName;
        SwitchCompat presentSwitch;
    }

}
