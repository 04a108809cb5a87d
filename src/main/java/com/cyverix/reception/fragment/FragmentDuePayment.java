/*
 * Shows the receptionist's completed but unpaid appointments in a list, and keeps a local database
 * copy for offline use. On each resume it asks the server for the selected doctors and warns if
 * none is requested or granted. When online it also checks the receptionist's status: success
 * fetches the unpaid appointments, while failure clears preferences and returns to login. Fetched
 * rows are parsed into unpaidAppointments, old due rows are deleted, and SaveDueEntry inserts the
 * new batch and redraws from the database via getDueRecord. When offline, getDueRecord shows the
 * cached rows.
 */
package com.cyverix.reception.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyverix.reception.R;
import com.cyverix.reception.Activity.ActivityLogin;
import com.cyverix.reception.Activity.ActivitySelectedDoctors;
import com.cyverix.reception.Utility.Validation;
import com.cyverix.reception.adapter.AdapterUnpaidCompletedAppointment;
import com.cyverix.reception.databasehelper.DatabaseHelper;
import com.cyverix.reception.model.CompleteUnpaidAppointment;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.webutil.WebUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's callback so that a row can ask the list to scroll to its position.
 */
public class FragmentDuePayment extends Fragment implements AdapterUnpaidCompletedAppointment.AdapterCallback {

   private ListView list_unpaid_apppointmrnt;
   private SwipeRefreshLayout swiperefresh;
   private LinearLayout txtRecordNotFound;
   private TextView txtNoInternetMessage, noRecordMsg;
   /**
    * Created in onAttach, so no database call here may run before the fragment is attached.
    */
   DatabaseHelper databaseHelper;
   /**
    * Filled by HandlerUnpaidAppointment before the delete is requested, and read later by
    * SaveDueEntry; the two handlers share this list.
    */
   ArrayList<CompleteUnpaidAppointment> unpaidAppointments;

