/*
 * Lists the hospital's doctors. When the view is created, a request carrying the hospital id is
 * sent through WebUtil.threadLoadDoctorList, and HandlerDoctorList turns a Success reply's "user"
 * array into Doctor objects, one per element, then sets a new AdapterDoctorList on the list.
 */
package com.cyverix.reception.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyverix.reception.R;
import com.cyverix.reception.adapter.AdapterDoctorList;
import com.cyverix.reception.model.Doctor;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.webutil.WebUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDoctor extends Fragment {
    private ListView list_doctor;
    AdapterDoctorList doctorAdapter;
    ArrayList<Doctor> doctors;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_doctor_list, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        list_doctor = (ListView) view.findViewById(R.id.list_doctor);

        JSONObject jobj = new JSONObject();
        // Building the request and sending it share one try block, so if put throws, no request is
        // sent.
        try {
            jobj.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
            WebUtil.threadLoadDoctorList(getActivity(), jobj, new HandlerDoctorList());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Created on the main thread, so the adapter is set on the ListView from that thread.
     */
    class HandlerDoctorList extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String resp = msg.obj.toString();
            try {
                JSONObject respObj = new JSONObject(resp);
                // A reply with any other status leaves the list as it was.
                if (respObj.getString("status").equalsIgnoreCase("Success")) {
                    // Each Success reply builds a fresh list, so doctors from an earlier reply are
                    // not carried over.
                    doctors = new ArrayList<>();
                    JSONArray userArray = respObj.getJSONArray("user");
                    for (int i = 0; i < userArray.length(); i++) {
                        Doctor doctor = new Doctor();
                        doctor.setDoctor_picture(userArray.getJSONObject(i).getString("doctor_picture"));
                        doctor.setName(userArray.getJSONObject(i).getString("name"));
                        doctor.setProfile(userArray.getJSONObject(i).getString("profile"));
                        // The server's "doctor_status" value is stored as the doctor's checked
                        // status.
                        doctor.setDoctor_checked_status(userArray.getJSONObject(i).getString("doctor_status"));
                        doctors.add(doctor);
                    }
                    // The adapter is only set once every element has parsed; one element missing a
                    // key throws, and none of the reply's doctors are shown.
                    doctorAdapter = new AdapterDoctorList(getActivity(),doctors);
                    list_doctor.setAdapter(doctorAdapter);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
