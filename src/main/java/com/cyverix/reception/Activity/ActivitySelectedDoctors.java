/*
 * Shows the receptionist's doctors with their permission state and lets them send requests for
 * dismissed doctors. On start and on swipe-to-refresh, callAPI first checks the receptionist's
 * status online. A success chains into fetching the doctor list, which replaces the local database
 * copy, after which the ListView is rebuilt from that database; a failure clears the stored
 * session and opens the login screen. Offline, the list comes from the database as last saved. The
 * save tap reads the adapter's current check states, posts them back, and a Success reply returns
 * to MainActivity.
 */
package com.cyverix.reception.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyverix.reception.R;
import com.cyverix.reception.Utility.Validation;
import com.cyverix.reception.adapter.AdapterSelectedDoctors;
import com.cyverix.reception.databasehelper.DatabaseHelper;
import com.cyverix.reception.model.Doctor;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.webutil.WebUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySelectedDoctors extends AppCompatActivity implements View.OnClickListener, AdapterSelectedDoctors.ListAdapterListener {

    private TextView txtSave, txtNoInternetMessage, txtMsg;
    /**
     * Latest server doctor list, passed from HandlerFetchDoctors to HandlerDeleteDoctor, which
     * writes it to the database after the old rows are deleted.
     */
    ArrayList<Doctor> doctors;
    private ListView list_doctor;
    SwipeRefreshLayout swipeRefresh;
    ArrayList<Doctor> doctorList = new ArrayList<>();
    JSONObject requestJson;
    /**
     * Checked doctors whose permission is still Requested; its size decides whether the save tap
     * sends anything.
     */
    ArrayList<Doctor> requestedDoctors = new ArrayList<>();
    Toolbar toolbar;
    AdapterSelectedDoctors doctorAdapter;
    ArrayList<Doctor> grantedDoctors;
    /**
     * dismissedDoctors is rebuilt by loadDoctorRecords, and a non-empty list is what shows the
     * save button and card.
     */
    ArrayList<Doctor> dismissedDoctors, pendingDoctors;
    CardView cardView;
    ImageView closeImage;

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Select Doctor");
        list_doctor = (ListView) findViewById(R.id.list_doctor);
        txtMsg = (TextView) findViewById(R.id.txtMsg);
        txtSave = (TextView) findViewById(R.id.txtSave);
        txtNoInternetMessage = (TextView) findViewById(R.id.txtNoInternetMessage);
        txtSave.setOnClickListener(this);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        closeImage = (ImageView) findViewById(R.id.imgClose);
        closeImage.setOnClickListener(this);
        cardView = (CardView) findViewById(R.id.card_view);

        // Loading starts here, after the views it touches are bound; the toolbar and refresh
        // listeners set below serve only later user actions.
        callAPI();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                callAPI();
            }
        });
    }

    /**
     * Starts the status-check, fetch, delete, insert and load chain; each step is triggered by the
     * previous step's handler, not by this method.
     */
    public void callAPI() {


        if (Validation.isNetworkAvailable(ActivitySelectedDoctors.this)) {

            JSONObject jobject = new JSONObject();
            try {
                jobject.put("receptionist_id", Pref.getmInstance(ActivitySelectedDoctors.this).getReceptionistId());
                WebUtil.threadChekReceptionStatus(ActivitySelectedDoctors.this, jobject, new HandlerChkStatus());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {

            // Offline, the server chain is skipped: the refresh spinner stops, the no-internet
            // banner appears, and the list comes from the local database.
            swipeRefresh.setRefreshing(false);
            txtNoInternetMessage.setVisibility(View.VISIBLE);
            loadDoctorRecords();
        }


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_doctors);
        initView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtSave:

                grantedDoctors = new ArrayList<>();
                pendingDoctors = new ArrayList<>();
                requestedDoctors = new ArrayList<>();

                if (Validation.isNetworkAvailable(ActivitySelectedDoctors.this)) {

                    // Reads the adapter's list so the check states include toggles made in the
                    // list; the adapter exists only after loadDoctorRecords has run, which is also
                    // what makes txtSave visible.
                    doctorList = doctorAdapter.getDoctorArrayList();

                    /***
                     * create array of granted doctor  from granted checked status taken from api  ***/
                    for (int i = 0; i < doctorList.size(); i++) {
                        if (doctorList.get(i).getDoctor_permission_status().equalsIgnoreCase("Granted")) {
                            grantedDoctors.add(doctorList.get(i));
                        }
                    }

                    /***
                     * create array of unchecked doctors whose permission is still requested  ***/
                    for (int i = 0; i < doctorList.size(); i++) {
                        // doctor_checked_status is compared as the strings "0" and "1", the
                        // doctor_status text stored from the server.
                        if (doctorList.get(i).getDoctor_checked_status().equalsIgnoreCase("0")) {
                            if (doctorList.get(i).getDoctor_permission_status().equalsIgnoreCase("Requested")) {
                                pendingDoctors.add(doctorList.get(i));
                            }
                        }
                    }

                    requestJson = new JSONObject();
                    JSONArray requestJsonArray = new JSONArray();

                    /***
                     *  creating requested doctors array from doctor adapter ***/
                    for (int k = 0; k < doctorList.size(); k++) {

                        if (doctorList.get(k).getDoctor_checked_status().equalsIgnoreCase("1")) {

                            if (doctorList.get(k).getDoctor_permission_status().equalsIgnoreCase("Requested")) {

                                requestedDoctors.add(doctorList.get(k));
                            }
                        }
                    }


                    if (grantedDoctors.size() > 0 && requestedDoctors.size() > 0) {

                    }
                    if (pendingDoctors.size() > 0 && requestedDoctors.size() > 0) {

                    }
                    if (grantedDoctors.size() <= 0 && pendingDoctors.size() > 0 && requestedDoctors.size() == 0) {

                    }

                    // When at least one doctor qualifies, the payload holds every doctor in the
                    // list, not only the requested ones, each with id, check string and permission
                    // under doctor_list; e.g. three doctors with one checked Requested gives a
                    // three-element array.
                    if (requestedDoctors.size() > 0) {

                        for (int k = 0; k < doctorList.size(); k++) {

                            try {

                                requestJson = new JSONObject();
                                requestJson.put("Receptionist_id", Pref.getmInstance(ActivitySelectedDoctors.this).getReceptionistId());
                                requestJson.put("Hospital_id", Pref.getmInstance(ActivitySelectedDoctors.this).getHospitalId());
                                requestJson.put("Doctor_id", doctorList.get(k).getDoctor_id());
                                requestJson.put("isChecked", doctorList.get(k).getDoctor_checked_status());
                                requestJson.put("permission", doctorList.get(k).getDoctor_permission_status());
                                requestJsonArray.put(requestJson);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        JSONObject object = new JSONObject();
                        try {
                            object.put("doctor_list", requestJsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        WebUtil.threadInsertReceptionistDoctor(ActivitySelectedDoctors.this, object, new HandlerInsertReceptionDoctor());
                    } else {

                        // Reached when no checked doctor has Requested status, whatever granted or
                        // pending doctors exist.
                        Toast.makeText(ActivitySelectedDoctors.this, "Select dismissed doctor to proceed.", Toast.LENGTH_SHORT).show();
                    }


                } else {

                    Toast.makeText(ActivitySelectedDoctors.this, "You Are Offline", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.imgClose:
                cardView.setVisibility(View.GONE);
                break;
        }


    }

    /**
     * HandlerDeleteDoctor inserts the fetched list only when it receives a message from this
     * delete call, so deletion comes first and insertion waits for that message.
     */
    public void deleteDoctorRecord(HandlerDeleteDoctor handlerDeleteDoctor) {

        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        db.deleteDoctorEntry(handlerDeleteDoctor);

    }


    @Override
    public void onClickAtOKButton(int position, ArrayList<Doctor> doctorArraylist) {

    }

    /***
     * handle selected doctors api calling response from server  ***/
    class HandlerFetchDoctors extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String responce = msg.obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(responce);
                if (jsonObject.getString("status").equalsIgnoreCase("Success")) {

                    // Stops the pull-to-refresh spinner before the list is rebuilt.
                    swipeRefresh.setRefreshing(false);

                    JSONArray array = jsonObject.getJSONArray("user");
                    doctors = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {

                        Doctor doctor = new Doctor();
                        doctor.setDoctor_id(array.getJSONObject(i).getString("doctor_id"));
                        doctor.setName(array.getJSONObject(i).getString("name"));
                        doctor.setPhone(array.getJSONObject(i).getString("phone"));
                        doctor.setProfile(array.getJSONObject(i).getString("profile"));
                        doctor.setDoctor_checked_status(array.getJSONObject(i).getString("doctor_status"));
                        doctor.setDoctor_permission_status(array.getJSONObject(i).getString("doctor_permission_status"));

                        // Tick is "no" for Dismissed and "yes" for Granted or Requested; any other
                        // status leaves tick at the Doctor default.
                        if (array.getJSONObject(i).getString("doctor_permission_status").equalsIgnoreCase("Dismissed")) {

                            doctor.setTick("no");
                        } else if (array.getJSONObject(i).getString("doctor_permission_status").equalsIgnoreCase("Granted")
                                || array.getJSONObject(i).getString("doctor_permission_status").equalsIgnoreCase("Requested")) {

                            doctor.setTick("yes");
                        }

                        doctor.setDoctor_picture(array.getJSONObject(i).getString("doctor_picture"));

                        doctors.add(doctor);
                    }

                   /***
                    *  delete already fetched data from local database ***/
                    deleteDoctorRecord(new HandlerDeleteDoctor());
                } else if (jsonObject.getString("status").equalsIgnoreCase("Failed")) {

                    // Failed stops the spinner and shows the server message; any other status
                    // leaves the spinner running and the list unchanged.
                    swipeRefresh.setRefreshing(false);

                    Toast.makeText(ActivitySelectedDoctors.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }

        }
    }

    /***
     * handle reception status check response from server  ***/
    class HandlerChkStatus extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String response = msg.obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Success is the only path to the doctor fetch, so the online list is refreshed
                // only while the server accepts this receptionist.
                if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                    swipeRefresh.setRefreshing(false);
                    txtNoInternetMessage.setVisibility(View.GONE);

                    JSONObject object = new JSONObject();
                    try {
                        object.put("hospital_id", Pref.getmInstance(ActivitySelectedDoctors.this).getHospitalId());
                        object.put("receptionist_id", Pref.getmInstance(ActivitySelectedDoctors.this).getReceptionistId());
                        WebUtil.threadFetchSelectedDoctor(ActivitySelectedDoctors.this, object, new HandlerFetchDoctors());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (jsonObject.getString("status").equalsIgnoreCase("Failed")) {
                    swipeRefresh.setRefreshing(false);
                    // Failed clears the "reception" shared preferences with commit, which writes
                    // synchronously, before opening login and finishing, so the stored session is
                    // gone before the login screen starts.
                    getSharedPreferences("reception", Context.MODE_PRIVATE).edit().clear().commit();
                    Intent intent = new Intent(ActivitySelectedDoctors.this, ActivityLogin.class);
                    startActivity(intent);
                    finish();
                }

            } catch (JSONException e) {

                e.printStackTrace();
            }

        }
    }

    /***
     *  handle selected Doctor api calling response from server  ***/
    class HandlerInsertReceptionDoctor extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String response = msg.obj.toString();

            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equalsIgnoreCase("Success")) {

                    // Only a Success reply sets the doctor-selected flag and opens MainActivity
                    // with FLAG_ACTIVITY_CLEAR_TOP.
                    Pref.getmInstance(ActivitySelectedDoctors.this).setDoctorSelected("1");

                    Intent intent = new Intent(ActivitySelectedDoctors.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (jsonObject.getString("status").equalsIgnoreCase("Failed")) {
                    Toast.makeText(ActivitySelectedDoctors.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /***
     * store fetched doctors once the local doctor entries are deleted  ***/
    class HandlerDeleteDoctor extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg != null) {

                DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());
                // Writes the list kept in doctors by HandlerFetchDoctors, so this handler relies
                // on a successful fetch having run first.
                databaseHelper.insertDoctorEntry(doctors);
                /***
                 * load records from local database ***/
                loadDoctorRecords();

            }
        }

    }

    /**
     * Rebuilds the adapter from database rows on every load, replacing the one that the save tap
     * reads.
     */
    public void loadDoctorRecords() {

        ArrayList<Doctor> doctorOldList = new ArrayList<>();
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        doctorOldList = db.getDoctorRecords();

        doctorAdapter = new AdapterSelectedDoctors(ActivitySelectedDoctors.this, doctorOldList, ActivitySelectedDoctors.this);
        list_doctor.setAdapter(doctorAdapter);

        dismissedDoctors = new ArrayList<>();

        for (int i = 0; i < doctorOldList.size(); i++) {

            if (doctorOldList.get(i).getDoctor_permission_status().equalsIgnoreCase("Dismissed")) {
                dismissedDoctors.add(doctorOldList.get(i));
            }
        }

        // The save button and info card show only when at least one doctor is Dismissed; e.g. rows
        // Granted, Dismissed, Requested show them, while all Granted hides them.
        if (dismissedDoctors.size() > 0) {

            txtSave.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.VISIBLE);
        } else {

            txtSave.setVisibility(View.GONE);
            cardView.setVisibility(View.GONE);

        }


    }

}
