/*
 * Lists the logged-in receptionist's notifications. callNotificationApi sends the receptionist_id
 * stored in Pref through WebUtil.threadGetNotificationList, and HandlerNotificationData fills the
 * ListView from "receptionistNotificationsList" or shows the server's failure message. A network
 * check before each request switches between the list and the no-record and no-internet views. A
 * swipe-to-refresh runs the same request again.
 */
package com.cyverix.reception.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyverix.reception.R;
import com.cyverix.reception.Utility.Validation;
import com.cyverix.reception.adapter.AdapterNotification;
import com.cyverix.reception.model.NotificationData;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.webutil.WebUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityNotification extends AppCompatActivity {
    Toolbar toolbar;

    LinearLayout noRecordLayout;
    TextView noRecordMsg;
    TextView noInternetMessage;
    private ListView list_notification;
    AdapterNotification adapter;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Rebuilt from scratch on each successful reply and handed to a new AdapterNotification.
     */
    ArrayList<NotificationData> notifications;

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Notification");

        list_notification = (ListView) findViewById(R.id.list_notification);

        noRecordLayout = (LinearLayout) findViewById(R.id.txtRecordNotFound);
        noRecordMsg = (TextView) findViewById(R.id.noRecordMsg);
        noInternetMessage = (TextView) findViewById(R.id.txtNoInternetMessage);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Sets the starting visibility. When online, callNotificationApi repeats the same check
        // and the same view changes before it sends the request.
        if (Validation.isNetworkAvailable(this)) {
            list_notification.setVisibility(View.VISIBLE);
            noInternetMessage.setVisibility(View.GONE);
            noRecordLayout.setVisibility(View.GONE);
            noRecordMsg.setVisibility(View.GONE);
            callNotificationApi();
        } else {
            list_notification.setVisibility(View.GONE);
            noInternetMessage.setVisibility(View.VISIBLE);
            noRecordLayout.setVisibility(View.VISIBLE);
            noRecordMsg.setVisibility(View.VISIBLE);
            // Offline, the no-record text is forced to this fixed message, whatever message a
            // server reply may have shown before.
            noRecordMsg.setText("No Notification Found.");
        }
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callNotificationApi();
                // The refresh spinner is turned off right after the request starts, not when the
                // reply arrives.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Public, so code outside initView can trigger a reload. When offline it only swaps in the
     * no-internet views and sends nothing.
     */
    public void callNotificationApi() {
        if (Validation.isNetworkAvailable(this)) {
            list_notification.setVisibility(View.VISIBLE);
            noInternetMessage.setVisibility(View.GONE);
            noRecordLayout.setVisibility(View.GONE);
            noRecordMsg.setVisibility(View.GONE);
            JSONObject obj = new JSONObject();
            try {
                // Uses the receptionist id stored in Pref by a successful login, so this screen
                // expects that login to have happened.
                obj.put("receptionist_id", Pref.getmInstance(this).getReceptionistId());
                // A new handler per request, created on the main thread, so its view updates run
                // on the main thread.
                WebUtil.threadGetNotificationList(this, obj, new HandlerNotificationData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            list_notification.setVisibility(View.GONE);
            noInternetMessage.setVisibility(View.VISIBLE);
            noRecordLayout.setVisibility(View.VISIBLE);
            noRecordMsg.setVisibility(View.VISIBLE);
            noRecordMsg.setText("No Notification Found.");
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        initView();
    }


    class HandlerNotificationData extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String response = msg.obj.toString();
            JSONObject resObj;
            try {
                resObj = new JSONObject(response);
                String status = resObj.getString("status");
                // On success the no-record layout is hidden, even when the returned array is empty
                // and the list then shows no rows.
                if (status.equalsIgnoreCase("Success")) {
                    noRecordLayout.setVisibility(View.GONE);
                    list_notification.setVisibility(View.VISIBLE);
                    notifications = new ArrayList<>();
                    JSONArray jsonArr = resObj.getJSONArray("receptionistNotificationsList");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        NotificationData notificationData = new NotificationData();
                        notificationData.setReceptionist_notification_id(jsonArr.getJSONObject(i).getString("receptionist_notification_id"));
                        notificationData.setReceptionist_id(jsonArr.getJSONObject(i).getString("receptionist_id"));
                        notificationData.setNotification_title(jsonArr.getJSONObject(i).getString("notification_title"));
                        notificationData.setNotification_data(jsonArr.getJSONObject(i).getString("notification_data"));
                        notificationData.setNotification_status(jsonArr.getJSONObject(i).getString("notification_status"));
                        notificationData.setCreated_timestamp(jsonArr.getJSONObject(i).getString("created_timestamp"));
                        notifications.add(notificationData);
                    }

                    // The adapter is replaced rather than updated, so rows from an earlier refresh
                    // never stay mixed in.
                    adapter = new AdapterNotification(ActivityNotification.this, notifications);
                    list_notification.setAdapter(adapter);

                } else if (status.equalsIgnoreCase("Failed")) {
                    // On "Failed" the list is hidden and the server's "message" text appears in
                    // the no-record area. noInternetMessage is left as it was.
                    list_notification.setVisibility(View.GONE);
                    noRecordLayout.setVisibility(View.VISIBLE);
                    noRecordMsg.setVisibility(View.VISIBLE);
                    noRecordMsg.setText(resObj.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Parses the same notification list as HandlerNotificationData but writes into the activity
     * held in notificationActivity rather than into the outer instance.
     */
    class HandlerUpdateStatus extends Handler {
        /**
         * Must be set before a message arrives, since each field access below goes through it.
         */
        ActivityNotification notificationActivity;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String response = msg.obj.toString();
            JSONObject resObj;
            try {
                resObj = new JSONObject(response);
                String status = resObj.getString("status");
                if (status.equalsIgnoreCase("Success")) {
                    notificationActivity.notifications = new ArrayList<>();
                    JSONArray jsonArr = resObj.getJSONArray("receptionistNotificationsList");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        NotificationData notificationData = new NotificationData();
                        notificationData.setReceptionist_notification_id(jsonArr.getJSONObject(i).getString("receptionist_notification_id"));
                        notificationData.setReceptionist_id(jsonArr.getJSONObject(i).getString("receptionist_id"));
                        notificationData.setNotification_title(jsonArr.getJSONObject(i).getString("notification_title"));
                        notificationData.setNotification_data(jsonArr.getJSONObject(i).getString("notification_data"));
                        notificationData.setNotification_status(jsonArr.getJSONObject(i).getString("notification_status"));
                        notificationData.setCreated_timestamp(jsonArr.getJSONObject(i).getString("created_timestamp"));
                        notificationActivity.notifications.add(notificationData);
                    }

                    notificationActivity.adapter = new AdapterNotification(notificationActivity, notificationActivity.notifications);
                    notificationActivity.list_notification.setAdapter(notificationActivity.adapter);
                    // Runs after setAdapter on the newly built adapter, and a non-"Success" status
                    // changes nothing.
                    notificationActivity.adapter.notifyDataSetChanged();

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
