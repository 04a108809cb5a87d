/*
 * Shows one day's appointments for a receptionist in four tabs: in queue, complete, late or
 * missed, and cancelled. Online, each load asks the server for the shown date through WebUtil. The
 * reply handler replaces that date's stored rows, then late_appointment reads them back and splits
 * them at a cut-off of thirty minutes ago: on-time rows go to the list, and late rows are stored
 * again. Offline, the same split runs on whatever is already stored, and the other tabs only ever
 * read the local database. The date text in txtCurrentDate is the shared state that every query
 * and request is built from, and a timer repeats the load every fifteen minutes while the fragment
 * is resumed.
 */
package com.cyverix.reception.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyverix.reception.R;
import com.cyverix.reception.Activity.ActivitySelectedDoctors;
import com.cyverix.reception.Utility.DateUtil;
import com.cyverix.reception.Utility.Validation;
import com.cyverix.reception.adapter.AdapterCompleteAppointmentList;
import com.cyverix.reception.adapter.AdapterInqueueAppointment;
import com.cyverix.reception.adapter.AdapterMissAppointmentList;
import com.cyverix.reception.databasehelper.DatabaseHelper;
import com.cyverix.reception.model.InqueueAppointment;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.webutil.WebUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Fragment to show Appointment List.
 */
public class FragmentAppointmentList extends Fragment implements View.OnClickListener, AdapterCompleteAppointmentList.AdapterCallback{
    /**
     * Host activity, cast in onAttach(Activity); row callbacks from the complete adapter are
     * passed on to it.
     */
    private AdapterCallback mAdapterCallback;
    private ImageView imgPrevDate, imgNextDate;
    private TextView txtCurrentDate;
    private TextView noRecordMsg, txtNoInternetMessage;
    private ListView list_enque_appointment;
    private TextView txt_slider, txtInqueue, txtComplete, txtLate, txtCancel;
    private LinearLayout txtRecordNotFound, linearInquee, linearLate, linearComplete, linearCancel;
    private View viewInque, viewComplete, viewLate, viewCancel;
    private SwipeRefreshLayout swiperefresh;
    AdapterInqueueAppointment inqueueAdapter;
    AdapterCompleteAppointmentList completeAdapter;
    AdapterMissAppointmentList missedAdapter;
    /**
     * onTimeAppointments backs the in-queue list, inqueAppointments holds every stored in-queue
     * row of the shown date before the thirty-minute split, and completedAppointments holds the
     * complete tab's rows in reversed order.
     */
    ArrayList<InqueueAppointment> inqueAppointments = new ArrayList<>(), completedAppointments = new ArrayList<>(), onTimeAppointments = new ArrayList<>();
    /**
     * Copy of the date text; the date arrows read txtCurrentDate again rather than relying on this
     * field.
     */
    String selectedDate;
    DatabaseHelper databaseHelper;
    /**
     * Late rows picked by late_appointment; LateAppointmentHandler writes them when its message
     * arrives, then starts a new empty list.
     */
    ArrayList<InqueueAppointment> lateAppointmentsToSave;
    /**
     * Server rows of the last successful load, held until SaveAppointmentHandler stores them.
     */
    ArrayList<InqueueAppointment> fetchedAppointments;
    /**
     * Created in onResume and cancelled in onPause; a cancelled java.util.Timer cannot be
     * scheduled again, so each resume needs a new one.
     */
    Timer refreshTimer;
    /**
     * Name of the file under Downloads/ReceptionApp that OpenPdfHandler opens.
     */
    String fileName;

    /**
     * The date is in yyyy-MM-dd form; the handler passed in does the insert and the redraw when
     * its message arrives, not this call.
     */
    private void deleteAppointment(SaveAppointmentHandler saveAppointmentHandler, String date){
        databaseHelper.deleteAppointment(saveAppointmentHandler, date);
    }
    /**
     * Same pattern for the late table: the insert of lateAppointmentsToSave happens in the
     * handler, not here.
     */
    private void deleteLateAppointment(LateAppointmentHandler lateAppointmentHandler, String date){
        databaseHelper.deleteLateAppointment(lateAppointmentHandler, date);
    }


