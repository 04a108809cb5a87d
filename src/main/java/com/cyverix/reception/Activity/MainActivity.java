/*
 * Hosts the app's pages as fragments swapped into one container, opening on the appointment list.
 * Each toolbar menu item either swaps the page or starts another activity. The appointment list
 * calls back into this activity to switch to due payments. Logging out posts the receptionist id
 * through WebUtil; when the reply comes back, whatever it says, the stored preferences are cleared
 * and the login screen replaces the whole task.
 */
package com.cyverix.reception.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.cyverix.reception.R;
import com.cyverix.reception.fragment.FragmentAppointmentList;
import com.cyverix.reception.fragment.FragmentDoctor;
import com.cyverix.reception.fragment.FragmentAddAppointment;
import com.cyverix.reception.fragment.FragmentCollection;
import com.cyverix.reception.fragment.FragmentDuePayment;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.webutil.WebUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home screen: a toolbar with the app's menu over the container that holds the current page.
 */
public class MainActivity extends AppCompatActivity implements FragmentAppointmentList.AdapterCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This runs on every creation, so after the activity is recreated a fresh list page
        // replaces whatever page was showing.
        showFragment(new FragmentAppointmentList());
    }

    /** A completed appointment with no receipt was tapped (2): its bill is among the due payments. */
    @Override
    public void onMethodCallback(int position) {
        // The position is not used; every callback opens the whole due payment page.
        showFragment(new FragmentDuePayment());
    }

    /** Shows the fragment in the home container. */
    public void showFragment(Fragment fragment) {
        // Pages are not added to the back stack, so Back leaves the activity instead of returning
        // to the previous page.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to mark the selection consumed; any other item goes to
        // the superclass.
        switch (item.getItemId()) {
            case R.id.action_book_appointment:
                showFragment(new FragmentAddAppointment());
                return true;
            case R.id.action_due_payment:
                showFragment(new FragmentDuePayment());
                return true;
            case R.id.action_notifications:
                startActivity(new Intent(this, ActivityNotification.class));
                return true;
            case R.id.action_more_apps:
                startActivity(new Intent(this, ActivityMoreApps.class));
                return true;
            case R.id.action_about_us:
                startActivity(new Intent(this, ActivityAboutUs.class));
                return true;
            case R.id.action_collection:
                showFragment(new FragmentCollection());
                return true;
            case R.id.action_logout:
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("receptionist_id", Pref.getmInstance(this).getReceptionistId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WebUtil.threadLogOut(this, jsonObject, new HandlerLogOut());
                return true;
            case R.id.action_doctors:
                showFragment(new FragmentDoctor());
                return true;
            case R.id.action_selected_doctors:
                startActivity(new Intent(this, ActivitySelectedDoctors.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class HandlerLogOut extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply's content is not read, so success or failure alike empties the reception
            // preferences file; commit writes the change before the login screen starts.
            getSharedPreferences("reception", Context.MODE_PRIVATE).edit().clear().commit();
            Intent intent = new Intent(MainActivity.this, ActivityLogin.class);
            // NEW_TASK with CLEAR_TASK removes every activity of the task, so Back from the login
            // screen cannot return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }
}