   /**
    * The title call needs the host to be an AppCompatActivity with a support action bar set.
    */
   private void initView(View v) {

      ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Due Payment");
      list_unpaid_apppointmrnt = (ListView) v.findViewById(R.id.list_unpaid_apppointmrnt);
      txtRecordNotFound = (LinearLayout) v.findViewById(R.id.txtRecordNotFound);
      noRecordMsg = (TextView) v.findViewById(R.id.noRecordMsg);
      txtNoInternetMessage = (TextView) v.findViewById(R.id.txtNoInternetMessage);
      // The no-record panel stays hidden until a "Failed" unpaid-appointment response shows it.
      txtRecordNotFound.setVisibility(View.GONE);
      swiperefresh = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);
      swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
         @Override
         public void onRefresh() {
            // Online refresh asks the server again; offline refresh shows the banner and redraws
            // the cached rows, and getDueRecord stops the spinner.
            if (Validation.isNetworkAvailable(getActivity())) {
               txtNoInternetMessage.setVisibility(View.GONE);
               callUnpaidApi();
            } else {
               txtNoInternetMessage.setVisibility(View.VISIBLE);
               getDueRecord();
            }
         }
      });
   }

   /**
    * Sends the hospital and receptionist ids stored in Pref, and HandlerUnpaidAppointment handles
    * the reply. If put throws, no request is sent.
    */
   public void callUnpaidApi() {
      JSONObject request = new JSONObject();
      try {
         request.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
         request.put("receptionist_id", Pref.getmInstance(getActivity()).getReceptionistId());

         WebUtil.threadUnpaidCompleteAppointment(getActivity(), request, new HandlerUnpaidAppointment());
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   AdapterUnpaidCompletedAppointment appointmentAdapter;

   /**
    * Stops the refresh spinner, reads the cached due rows and hands the adapter two lists: the
    * database order and a copy sorted by patient name.
    */
   public void getDueRecord() {
      swiperefresh.setRefreshing(false);
      ArrayList<CompleteUnpaidAppointment> modellist = new ArrayList<>();
      modellist = databaseHelper.getDueRecords();
      ArrayList<CompleteUnpaidAppointment> mainList = new ArrayList<>();
      // Sorting a separate copy leaves modellist in the order the database returned.
      mainList.addAll(modellist);
      Collections.sort(mainList, CompleteUnpaidAppointment.patientName);
      appointmentAdapter = new AdapterUnpaidCompletedAppointment(getActivity(), modellist, mainList, this);
      list_unpaid_apppointmrnt.setAdapter(appointmentAdapter);
   }

   /**
    * Only "Success" and "Failed" change the screen; any other status leaves the list, the panel
    * and the spinner as they were.
    */
   class HandlerUnpaidAppointment extends Handler {
      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         String serverResponse = msg.obj.toString();
         try {
            JSONObject jsonObject = new JSONObject(serverResponse);
            if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
               swiperefresh.setRefreshing(false);
               txtRecordNotFound.setVisibility(View.GONE);
               list_unpaid_apppointmrnt.setVisibility(View.VISIBLE);

               // A new list is made for every response, so rows from an earlier fetch never carry
               // over.
               unpaidAppointments = new ArrayList<>();
               JSONArray jsonArray = jsonObject.getJSONArray("user");
               // Every row must have every key read below; one missing key throws, which ends the
               // loop, and the batch is neither saved nor shown.
               for (int i = 0; i < jsonArray.length(); i++) {
                  CompleteUnpaidAppointment model = new CompleteUnpaidAppointment();
                  // The ID is the row's position in this response, so the third row gets "2"; it
                  // is not a server id.
                  model.setID(String.valueOf(i));
                  model.setAppointment_id(jsonArray.getJSONObject(i).getString("appointment_id"));
                  model.setTimestamp(jsonArray.getJSONObject(i).getString("timestamp"));
                  model.setDoctor_id(jsonArray.getJSONObject(i).getString("doctor_id"));
                  model.setAppointment_status(jsonArray.getJSONObject(i).getString("appointment_status"));
                  model.setPatient_id(jsonArray.getJSONObject(i).getString("patient_id"));
                  model.setInvoice_id(jsonArray.getJSONObject(i).getString("invoice_id"));
                  model.setInvoice_number(jsonArray.getJSONObject(i).getString("invoice_number"));
                  model.setInvoice_created_date(jsonArray.getJSONObject(i).getString("invoice_created_date"));
                  model.setInvoice_entries(jsonArray.getJSONObject(i).getString("invoice_entries"));
                  model.setInvoice_status(jsonArray.getJSONObject(i).getString("invoice_status"));
                  model.setDiscount_amount(jsonArray.getJSONObject(i).getString("discount_amount"));
                  model.setTotal_amount(jsonArray.getJSONObject(i).getString("total_amount"));
                  /*Patient Details*/
                  model.setName(jsonArray.getJSONObject(i).getString("name"));
                  model.setAge(jsonArray.getJSONObject(i).getString("age"));
                  model.setPhone(jsonArray.getJSONObject(i).getString("phone"));
                  model.setSex(jsonArray.getJSONObject(i).getString("sex"));
                  model.setPatient_profilepic(jsonArray.getJSONObject(i).getString("patient_profilepic"));
                  /*Hospital details*/
                  model.setHospital_name(jsonArray.getJSONObject(i).getString("hospital_name"));
                  model.setHospital_address(jsonArray.getJSONObject(i).getString("hospital_address"));
                  model.setLogo(jsonArray.getJSONObject(i).getString("logo"));
                  model.setHospital_invoice_number(jsonArray.getJSONObject(i).getString("hospital_invoice_number"));
                  /*Doctor Details*/
                  model.setDoctor_name(jsonArray.getJSONObject(i).getString("doctor_name"));
                  model.setProfile(jsonArray.getJSONObject(i).getString("profile"));
                  model.setEducation(jsonArray.getJSONObject(i).getString("education"));
                  // The server key "due_amounts" (plural) fills the due amount, and
                  // "postal_address" below fills the hospital's postal address.
                  model.setDue_amount(jsonArray.getJSONObject(i).getString("due_amounts"));
                  model.setPayment_intialised_status(jsonArray.getJSONObject(i).getString("payment_intialised_status"));
                  model.setBill_amount(jsonArray.getJSONObject(i).getString("bill_amount"));
                  model.setHospital_postal_address(jsonArray.getJSONObject(i).getString("postal_address"));
                  model.setHospital_phone(jsonArray.getJSONObject(i).getString("hospital_phone"));
                  unpaidAppointments.add(model);
               }
               // Deleting first and inserting in SaveDueEntry keeps the cache to exactly the
               // latest response instead of adding duplicates.
               deleteDueEntry(new SaveDueEntry());

            } else if (jsonObject.getString("status").equalsIgnoreCase("Failed")) {
               swiperefresh.setRefreshing(false);
               txtRecordNotFound.setVisibility(View.VISIBLE);
               list_unpaid_apppointmrnt.setVisibility(View.GONE);
               // The server's own message text is shown in the no-record panel.
               noRecordMsg.setText(jsonObject.getString("message"));

            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }
   }

   private void deleteDueEntry(SaveDueEntry saveDueEntry) {
      databaseHelper.deleteDueEntry(saveDueEntry);
   }

   /**
    * On any non-null message it stores unpaidAppointments and redraws from the database, so the
    * list shows what was saved rather than the parsed objects.
    */
   class SaveDueEntry extends Handler {
      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);

         if (msg != null) {
            databaseHelper.insertDueEntry(unpaidAppointments);
            getDueRecord();
         }
      }
   }

   /**
    * The helper uses the application context rather than the activity.
    */
   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      databaseHelper = new DatabaseHelper(getActivity().getApplicationContext());
   }

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View v = inflater.inflate(R.layout.fragment_payment, container, false);
      initView(v);
      return v;
   }

   /**
    * The adapter passes a list position, for example 5, and the list scrolls smoothly to row 5.
    */
   @Override
   public void onMethodCallback(int pos) {
      list_unpaid_apppointmrnt.smoothScrollToPosition(pos);
   }

   /**
    * The doctor request goes out with no network check. The status check runs only when online,
    * and its success calls callUnpaidApi, so each resume online refreshes the unpaid list.
    */
   @Override
   public void onResume() {
      super.onResume();
      JSONObject request = new JSONObject();
      try {
         request.put("hospital_id", Pref.getmInstance(getActivity()).getHospitalId());
         request.put("receptionist_id", Pref.getmInstance(getActivity()).getReceptionistId());

         WebUtil.threadFetchSelectedDoctor(getActivity(), request, new FragmentDuePayment.HandlerFetchDoctors());
      } catch (JSONException e) {
         e.printStackTrace();
      }
      if (Validation.isNetworkAvailable(getActivity())) {
         txtNoInternetMessage.setVisibility(View.GONE);
         JSONObject statusRequest = new JSONObject();
         try {
            statusRequest.put("receptionist_id", Pref.getmInstance(getActivity()).getReceptionistId());
            WebUtil.threadChekReceptionStatus(getActivity(), statusRequest, new HandlerChkStatus());
         } catch (JSONException e) {
            e.printStackTrace();
         }
      } else {
         txtNoInternetMessage.setVisibility(View.VISIBLE);
         // Offline, the cached rows are shown together with the no-internet banner.
         getDueRecord();
      }
   }

   /**
    * "Failed" means the receptionist must sign in again: stored preferences are cleared, login is
    * opened and the host activity is finished.
    */
   class HandlerChkStatus extends Handler {
      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         // A reply after the user has left this screen finds no activity to act on.
         if (!isAdded()) {
            return;
         }
         String serverResponse = msg.obj.toString();
         try {
            JSONObject jsonObject = new JSONObject(serverResponse);
            if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
               callUnpaidApi();
            } else if (jsonObject.getString("status").equalsIgnoreCase("Failed")) {
               // commit writes synchronously, so the preferences are already empty when login
               // starts.
               getActivity().getSharedPreferences("reception", Context.MODE_PRIVATE).edit().clear().commit();
               Intent intent = new Intent(getActivity(), ActivityLogin.class);
               startActivity(intent);
               getActivity().finish();


            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * Collects every doctor's permission status and warns only when no status equals "Requested"
    * and none equals "Granted". For example, ["Rejected"] or an empty array shows the alert, while
    * ["Rejected","Granted"] does not. The matching is case-sensitive.
    */
   class HandlerFetchDoctors extends Handler {
      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         if (!isAdded()) {
            return;
         }
         String serverResponse = msg.obj.toString();
         try {
            JSONObject jsonObject = new JSONObject(serverResponse);
            if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
               ArrayList<String> doctorStatus = new ArrayList<>();
               JSONArray jsonArray = jsonObject.getJSONArray("user");

               for (int i = 0; i < jsonArray.length(); i++) {
                  doctorStatus.add(jsonArray.getJSONObject(i).getString("doctor_permission_status"));

               }
               if (!doctorStatus.contains("Requested")) {
                  if (!doctorStatus.contains("Granted")) {
                     showAlert();
                  }
               }

            } else if (jsonObject.getString("status").equalsIgnoreCase("Failed")) {
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * The dialog cannot be cancelled, so the only way out is Ok, which opens doctor selection on
    * top of this screen.
    */
   public void showAlert() {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setCancelable(false);
      builder.setTitle("Warning");
      builder.setMessage("Please select at least one doctor to proceed.");
      builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            Intent intent = new Intent(getActivity(), ActivitySelectedDoctors.class);
            startActivity(intent);
         }
      });
      builder.show();
   }
}