    /**
     *
     * Method to initialize view.
     */
    private void initView(View view) {

        // To change Toolbar title.
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Appointment List");

        // Initialize all Widgets Here.
        imgPrevDate = (ImageView) view.findViewById(R.id.imgPrevDate);
        // The date text is the only record of the shown day: every later step slices it by
        // position (day 0-1, month 3-4, year 6-9).
        txtCurrentDate = (TextView) view.findViewById(R.id.txtCurrentDate);
        imgNextDate = (ImageView) view.findViewById(R.id.imgNextDate);
        txtRecordNotFound = (LinearLayout) view.findViewById(R.id.txtRecordNotFound);
        noRecordMsg = (TextView) view.findViewById(R.id.noRecordMsg);
        list_enque_appointment = (ListView) view.findViewById(R.id.list_enque_appointment);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);

        linearInquee = (LinearLayout) view.findViewById(R.id.linearInquee);
        linearLate = (LinearLayout) view.findViewById(R.id.linearLate);
        linearComplete = (LinearLayout) view.findViewById(R.id.linearComplete);
        linearCancel = (LinearLayout) view.findViewById(R.id.linearCancel);


        txtInqueue = (TextView) view.findViewById(R.id.txtInqueue);
        txtComplete = (TextView) view.findViewById(R.id.txtComplete);
        txtLate = (TextView) view.findViewById(R.id.txtLate);
        txtCancel = (TextView) view.findViewById(R.id.txtCancel);
        txtNoInternetMessage=(TextView)view.findViewById(R.id.txtNoInternetMessage);

        viewInque = view.findViewById(R.id.viewInque);
        viewComplete = view.findViewById(R.id.viewComplete);
        viewLate = view.findViewById(R.id.viewLate);
        viewCancel = view.findViewById(R.id.viewCancel);

        // Set Click Listener.
        txtInqueue.setOnClickListener(this);
        txtComplete.setOnClickListener(this);
        txtLate.setOnClickListener(this);
        txtCancel.setOnClickListener(this);
        imgPrevDate.setOnClickListener(this);
        imgNextDate.setOnClickListener(this);


        // Each view creation starts at today, written as dd-MM-yyyy text by DateUtil and saved to
        // Pref.
        selectedDate =DateUtil.timeStampToDate(String.valueOf(System.currentTimeMillis()));
        Pref.getmInstance(getActivity()).setDATE(selectedDate);
        txtCurrentDate.setText(selectedDate);

