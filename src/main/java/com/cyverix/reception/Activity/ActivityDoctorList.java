/*
 * Lets a receptionist view the hospital's doctors, see each one's permission status and send a
 * doctor selection to the server. callAPI runs on start and on swipe refresh: online, it checks
 * the receptionist's status, then fetches the doctor list, replaces the local database copy and
 * reloads the list from the database; offline, it shows a notice and loads the stored copy. A
 * "Failed" status check clears the saved login and returns to ActivityLogin. The save button is
 * shown only when some doctor is "Dismissed"; pressing it posts every doctor's checked flag and
 * permission, and a Success reply opens MainActivity with the doctor selection marked done,
 * while a Failed one shows its message.
 */
package com.cyverix.reception.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyverix.reception.R;
import com.cyverix.reception.Utility.Validation;
import com.cyverix.reception.adapter.AdapterFirstTimeDoctorSelect;
import com.cyverix.reception.databasehelper.DatabaseHelper;
import com.cyverix.reception.model.Doctor;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.webutil.WebUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDoctorList extends AppCompatActivity
        implements View.OnClickListener, AdapterFirstTimeDoctorSelect.ListAdapterListener
{
    Toolbar toolbar;
    private ListView list_doctor;
    SwipeRefreshLayout swipeRefresh;
    /**
     * doctors holds the latest server list waiting to be written to the database; the other three
     * lists are rebuilt from scratch each time they are used.
     */
    ArrayList<Doctor> doctors, grantedDoctors, requestedDoctors, dismissedDoctors;
    AdapterFirstTimeDoctorSelect doctorAdapter;
    private TextView txtSave, txtMsg, txtNoInternetMessage;
    ArrayList<Doctor> allDoctors = new ArrayList<>();
    ArrayList<Doctor> checkedDoctors = new ArrayList<>();
    /**
     * Reused as a scratch object; each doctor in the save request gets a new instance.
     */
    JSONObject requestJson;
    DatabaseHelper dbHelper;

    private void initView()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Select Doctor");

        list_doctor = (ListView) findViewById(R.id.list_doctor);
        txtMsg = (TextView) findViewById(R.id.txtMsg);
        txtSave = (TextView) findViewById(R.id.txtSave);
        txtNoInternetMessage = (TextView) findViewById(R.id.txtNoInternetMessage);
        txtSave.setOnClickListener(this);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        dbHelper = new DatabaseHelper(getApplicationContext());
        callAPI();


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                callAPI();
            }
        });

    }

    /**
     * Entry point for both the first load and every swipe refresh. Online it only sends the status
     * check; the doctor fetch is chained from HandlerChkStatus, so a doctor list is never fetched
     * for a receptionist whose status check failed.
     */
    public void callAPI()
    {
        if (Validation.isNetworkAvailable(this))
        {
            JSONObject object = new JSONObject();
            try
            {
                object.put("receptionist_id", Pref.getmInstance(this).getReceptionistId());
                WebUtil.threadChekReceptionStatus(ActivityDoctorList.this, object, new HandlerChkStatus());
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        } else
        {
            // The offline path must stop the refresh spinner itself, because no reply handler will
            // run to do it.
            swipeRefresh.setRefreshing(false);
            txtNoInternetMessage.setVisibility(View.VISIBLE);

            loadDoctorRecords();
        }
    }

    /**
     * Hands dbHelper a HandlerDeleteDoctor, whose handleMessage writes the new doctors and reloads
     * the list.
     */
    public void deleteDoctorRecord(HandlerDeleteDoctor handler)
    {
        dbHelper.deleteDoctorEntry(handler);
    }

    /**
     * Rebuilds the list from the database rather than from the server reply, so the online and
     * offline paths show the same data.
     */
    public void loadDoctorRecords()
    {
        ArrayList<Doctor> arraylist = new ArrayList<>();
        // The empty list made on the line above is replaced by the database result.
        arraylist = dbHelper.getDoctorRecords();

        doctorAdapter = new AdapterFirstTimeDoctorSelect(this, arraylist, ActivityDoctorList.this);
        list_doctor.setAdapter(doctorAdapter);

        // Counts doctors whose permission is "Dismissed", comparing case-insensitively; the save
        // button shows only if at least one exists.
        dismissedDoctors = new ArrayList<>();
        for(int i=0;i<arraylist.size();i++)
        {
            if(arraylist.get(i).getDoctor_permission_status().equalsIgnoreCase("Dismissed"))
                dismissedDoctors.add(arraylist.get(i));
        }
        if(dismissedDoctors.size() > 0)
            txtSave.setVisibility(View.VISIBLE);
        else
            txtSave.setVisibility(View.GONE);
    }

    /**
     * Final step of an online refresh: runs after the database delete and writes the list held in
     * doctors.
     */
    class HandlerDeleteDoctor extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg != null)
            {
                // Uses the doctors list that HandlerFetchDoctors built just before it started the
                // delete.
                dbHelper.insertDoctorEntry(doctors);
                loadDoctorRecords();
            }
        }
    }

    /**
     * Checks the receptionist status reply; Success chains the doctor fetch and Failed logs the
     * user out.
     */
    class HandlerChkStatus extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            String result_send = msg.obj.toString();
            try
            {
                JSONObject jsonObject = new JSONObject(result_send);
                if (jsonObject.getString("status").equalsIgnoreCase("Success"))
                {
                    swipeRefresh.setRefreshing(false);
                    txtNoInternetMessage.setVisibility(View.GONE);


                    JSONObject object = new JSONObject();
                    try
                    {
                        object.put("hospital_id", Pref.getmInstance(ActivityDoctorList.this).getHospitalId());
                        object.put("receptionist_id", Pref.getmInstance(ActivityDoctorList.this).getReceptionistId());
                        WebUtil.threadFetchSelectedDoctor(ActivityDoctorList.this, object, new HandlerFetchDoctors());
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                } else if (jsonObject.getString("status").equalsIgnoreCase("Failed"))
                {
                    swipeRefresh.setRefreshing(false);
                    // commit writes the cleared login values synchronously, so ActivityLogin sees
                    // them already removed.
                    SharedPreferences prefs = getSharedPreferences("reception", Context.MODE_PRIVATE);
                    prefs.edit().clear().commit();

                    Intent i = new Intent(ActivityDoctorList.this, ActivityLogin.class);
                    startActivity(i);
                    // Finishing this screen stops the back button from returning to the doctor
                    // list after logout.
                    finish();
                }

            } catch (JSONException ex)
            {
                ex.printStackTrace();
            }
        }

        /**
         * Inner class of HandlerChkStatus, so it can still reach the activity's fields and
         * swipeRefresh.
         */
        class HandlerFetchDoctors extends Handler
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                String result_send = msg.obj.toString();
                try
                {
                    JSONObject jsonObject = new JSONObject(result_send);
                    if (jsonObject.getString("status").equalsIgnoreCase("Success"))
                    {
                        swipeRefresh.setRefreshing(false);
                        // Each item must carry doctor_id, name, phone, profile, doctor_status,
                        // doctor_permission_status and doctor_picture; a missing key makes
                        // getString throw and skips the whole list.
                        JSONArray jsonArray = jsonObject.getJSONArray("user");

                        doctors = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            Doctor p = new Doctor();

                            p.setDoctor_id(jsonArray.getJSONObject(i).getString("doctor_id"));
                            p.setName(jsonArray.getJSONObject(i).getString("name"));
                            p.setPhone(jsonArray.getJSONObject(i).getString("phone"));
                            p.setProfile(jsonArray.getJSONObject(i).getString("profile"));
                            // doctor_status is stored as the checked flag that onClick later
                            // compares with "0" and "1".
                            p.setDoctor_checked_status(jsonArray.getJSONObject(i).getString("doctor_status"));
                            p.setDoctor_permission_status(jsonArray.getJSONObject(i).getString("doctor_permission_status"));
                            // Tick rule: "Dismissed" gives "no", "Granted" or "Requested" gives
                            // "yes", and any other status leaves the tick unset.
                            if (jsonArray.getJSONObject(i).getString("doctor_permission_status").equalsIgnoreCase("Dismissed"))
                            {
                                p.setTick("no");
                            } else
                            {
                                if (jsonArray.getJSONObject(i).getString("doctor_permission_status").equalsIgnoreCase("Granted") ||
                                        jsonArray.getJSONObject(i).getString("doctor_permission_status").equalsIgnoreCase("Requested"))
                                {
                                    p.setTick("yes");
                                }
                            }
                            p.setDoctor_picture(jsonArray.getJSONObject(i).getString("doctor_picture"));

                            doctors.add(p);
                        }
                        // The database is cleared first and the new list is written only in the
                        // callback, so the old and new rows are never stored together.
                        deleteDoctorRecord(new HandlerDeleteDoctor());

                    } else if (jsonObject.getString("status").equalsIgnoreCase("Failed"))
                    {
                        swipeRefresh.setRefreshing(false);
                        // On "Failed" the list keeps its old content; only the server message is
                        // shown.
                        Toast.makeText(ActivityDoctorList.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_doctor_list);
        initView();
    }

    @Override
    public void onClickAtOKButton(int i, ArrayList<Doctor> arraylist)
    {

    }

    /**
     * Only the save view is handled; it collects the adapter's doctors, decides whether to warn,
     * and posts the selection.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

            case R.id.txtSave:
                // These three lists are rebuilt on every press so counts from an earlier press are
                // not reused.
                grantedDoctors = new ArrayList<>();
                requestedDoctors = new ArrayList<>();
                checkedDoctors = new ArrayList<>();

                if (Validation.isNetworkAvailable(this))
                {
                    // Reads the list held by the adapter, so it includes the check changes made in
                    // the list rows.
                    allDoctors = doctorAdapter.getDoctorArrayList();

                    for (int i = 0; i < allDoctors.size(); i++)
                    {
                        if (allDoctors.get(i).getDoctor_permission_status().equalsIgnoreCase("Granted"))
                            grantedDoctors.add(allDoctors.get(i));
                    }
                    for (int i = 0; i < allDoctors.size(); i++)
                    {
                        // A doctor counts as requested only if its permission is "Requested" and
                        // it is not checked ("0").
                        if (allDoctors.get(i).getDoctor_checked_status().equalsIgnoreCase("0") && allDoctors.get(i).getDoctor_permission_status().equalsIgnoreCase("Requested"))
                            requestedDoctors.add(allDoctors.get(i));
                    }
                    requestJson = new JSONObject();
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < allDoctors.size(); i++)
                    {
                        if (allDoctors.get(i).getDoctor_checked_status().equalsIgnoreCase("1"))
                            checkedDoctors.add(allDoctors.get(i));
                    }
                    if (grantedDoctors.size() > 0  && checkedDoctors.size() > 0)
                    {
                    }

                    if (requestedDoctors.size() > 0  && checkedDoctors.size() > 0)
                    {
                    }
                    // && binds tighter than ||, so the alert shows when any doctor is granted, or
                    // when some doctor is requested and none is checked.
                    if(grantedDoctors.size()>0 || requestedDoctors.size()>0 && checkedDoctors.size()==0)
                    {
                        showAlert();
                    }
                    // The request holds every doctor, not just the checked ones, each with its own
                    // flag; three doctors with one checked still send three entries.
                    if (checkedDoctors.size() > 0)
                    {
                        for (int i = 0; i < allDoctors.size(); i++)
                        {
                            try
                            {
                                // A new object per doctor keeps entries in the array from pointing
                                // at one shared object.
                                requestJson = new JSONObject();
                                requestJson.put("Receptionist_id", Pref.getmInstance(ActivityDoctorList.this).getReceptionistId());
                                requestJson.put("Hospital_id", Pref.getmInstance(ActivityDoctorList.this).getHospitalId());
                                requestJson.put("Doctor_id", allDoctors.get(i).getDoctor_id());
                                requestJson.put("isChecked", allDoctors.get(i).getDoctor_checked_status());
                                requestJson.put("permission", allDoctors.get(i).getDoctor_permission_status());
                                array.put(requestJson);
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        JSONObject json = new JSONObject();
                        try
                        {
                            // The server receives a single object whose doctor_list key holds the
                            // array built above.
                            json.put("doctor_list", array);
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        WebUtil.threadInsertReceptionistDoctor(ActivityDoctorList.this, json, new HandlerInsertReceptionDoctor());

                    } else
                    {
                        Toast.makeText(ActivityDoctorList.this, "Select doctor to proceed", Toast.LENGTH_SHORT).show();
                    }
                } else
                {
                    Toast.makeText(this, "You Are Offline", Toast.LENGTH_SHORT).show();
                }

                break;

        }
    }

    /**
     * Handles the save reply; msg.obj must be non-null or toString throws before any navigation.
     */
    class HandlerInsertReceptionDoctor extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            String result_send = msg.obj.toString();
            try
            {
                JSONObject jsonObject = new JSONObject(result_send);
                if (jsonObject.getString("status").equalsIgnoreCase("Success"))
                {
                    // Only a saved selection marks the doctor selection done.
                    Pref.getmInstance(ActivityDoctorList.this).setDoctorSelected("1");
                    Intent intent =new Intent(ActivityDoctorList.this,MainActivity.class);
                    // Clears any activities stacked above an existing MainActivity instead of
                    // opening a second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (jsonObject.getString("status").equalsIgnoreCase("Failed"))
                {
                    Toast.makeText(ActivityDoctorList.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }


            } catch (JSONException ex)
            {
                ex.printStackTrace();
            }
        }
    }
    /**
     * One OK button that only dismisses the dialog; the request in onClick is still sent if some
     * doctors are checked.
     */
    public void showAlert()
    {
        AlertDialog.Builder builder =  new AlertDialog.Builder(ActivityDoctorList.this);
        builder.setMessage("You have already Requested the permission, please select another one to proceed.");
        builder.setPositiveButton("OK",new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog,int id)
            {
                dialog.dismiss();
            }
        });

        // show() builds and displays the dialog in one call.
        AlertDialog alert = builder.show();
    }
}
