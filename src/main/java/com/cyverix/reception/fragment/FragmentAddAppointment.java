/*
 * Builds the reception screen for booking an appointment: when its view is created it asks the
 * server for this receptionist's selected doctors and for the receptionist's own status, then lets
 * the user type a mobile number, look patients up and pick one to go on to a doctor list. Server
 * replies arrive through the three inner Handler classes, which parse the JSON and switch the
 * results frame, the create-patient panel and the save-record link on or off. The patient list
 * built by HandlerPatientByNumber is shared state read by the list's item listener and both
 * floating buttons. A "Failed" status check clears the "reception" preferences and returns to the
 * login screen.
 */
package com.cyverix.reception.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.cyverix.reception.Activity.ActivityAddMemberOrAppUser;
import com.cyverix.reception.Activity.ActivityAddNewMember;
import com.cyverix.reception.Activity.ActivityLogin;
import com.cyverix.reception.Activity.ActivitySaveMemberOrAppUser;
import com.cyverix.reception.Activity.ActivitySaveNewMember;
import com.cyverix.reception.Activity.ActivitySelectedDoctors;
import com.cyverix.reception.Activity.NewActivityDoctorListForAppointment;
import com.cyverix.reception.R;
import com.cyverix.reception.Utility.Validation;
import com.cyverix.reception.adapter.AdapterPatientList;
import com.cyverix.reception.model.Patients;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.webutil.WebUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAddAppointment extends Fragment implements View.OnClickListener {

    private EditText edtNameOrNumber;
    private TextView txtFindPatient, txtCreateAppointment,txtSavePatientRecord;
    private TextView txtNoInternetMessage;
    private LinearLayout linearCreatePatient, layoutInfoForReception;
    private ListView list_patient;
    /**
     * Holds the patients from the last successful lookup; it stays null until
     * HandlerPatientByNumber gets a "Success" reply, and each later success replaces it with a new
     * list.
     */
    AdapterPatientList patientAdapter;
    ArrayList<Patients> patientList;
    CardView cardFindPatient;
    FrameLayout frameContainer;
    FloatingActionButton fabAddNewMember,fabSaveMember;
    FloatingActionMenu floatingMenu;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_add_appointment, container, false);
        initView(view);
        return view;
    }

    @SuppressLint("ResourceAsColor")
    private void initView(View view) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Book Appointment");
        edtNameOrNumber = (EditText) view.findViewById(R.id.edtNameOrNumber);
        txtFindPatient = (TextView) view.findViewById(R.id.txtFindPatient);
        list_patient = (ListView) view.findViewById(R.id.list_patient);
        txtCreateAppointment = (TextView) view.findViewById(R.id.txtCreateAppointment);
        linearCreatePatient = (LinearLayout) view.findViewById(R.id.linearCreatePatient);
        layoutInfoForReception = (LinearLayout) view.findViewById(R.id.txtInfoForReception);
        cardFindPatient = (CardView) view.findViewById(R.id.cardtxtFindPatient);
        txtNoInternetMessage = (TextView) view.findViewById(R.id.txtNoInternetMessage);
        txtSavePatientRecord = (TextView) view.findViewById(R.id.txtSavePatientRecord);
        frameContainer = (FrameLayout) view.findViewById(R.id.frame);
        fabAddNewMember = (FloatingActionButton)view.findViewById(R.id.fab);
        fabSaveMember = (FloatingActionButton)view.findViewById(R.id.fab_save_member);
        floatingMenu = (FloatingActionMenu)view.findViewById(R.id.menu);
        // The results frame, the find link with its card and the save-record link all start
        // hidden; the text watcher and the lookup handler reveal them later.
        frameContainer.setVisibility(View.GONE);
        txtFindPatient.setVisibility(View.GONE);
        cardFindPatient.setVisibility(View.GONE);
        txtSavePatientRecord.setVisibility(View.GONE);
        txtSavePatientRecord.setOnClickListener(this);
        txtFindPatient.setOnClickListener(this);
        txtCreateAppointment.setOnClickListener(this);

        // This check only shows or hides the offline banner; the two requests below are sent
        // either way.
        if (Validation.isNetworkAvailable(getActivity())) {
            txtNoInternetMessage.setVisibility(View.GONE);
        } else {
            txtNoInternetMessage.setVisibility(View.VISIBLE);
        }
        // The request body carries the hospital and receptionist ids stored in Pref;
        // HandlerFetchDoctors reads the reply and may ask the user to pick doctors.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
            jsonObject.put("receptionist_id", Pref.getmInstance(getActivity()).getReceptionistId());
            WebUtil.threadFetchSelectedDoctor(getActivity(), jsonObject, new HandlerFetchDoctors());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        edtNameOrNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The find link appears only once the input has at least ten characters: "98765"
                // (5) keeps it hidden and "9876543210" (10) shows it. The else branch's condition
                // is always true when the first one fails, so deleting a character hides the link
                // again.
                if (edtNameOrNumber.getText().toString().length() >= 10) {
                    txtFindPatient.setVisibility(View.VISIBLE);
                    cardFindPatient.setVisibility(View.VISIBLE);
                } else if (edtNameOrNumber.getText().toString().length() < 10) {
                    txtFindPatient.setVisibility(View.GONE);
                    cardFindPatient.setVisibility(View.GONE);
                }

            }
        });

        // Passes parent id, name, phone and address from the first patient of the last lookup, so
        // it depends on patientList having been filled by HandlerPatientByNumber.
        fabAddNewMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), ActivityAddNewMember.class);
                i.putExtra("PARENT_ID",patientList.get(0).getParent_patient_id());
                i.putExtra("PARENT_NAME",patientList.get(0).getName());
                i.putExtra("PARENT_PHONE",patientList.get(0).getPhone());
                i.putExtra("PARENT_ADD",patientList.get(0).getAddress());
                // With FLAG_ACTIVITY_CLEAR_TOP, if the target activity is already in the task, the
                // activities above it are removed rather than a new copy being stacked.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                // close(true) collapses the floating menu with its animation once the new screen
                // has been launched.
                floatingMenu.close(true);
            }
        });

        // Sends the same four parent fields as the add-member button, but opens
        // ActivitySaveNewMember.
        fabSaveMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), ActivitySaveNewMember.class);
                i.putExtra("PARENT_ID",patientList.get(0).getParent_patient_id());
                i.putExtra("PARENT_NAME",patientList.get(0).getName());
                i.putExtra("PARENT_PHONE",patientList.get(0).getPhone());
                i.putExtra("PARENT_ADD",patientList.get(0).getAddress());
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                floatingMenu.close(true);
            }
        });

        // The clicked position indexes patientList directly; this holds because the adapter set in
        // HandlerPatientByNumber is built from that same list.
        list_patient.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), NewActivityDoctorListForAppointment.class);
                // The patient's patient_id was stored as the parent id when parsed, so it is sent
                // here under "ID".
                intent.putExtra("ID",patientList.get(i).getParent_patient_id());
                intent.putExtra("NAME",patientList.get(i).getName());
                intent.putExtra("PROFILE_PIC",patientList.get(i).getPatient_profilepic());
                intent.putExtra("AGE",patientList.get(i).getAge());
                intent.putExtra("SEX",patientList.get(i).getSex());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
            }
        });

        //chk status
        JSONObject statusRequest = new JSONObject();
        try {
            statusRequest.put("receptionist_id",Pref.getmInstance(getActivity()).getReceptionistId());
            WebUtil.threadChekReceptionStatus(getActivity(),statusRequest,new HandlerChkStatus());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the three text links registered in initView, telling them apart by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtFindPatient:
                String pNumber = edtNameOrNumber.getText().toString();
                JSONObject jsonObject = new JSONObject();

                // When offline, no lookup is sent and only the banner is shown.
                if (Validation.isNetworkAvailable(getActivity())) {
                    txtNoInternetMessage.setVisibility(View.GONE);
                    // Validation.validateMobileNumber decides whether the lookup goes out; the
                    // body holds just the typed text under patient_mobile.
                    if (Validation.validateMobileNumber(edtNameOrNumber)) {
                        try {
                            jsonObject.put("patient_mobile", pNumber);
                            WebUtil.threadPatientListByNumber(getActivity(), jsonObject, new HandlerPatientByNumber());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Please Enter Valid Mobile Number", Toast.LENGTH_LONG).show();
                    }
                } else {
                    txtNoInternetMessage.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.txtCreateAppointment:
                // Creating an appointment and saving a record open the same dialog layout; they
                // differ only in the activity each choice launches.
                showMemberPatientDialog();
                break;

            case R.id.txtSavePatientRecord:
                showSaveRecordDialog();
                break;
        }
    }

    /**
     * Shows a dialog offering "member" or "appuser"; either choice opens
     * ActivityAddMemberOrAppUser with that USER value and the typed number as PATIENT_NUMBER, then
     * dismisses the dialog.
     */
    private void showMemberPatientDialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.dialog_member_patient, null);

        final Dialog dialog = new Dialog(getActivity());
        // Android requires window features to be requested before setContentView, so this call
        // must stay first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        // Back presses and outside touches do not close the dialog; only the two choices or the
        // close icon do.
        dialog.setCancelable(false);

        final TextView txtMember = (TextView) dialog.findViewById(R.id.txtMember);
        final TextView txtAppUser = (TextView) dialog.findViewById(R.id.txtAppUser);
        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);

        txtMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), ActivityAddMemberOrAppUser.class);
                i.putExtra("USER", "member");
                i.putExtra("PATIENT_NUMBER", edtNameOrNumber.getText().toString());
                getActivity().startActivity(i);
                dialog.dismiss();
            }
        });
        txtAppUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), ActivityAddMemberOrAppUser.class);
                i.putExtra("USER", "appuser");
                i.putExtra("PATIENT_NUMBER", edtNameOrNumber.getText().toString());
                getActivity().startActivity(i);
                dialog.dismiss();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Mirrors showMemberPatientDialog step for step, but both choices launch
     * ActivitySaveMemberOrAppUser.
     */
    private void showSaveRecordDialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.dialog_member_patient, null);

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);

        final TextView txtMember = (TextView) dialog.findViewById(R.id.txtMember);
        final TextView txtAppUser = (TextView) dialog.findViewById(R.id.txtAppUser);
        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);

        txtMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), ActivitySaveMemberOrAppUser.class);
                i.putExtra("USER", "member");
                i.putExtra("PATIENT_NUMBER", edtNameOrNumber.getText().toString());
                getActivity().startActivity(i);
                dialog.dismiss();
            }
        });
        txtAppUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), ActivitySaveMemberOrAppUser.class);
                i.putExtra("USER", "appuser");
                i.putExtra("PATIENT_NUMBER", edtNameOrNumber.getText().toString());
                getActivity().startActivity(i);
                dialog.dismiss();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Receives the reply to the lookup by number as msg.obj text; it is created on the UI thread,
     * so handleMessage runs there and may touch views.
     */
    class HandlerPatientByNumber extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply after the user has left this screen finds no activity to act on.
            if (!isAdded()) {
                return;
            }
            String jsonResponse = msg.obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                // The status is compared ignoring case; on "Success" the results frame replaces
                // the create-patient panel and the info layout.
                if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                    linearCreatePatient.setVisibility(View.GONE);
                    frameContainer.setVisibility(View.VISIBLE);
                    layoutInfoForReception.setVisibility(View.GONE);
                    txtSavePatientRecord.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard's visibility rather than forcing it to a
                    // fixed state.
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    // A fresh list is built on every success, so results from an earlier number
                    // never mix with new ones.
                    patientList = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("PatientDetailList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Patients patients = new Patients();
                        // Every key is read with getString, so a missing field throws
                        // JSONException; the catch below then only logs it, and the partly built
                        // list is never given to an adapter.
                        patients.setParent_patient_id(jsonArray.getJSONObject(i).getString("patient_id"));
                        patients.setName(jsonArray.getJSONObject(i).getString("name"));
                        patients.setPatient_profilepic(jsonArray.getJSONObject(i).getString("patient_profilepic"));
                        patients.setPhone(jsonArray.getJSONObject(i).getString("phone"));
                        patients.setSex(jsonArray.getJSONObject(i).getString("sex"));
                        patients.setAge(jsonArray.getJSONObject(i).getString("age"));
                        patients.setType(jsonArray.getJSONObject(i).getString("type"));
                        patients.setAddress(jsonArray.getJSONObject(i).getString("address"));

                        patientList.add(patients);
                    }
                    patientAdapter = new AdapterPatientList(getActivity(), patientList);
                    list_patient.setAdapter(patientAdapter);

                } else if (jsonObject.getString("status").equalsIgnoreCase("Failed")) {
                    frameContainer.setVisibility(View.GONE);
                    linearCreatePatient.setVisibility(View.VISIBLE);
                    layoutInfoForReception.setVisibility(View.GONE);
                    txtSavePatientRecord.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects the doctor_permission_status of every entry in the reply's "user" array to decide
     * whether the receptionist has any usable doctor.
     */
    class HandlerFetchDoctors extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isAdded()) {
                return;
            }
            String jsonResponse = msg.obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                    ArrayList<String> arrayDoctorStatus = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("user");
                    for (int i=0;i<jsonArray.length();i++){
                        arrayDoctorStatus.add(jsonArray.getJSONObject(i).getString("doctor_permission_status"));
                    }

                    // The alert appears only when no doctor is "Requested" or "Granted":
                    // ["Rejected", "Rejected"] triggers it, ["Rejected", "Requested"] does not,
                    // and an empty array also triggers it.
                    if (!arrayDoctorStatus.contains("Requested")&&!arrayDoctorStatus.contains("Granted")){
                        showAlert();
                    }


                } else if (jsonObject.getString("status").equalsIgnoreCase("Failed")) {

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The alert cannot be cancelled, so its only way out is Ok, which dismisses it and opens
     * ActivitySelectedDoctors.
     */
    public void showAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setCancelable(false);
        alert.setTitle("Alert");
        alert.setMessage("Please select at least one doctor to proceed.");
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent intent = new Intent(getActivity(), ActivitySelectedDoctors.class);
                startActivity(intent);
            }
        }).show();
    }

    /**
     * Handles the receptionist status reply; only "Failed" leads to any action.
     */
    class HandlerChkStatus extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isAdded()) {
                return;
            }
            String strResponse = msg.obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(strResponse);
                if (jsonObject.getString("status").equalsIgnoreCase("Success")){

                }else if (jsonObject.getString("status").equalsIgnoreCase("Failed")){
                    SharedPreferences preferences = getActivity().getSharedPreferences("reception", Context.MODE_PRIVATE);
                    // commit() writes synchronously, so the stored session is already cleared when
                    // the login screen starts.
                    preferences.edit().clear().commit();
                    Intent intent = new Intent(getActivity(), ActivityLogin.class);
                    startActivity(intent);
                    // Finishing the host activity keeps the back button from returning to this
                    // screen after logout.
                    getActivity().finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