        // Asks the server for the receptionist's doctors; HandlerFetchDoctors warns when none is
        // requested or granted.
        JSONObject jsonObject_input=new JSONObject();
        try {
            jsonObject_input.put("hospital_id",Pref.getmInstance(getActivity()).getHospitalId());
            jsonObject_input.put("receptionist_id", Pref.getmInstance(getActivity()).getReceptionistId());
            WebUtil.threadFetchSelectedDoctor(getActivity(),jsonObject_input,new HandlerFetchDoctors());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // First load of the shown date; the timer started in onResume also fires at once, so two
        // loads can start together on first display.
        callApi();
        // this is the swipe refresh forView.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned off right after the request starts; it does not wait for
                // the reply.
                callApi();
                swiperefresh.setRefreshing(false);
            }
        });

    }

    /**
     *
     * Method to call enqueued appointment API.
     */
    public void callApi() {
        // Check for the Internet Connectivity.
        if (Validation.isNetworkAvailable(getActivity())) {

            // If yes then call appointment API.
            txtNoInternetMessage.setVisibility(View.GONE);
            // The same spinner reset is done in both branches, so a pull-to-refresh never leaves
            // it spinning.
            swiperefresh.setRefreshing(false);
            JSONObject input_json = new JSONObject();
            try {
                input_json.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                // The server gets the date in the shown dd-MM-yyyy form, unlike local queries,
                // which use yyyy-MM-dd.
                input_json.put("appointment_date", txtCurrentDate.getText().toString());
                input_json.put("receptionist_id", Pref.getmInstance(getActivity()).getReceptionistId());
                Log.d("test", "input_json:"+input_json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The reply arrives in HandlerEnqueAppointment, which stores the rows and then redraws
            // the list through late_appointment.
            WebUtil.threadLoadEnqueAppointment(getActivity(), input_json, new HandlerEnqueAppointment());
        } else {

            /**
             *
             * If Internet Connectivity is not present then fetch from local database.
             */

            swiperefresh.setRefreshing(false);
            txtNoInternetMessage.setVisibility(View.VISIBLE);
            // The offline list is rebuilt only from rows already stored for this date.
            onTimeAppointments.clear();
            late_appointment();
        }
    }

    /**
     * Posts a message whose obj is the string "1" to the given handler; OpenPdfHandler, for one,
     * ignores the content and acts only on the arrival.
     */
    public void handle(Handler pdfHandler){
        Message msg = new Message();
        msg.obj = "1";
        pdfHandler.sendMessage(msg);
    }



    /**
     * Handler to get inserted response
     */
    class SaveAppointmentHandler extends Handler {
        /**
         * Any non-null message triggers the store and redraw, whatever it carries.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                // late_appointment() appends to onTimeAppointments and never clears it itself, so
                // it must be emptied here. Otherwise every refresh would repeat the rows.
                onTimeAppointments.clear();
                databaseHelper.insertAppointments(fetchedAppointments);
                // Emptied once stored: when two loads overlap, the later message finds it empty
                // and does not store the same rows a second time.
                fetchedAppointments = new ArrayList<>();
                late_appointment();
            }
        }
    }

    /**
     * Handler to get inserted response
     */
    class LateAppointmentHandler extends Handler {
        /**
         * Writes the late rows split off by the last late_appointment run, and then replaces the
         * list so the same rows are not written twice.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                databaseHelper.inserLatetAppointments(lateAppointmentsToSave);
                lateAppointmentsToSave = new ArrayList<>();
            }
        }
    }

    /**
     *
     * Handler to get response from appointment API.
     */
    class HandlerEnqueAppointment extends Handler {
        /**
         * Parses the appointment reply; a status other than Success or Failed leaves the screen as
         * it was.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply is expected to be a JSON object with status, message and a user array of
            // appointment objects.
            String response = msg.obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Success resets the tab highlight to in-queue, because the list is about to show
                // in-queue rows.
                if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
                    txtRecordNotFound.setVisibility(View.GONE);
                    list_enque_appointment.setVisibility(View.VISIBLE);
                    txtInqueue.setTextColor(Color.parseColor("#a0251c"));
                    viewInque.setVisibility(View.VISIBLE);
                    txtComplete.setTextColor(Color.parseColor("#616161"));
                    viewComplete.setVisibility(View.GONE);
                    txtLate.setTextColor(Color.parseColor("#616161"));
                    viewLate.setVisibility(View.GONE);
                    txtCancel.setTextColor(Color.parseColor("#616161"));
                    viewCancel.setVisibility(View.GONE);


                    // A fresh list for each reply; if any row lacks one of the keys read below,
                    // getString throws, the catch drops the whole reply, and nothing is stored.
                    fetchedAppointments = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("user");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        InqueueAppointment inqueueAppointment = new InqueueAppointment();
                        inqueueAppointment.setAppointment_id(jsonArray.getJSONObject(i).getString("appointment_id"));
                        inqueueAppointment.setStatus(jsonArray.getJSONObject(i).getString("status"));
                        inqueueAppointment.setTimestamp(jsonArray.getJSONObject(i).getString("timestamp"));
                        inqueueAppointment.setPurpose(jsonArray.getJSONObject(i).getString("purpose"));
                        inqueueAppointment.setDoctor_id(jsonArray.getJSONObject(i).getString("doctor_id"));
                        inqueueAppointment.setDoctorname(jsonArray.getJSONObject(i).getString("doctorname"));
                        inqueueAppointment.setName(jsonArray.getJSONObject(i).getString("name"));
                        inqueueAppointment.setPatient_id(jsonArray.getJSONObject(i).getString("patient_id"));
                        inqueueAppointment.setPhone(jsonArray.getJSONObject(i).getString("phone"));
                        inqueueAppointment.setGender(jsonArray.getJSONObject(i).getString("sex"));
                        inqueueAppointment.setAge(jsonArray.getJSONObject(i).getString("age"));
                        inqueueAppointment.setPatient_profilepic(jsonArray.getJSONObject(i).getString("patient_profilepic"));
                        inqueueAppointment.setProfile(jsonArray.getJSONObject(i).getString("profile"));
                        inqueueAppointment.setReceipt_path(jsonArray.getJSONObject(i).getString("receipt_path"));
                        inqueueAppointment.setFees1(jsonArray.getJSONObject(i).getString("fees1"));
                        inqueueAppointment.setCounselling_permission(jsonArray.getJSONObject(i).getString("appo_counslling_permission_status"));
                        fetchedAppointments.add(inqueueAppointment);
                    }

                    // Reorders the dd-MM-yyyy text to yyyy-MM-dd for the database, from characters
                    // 6-9, 3-4 and 0-1.
                    String year = txtCurrentDate.getText().toString().substring(6, 10);
                    String month = txtCurrentDate.getText().toString().substring(3, 5);
                    String day = txtCurrentDate.getText().toString().substring(0, 2);
                    // Old rows for the date are deleted first; SaveAppointmentHandler then inserts
                    // fetchedAppointments and redraws.
                    deleteAppointment(new SaveAppointmentHandler(), year+"-"+month+"-"+day);


                } else if (jsonObject.getString("status").equalsIgnoreCase("Failed")) {
                    // Failed shows the server's message instead of the list and stores nothing, so
                    // rows already stored for the date stay as they were.
                    list_enque_appointment.setVisibility(View.GONE);
                    txtRecordNotFound.setVisibility(View.VISIBLE);
                    noRecordMsg.setText(jsonObject.getString("message"));

                    txtInqueue.setTextColor(Color.parseColor("#a0251c"));
                    viewInque.setVisibility(View.VISIBLE);
                    txtComplete.setTextColor(Color.parseColor("#616161"));
                    viewComplete.setVisibility(View.GONE);
                    txtLate.setTextColor(Color.parseColor("#616161"));
                    viewLate.setVisibility(View.GONE);
                    txtCancel.setTextColor(Color.parseColor("#616161"));
                    viewCancel.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the selected-doctor reply and shows the warning only when no doctor has a Requested
     * or Granted permission status.
     */
    class HandlerFetchDoctors extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply after the user has left this screen finds no activity to show the alert on.
            if (!isAdded()) {
                return;
            }
            String response = msg.obj.toString();
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("status").equalsIgnoreCase("Success")) {
                    // Collects each doctor's permission status; an empty user array leaves this
                    // list empty, and so the alert is shown.
                    ArrayList<String> statusList=new ArrayList<String>();
                    JSONArray userArray=object.getJSONArray("user");
                    for(int i=0;i<userArray.length();i++){
                        statusList.add(userArray.getJSONObject(i).getString("doctor_permission_status"));
                    }
                    // One Requested or Granted entry is enough to skip the alert; a list made only
                    // of other statuses leads to showAlert.
                    if(statusList.contains("Requested") || statusList.contains("Granted")){

                    }else{
                        showAlert();
                    }
                } else if (object.getString("status").equalsIgnoreCase("Failed")) {

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Non-cancellable warning, so Ok is the only way out, and Ok opens ActivitySelectedDoctors; it
     * needs an attached fragment, which the doctor handler checks first.
     */
    public void showAlert(){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle("Warning");
        builder.setMessage("Please select at least one doctor to proceed.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent i = new Intent(FragmentAppointmentList.this.getActivity(), ActivitySelectedDoctors.class);
                startActivity(i);
            }
        });
        builder.show();
    }

    /**
     * Opens a PDF from Downloads/ReceptionApp, named by fragment.fileName, in an outside viewer;
     * fragment must be set before any message arrives, and the message content is ignored.
     */
    class OpenPdfHandler extends Handler{

        FragmentAppointmentList fragment;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            File pdfFile=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/ReceptionApp/" + fragment.fileName);
            Uri path= Uri.fromFile(pdfFile);
            Intent pdfOpenIntent = new Intent(Intent.ACTION_VIEW);
            pdfOpenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pdfOpenIntent.setDataAndType(path, "application/pdf");
            // With no app able to view PDFs, ActivityNotFoundException is caught and nothing is
            // shown.
            try {
                fragment.getActivity().startActivity(pdfOpenIntent);
            }
            catch (ActivityNotFoundException e)
            {

            }
        }
    }


    /**
     * Rebuilds the in-queue tab from the database for the shown date. Rows timed after the cut-off
     * (now minus thirty minutes) are added to onTimeAppointments and listed. The rest go to
     * lateAppointmentsToSave and are stored as the date's late rows through deleteLateAppointment
     * and LateAppointmentHandler. It reads only local data, so it serves both the online reply
     * path and the offline path.
     */
    public void late_appointment(){
        txtRecordNotFound.setVisibility(View.GONE);
        list_enque_appointment.setVisibility(View.VISIBLE);
        txtInqueue.setTextColor(Color.parseColor("#a0251c"));
        viewInque.setVisibility(View.VISIBLE);
        txtComplete.setTextColor(Color.parseColor("#616161"));
        viewComplete.setVisibility(View.GONE);
        txtLate.setTextColor(Color.parseColor("#616161"));
        viewLate.setVisibility(View.GONE);
        txtCancel.setTextColor(Color.parseColor("#616161"));
        viewCancel.setVisibility(View.GONE);

        String year = txtCurrentDate.getText().toString().substring(6, 10);
        String month = txtCurrentDate.getText().toString().substring(3, 5);
        String day = txtCurrentDate.getText().toString().substring(0, 2);

        // Stored in-queue rows are keyed by the yyyy-MM-dd date.
        inqueAppointments = databaseHelper.getInqueAppoitnment(year+"-"+month+"-"+day);
        Log.d("test123", "inque_size:"+inqueAppointments.size());
        // With no stored rows the split is skipped, so the date's late table is left untouched.
        if (inqueAppointments.size() == 0) {
            txtRecordNotFound.setVisibility(View.VISIBLE);
            list_enque_appointment.setVisibility(View.GONE);
            noRecordMsg.setText("No Record Found");
        } else {
            txtRecordNotFound.setVisibility(View.GONE);
            list_enque_appointment.setVisibility(View.VISIBLE);
            // hh with a means twelve-hour time with an AM/PM marker.
            final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
            Calendar calobj = Calendar.getInstance();
            // The cut-off is thirty minutes ago, and formatting then parsing it drops the seconds.
            // For example, at 10:40 AM the cut-off is 10:10 AM: a row at 10:15 AM is on time,
            // while rows at 10:00 AM and at exactly 10:10 AM are late, since before() is strict.
            calobj.add(Calendar.MINUTE, -30);
            String now_time = new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(calobj.getTime());
            // Started fresh on each run, so it holds only this run's late rows until
            // LateAppointmentHandler writes them.
            lateAppointmentsToSave = new ArrayList<>();
            int i = 0;
            while (i < inqueAppointments.size()) {
                String timestampMYSQL = inqueAppointments.get(i).getTimestamp();
                String yearMYSQL = timestampMYSQL.substring(0, 4);
                String monthMYSQL = timestampMYSQL.substring(5, 7);
                String dayMYSQL = timestampMYSQL.substring(8, 10);
                String hourMYSQL = timestampMYSQL.substring(11, 13);
                String minutesMYSQL = timestampMYSQL.substring(14, 16);
                String amMYSQL = timestampMYSQL.substring(17, 19);

                String timestampDisplay = dayMYSQL + "-" + monthMYSQL + "-" + yearMYSQL + " " + hourMYSQL + ":" + minutesMYSQL + " " + amMYSQL;
                try {
                    // DateUtil must return the stored timestamp in dd-MM-yyyy hh:mm a form, or
                    // parse throws; a row that fails to parse is logged and lands in neither list.
                    if (sdf.parse(now_time).before(sdf.parse(DateUtil.parseDateToddMMyyyy(
                            inqueAppointments.get(i).getTimestamp())))) {
                        onTimeAppointments.add(inqueAppointments.get(i));
                    } else {
                        lateAppointmentsToSave.add(inqueAppointments.get(i));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                i++;
            }
            String yearLate = txtCurrentDate.getText().toString().substring(6, 10);
            String monthstLate = txtCurrentDate.getText().toString().substring(3, 5);
            String dayLate = txtCurrentDate.getText().toString().substring(0, 2);

            // The date's late rows are replaced on every run that has stored rows, even when this
            // run found none late.
            deleteLateAppointment(new LateAppointmentHandler(), yearLate+"-"+monthstLate+"-"+dayLate);


            // Every stored row can be late, which shows the no-record message while the late tab
            // still has rows.
            if (onTimeAppointments.size() == 0) {
                txtRecordNotFound.setVisibility(View.VISIBLE);
                noRecordMsg.setText("Sorry No Records Found");
                list_enque_appointment.setVisibility(View.GONE);
            } else {
                txtRecordNotFound.setVisibility(View.GONE);
                list_enque_appointment.setVisibility(View.VISIBLE);
                // A new adapter over onTimeAppointments is built on each run.
                inqueueAdapter = new AdapterInqueueAppointment(getActivity(), onTimeAppointments);
                list_enque_appointment.setAdapter(inqueueAdapter);
            }
        }

    }

    /**
     * The support Fragment's onAttach(Context) calls this overload with the host activity; a host
     * that does not implement AdapterCallback makes the cast throw ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAdapterCallback = ((AdapterCallback) activity);
    }

    /**
     * The database helper is created here, before onCreateView, so initView, the handlers and
     * late_appointment can use it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        databaseHelper = new DatabaseHelper(getActivity().getApplicationContext());
    }

    /**
     * Passes a row position from AdapterCompleteAppointmentList on to the host; both the complete
     * and cancelled tabs use that adapter with this fragment as callback.
     */
    @Override
    public void onMethodCallback(int position){
        mAdapterCallback.onMethodCallback(position);
    }

    /**
     * Implemented by the host activity to receive row positions from the lists.
     */
    public interface AdapterCallback{
        void onMethodCallback(int position);
    }

    /**
     *
     * Click events on Widgets.
     */
    @Override
    public void onClick(View v) {
        // Each tab highlights its own label in red, greys the others and fills the one shared
        // ListView from the database for the shown date. The date arrows change the date, then
        // reload from the server or, offline, from the local store.
        switch (v.getId()) {

            // Reruns the split against the current time, so a row listed earlier as on time may
            // now move to the late table.
            case R.id.txtInqueue:
                onTimeAppointments.clear();
                txtInqueue.setTextColor(Color.parseColor("#a0251c"));
                viewInque.setVisibility(View.VISIBLE);
                txtComplete.setTextColor(Color.parseColor("#616161"));
                viewComplete.setVisibility(View.GONE);
                txtLate.setTextColor(Color.parseColor("#616161"));
                viewLate.setVisibility(View.GONE);
                txtCancel.setTextColor(Color.parseColor("#616161"));
                viewCancel.setVisibility(View.GONE);

                late_appointment();

                break;

            case R.id.txtComplete:
                txtComplete.setTextColor(Color.parseColor("#a0251c"));
                viewComplete.setVisibility(View.VISIBLE);
                txtInqueue.setTextColor(Color.parseColor("#616161"));
                viewInque.setVisibility(View.GONE);
                txtLate.setTextColor(Color.parseColor("#616161"));
                viewLate.setVisibility(View.GONE);
                txtCancel.setTextColor(Color.parseColor("#616161"));
                viewCancel.setVisibility(View.GONE);


                DatabaseHelper databasehelperComplete = new DatabaseHelper(getActivity().getApplicationContext());
                completedAppointments = new ArrayList<>();
                completedAppointments = databasehelperComplete.getCompleteAppoitnment(txtCurrentDate.getText().toString().substring(6, 10) + "-" + txtCurrentDate.getText().toString().substring(3, 5) + "-" + txtCurrentDate.getText().toString().substring(0, 2));
                if (completedAppointments.size() == 0) {
                    txtRecordNotFound.setVisibility(View.VISIBLE);
                    list_enque_appointment.setVisibility(View.GONE);
                    noRecordMsg.setText("Sorry No Records Found");
                } else {
                    txtRecordNotFound.setVisibility(View.GONE);
                    list_enque_appointment.setVisibility(View.VISIBLE);
                    // Reversed, so the last row returned by the database is listed first.
                    Collections.reverse(completedAppointments);
                    completeAdapter = new AdapterCompleteAppointmentList(getActivity(), completedAppointments, FragmentAppointmentList.this);
                    list_enque_appointment.setAdapter(completeAdapter);
                }
                break;

            // Which query runs depends on whether the shown date is before today.
            case R.id.txtLate:
                txtLate.setTextColor(Color.parseColor("#a0251c"));
                viewLate.setVisibility(View.VISIBLE);
                txtInqueue.setTextColor(Color.parseColor("#616161"));
                viewInque.setVisibility(View.GONE);
                txtComplete.setTextColor(Color.parseColor("#616161"));
                viewComplete.setVisibility(View.GONE);
                txtCancel.setTextColor(Color.parseColor("#616161"));
                viewCancel.setVisibility(View.GONE);


                DatabaseHelper databasehelperLate = new DatabaseHelper(getActivity().getApplicationContext());
                ArrayList<InqueueAppointment> latedAppointments = new ArrayList<>();
                String year = txtCurrentDate.getText().toString().substring(6, 10);
                String month = txtCurrentDate.getText().toString().substring(3, 5);
                String day = txtCurrentDate.getText().toString().substring(0, 2);

                try {

                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                    // compareTo below zero means the shown date is strictly before today. Past
                    // dates show missed rows with their own adapter; today and later show late
                    // rows in the in-queue adapter.
                    if (format.parse(txtCurrentDate.getText().toString())
                            .compareTo(format.parse(DateUtil.getDate())) < 0) {

                        latedAppointments = new ArrayList<>();
                        latedAppointments = databasehelperLate.getMissedAppoitnment(year+"-"+month+"-"+day);
                        if (latedAppointments.size() == 0) {
                            txtRecordNotFound.setVisibility(View.VISIBLE);
                            list_enque_appointment.setVisibility(View.GONE);
                            noRecordMsg.setText("Sorry No Records Found");
                        } else {
                            txtRecordNotFound.setVisibility(View.GONE);
                            list_enque_appointment.setVisibility(View.VISIBLE);

                            missedAdapter = new AdapterMissAppointmentList(getActivity(), latedAppointments);
                            list_enque_appointment.setAdapter(missedAdapter);
                        }

                    } else {

                        latedAppointments = new ArrayList<>();
                        latedAppointments = databasehelperLate.getLateAppoitnment(year+"-"+month+"-"+day);
                        if (latedAppointments.size() == 0) {
                            txtRecordNotFound.setVisibility(View.VISIBLE);
                            list_enque_appointment.setVisibility(View.GONE);
                            noRecordMsg.setText("Sorry No Records Found");
                        } else {
                            txtRecordNotFound.setVisibility(View.GONE);
                            list_enque_appointment.setVisibility(View.VISIBLE);
                            inqueueAdapter = new AdapterInqueueAppointment(getActivity(), latedAppointments);
                            list_enque_appointment.setAdapter(inqueueAdapter);
                        }
                    }
                } catch (ParseException e) {
                    // If either date fails to parse, the list keeps its previous content under the
                    // new tab highlight.
                    e.printStackTrace();
                }


                break;

            case R.id.txtCancel:
                txtCancel.setTextColor(Color.parseColor("#a0251c"));
                viewCancel.setVisibility(View.VISIBLE);
                txtInqueue.setTextColor(Color.parseColor("#616161"));
                viewInque.setVisibility(View.GONE);
                txtComplete.setTextColor(Color.parseColor("#616161"));
                viewComplete.setVisibility(View.GONE);
                txtLate.setTextColor(Color.parseColor("#616161"));
                viewLate.setVisibility(View.GONE);

                DatabaseHelper databasehelperCancel = new DatabaseHelper(getActivity().getApplicationContext());
                ArrayList<InqueueAppointment> cancelAppointments = new ArrayList<>();
                cancelAppointments = databasehelperCancel.getCancelAppoitnment(txtCurrentDate.getText().toString().substring(6, 10) + "-" + txtCurrentDate.getText().toString().substring(3, 5) + "-" + txtCurrentDate.getText().toString().substring(0, 2));
                if (cancelAppointments.size() == 0) {
                    txtRecordNotFound.setVisibility(View.VISIBLE);
                    list_enque_appointment.setVisibility(View.GONE);
                    noRecordMsg.setText("Sorry No Records Found");
                } else {
                    txtRecordNotFound.setVisibility(View.GONE);
                    list_enque_appointment.setVisibility(View.VISIBLE);
                    // Cancelled rows reuse the complete adapter with this fragment as callback, so
                    // their row callbacks reach the host the same way.
                    completeAdapter = new AdapterCompleteAppointmentList(getActivity(), cancelAppointments, FragmentAppointmentList.this);
                    list_enque_appointment.setAdapter(completeAdapter);
                }
                break;
            case R.id.imgPrevDate:
                selectedDate = txtCurrentDate.getText().toString();
                // Drops the dashes, giving ddMMyyyy, the form DateUtil's date steppers take.
                String editedDate = selectedDate.substring(0, 2) + selectedDate.substring(3, 5) + selectedDate.substring(6, 10);

                DateUtil.prevDate(editedDate);
                // The new date text must come back as dd-MM-yyyy, since every later query slices
                // it by position.
                txtCurrentDate.setText(DateUtil.formatedPrevDate(editedDate));


                try {

                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                    if (format.parse(txtCurrentDate.getText().toString())
                            .compareTo(format.parse(DateUtil.getDate())) < 0) {

                        // Only the backward step sets Missed and only the forward step sets Late.
                        // For example, going back from today to the day before gives Missed, and
                        // the label stays Missed until a forward step reaches today.
                        txtLate.setText("Missed");


                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String newDate=DateUtil.formatedPrevDate(editedDate);
                String newDatet = newDate.substring(0, 2);
                String newDatem = newDate.substring(3, 5);
                String newDatey = newDate.substring(6, 10);
                newDate = newDatey + "-" + newDatem + "-" + newDatet;
                // Same request as callApi for the new date, but the swipe spinner is not touched.
                if (Validation.isNetworkAvailable(getActivity())) {
                    txtNoInternetMessage.setVisibility(View.GONE);
                    JSONObject input_json = new JSONObject();
                    try {
                        input_json.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                        input_json.put("appointment_date", txtCurrentDate.getText().toString());
                        input_json.put("receptionist_id", Pref.getmInstance(getActivity()).getReceptionistId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    WebUtil.threadLoadEnqueAppointment(getActivity(), input_json, new HandlerEnqueAppointment());
                } else {
                    txtNoInternetMessage.setVisibility(View.VISIBLE);
                    onTimeAppointments.clear();
                    late_appointment();
                }
                break;

            case R.id.imgNextDate:
                selectedDate = txtCurrentDate.getText().toString();
                // Same ddMMyyyy form as the backward step, passed to DateUtil's forward steppers.
                String editedDate1 = selectedDate.substring(0, 2) + selectedDate.substring(3, 5) + selectedDate.substring(6, 10);
                DateUtil.nextDate(editedDate1);
                txtCurrentDate.setText(DateUtil.formatedNextDate(editedDate1));


                try {

                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                    // compareTo of zero or more means the new date is today or later, where late
                    // rows rather than missed ones apply.
                    if (format.parse(txtCurrentDate.getText().toString())
                            .compareTo(format.parse(DateUtil.getDate())) >= 0) {

                        txtLate.setText("Late");


                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String newDate_next=DateUtil.formatedNextDate(editedDate1);
                String newDatet_next = newDate_next.substring(0, 2);
                String newDatem_next = newDate_next.substring(3, 5);
                String newDatey_next = newDate_next.substring(6, 10);
                newDate_next = newDatey_next + "-" + newDatem_next + "-" + newDatet_next;
                // Mirrors the backward step: reload from the server, or rebuild from stored rows
                // when offline.
                if (Validation.isNetworkAvailable(getActivity())) {
                    txtNoInternetMessage.setVisibility(View.GONE);
                    JSONObject input_json = new JSONObject();
                    try {
                        input_json.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                        input_json.put("appointment_date", txtCurrentDate.getText().toString());
                        input_json.put("receptionist_id", Pref.getmInstance(getActivity()).getReceptionistId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    WebUtil.threadLoadEnqueAppointment(getActivity(), input_json, new HandlerEnqueAppointment());
                } else {
                    txtNoInternetMessage.setVisibility(View.VISIBLE);
                    onTimeAppointments.clear();

                    late_appointment();
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout and runs initView, which resets the date to today and starts the
        // first loads.
        View view = inflater.inflate(R.layout.fragment_inque_list, container, false);
        initView(view);
        return view;
    }


    /**
     * Writes nothing to outState; after recreation, initView starts again from today on the
     * in-queue tab.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

    }

    @Override
    public void onPause(){
        super.onPause();
        // Stops the periodic reload while the screen is not in front; refreshTimer is already set,
        // because onResume runs before any onPause.
        refreshTimer.cancel();
    }

    @Override
    public void onResume() {
        // Starts a fresh timer that reloads the shown date at once and then every fifteen minutes.
        super.onResume();

        // Created on the main thread, so posted work runs there; the Timer's own thread never
        // touches views.
        final Handler handlerTimer = new Handler();
        refreshTimer = new Timer();
        TimerTask doAsyncTask = new TimerTask() {
            @Override
            public void run() {
                // The body repeats callApi step by step, posted to the main thread.
                handlerTimer.post(new Runnable() {
                    public void run() {
                        // Check for the Internet Connectivity.
                        if (Validation.isNetworkAvailable(getActivity())) {


                            // If yes then call appointment API.
                            txtNoInternetMessage.setVisibility(View.GONE);
                            swiperefresh.setRefreshing(false);
                            JSONObject input_json = new JSONObject();
                            try {
                                input_json.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
                                input_json.put("appointment_date", txtCurrentDate.getText().toString());
                                input_json.put("receptionist_id", Pref.getmInstance(getActivity()).getReceptionistId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            WebUtil.threadLoadEnqueAppointment(getActivity(), input_json, new HandlerEnqueAppointment());
                        } else {

                            /**
                             *
                             * If Internet Connectivity is not present then fetch from local database.
                             */
                            swiperefresh.setRefreshing(false);
                            txtNoInternetMessage.setVisibility(View.VISIBLE);
                            onTimeAppointments.clear();
                            late_appointment();
                        }
                    }
                });
            }
        };
        // A zero delay means the first reload runs right away on each resume.
        refreshTimer.schedule(doAsyncTask, 0, 900000); //execute every 900000 ms (15 minutes)
    }
}
