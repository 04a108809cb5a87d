/*
 * Fills the suggestion lists of the name and address boxes from two server lookups started on
 * creation. A tap on the get-ID view then posts the typed name and address through WebUtil and
 * shows either the returned unique id or the server's message. Each request gets its own Handler
 * subclass, built on the UI thread. Each handler parses the reply text as a JSON object and drops
 * a reply that does not parse, leaving the screen as it was.
 */
package com.cyverix.reception.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyverix.reception.R;
import com.cyverix.reception.adapter.HospitalAddressAdapter;
import com.cyverix.reception.adapter.HospitalNameAdapter;
import com.cyverix.reception.model.HospitalAddress;
import com.cyverix.reception.model.HospitalsName;
import com.cyverix.reception.webutil.WebUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Finds the hospital's unique ID, to type into the registration form, from its name and address.
 */
public class ActivityGetUniqueID extends AppCompatActivity {

    AutoCompleteTextView edtHospitalName, edtHospitalAddress;
    TextView txtUniqueID;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_unique_id);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Get Unique ID");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        edtHospitalName = (AutoCompleteTextView) findViewById(R.id.edtHospitalName);
        edtHospitalAddress = (AutoCompleteTextView) findViewById(R.id.edtHospitalAddress);
        txtUniqueID = (TextView) findViewById(R.id.txtUniqueID);
        // The typed text is sent as is, whether or not it was picked from the suggestions.
        findViewById(R.id.txtGetID).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("hospital_name", edtHospitalName.getText().toString());
                    jsonObject.put("hospital_address", edtHospitalAddress.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WebUtil.threadGetHospitlUniqueID(ActivityGetUniqueID.this, jsonObject, new HandlerUniqueID());
            }
        });

        // The two lookups run independently, so either list may be filled first, and a box typed
        // into before its reply arrives has no suggestions yet.
        WebUtil.threadGetHospitalName(this, new HandlerHospitalName());
        WebUtil.threadGetHospitalAddress(this, new HandlerHospitalAddress());
    }

    class HandlerHospitalName extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Expects an array under hospital_name whose items are objects with that same key;
                // an empty array gives an adapter with no suggestions.
                JSONArray array = new JSONObject(msg.obj.toString()).getJSONArray("hospital_name");
                ArrayList<HospitalsName> names = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    HospitalsName name = new HospitalsName();
                    name.setHospital_name(array.getJSONObject(i).getString("hospital_name"));
                    names.add(name);
                }
                // Each reply replaces the adapter as a whole, so the list holds only this reply's
                // names.
                edtHospitalName.setAdapter(new HospitalNameAdapter(ActivityGetUniqueID.this, names));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class HandlerHospitalAddress extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Same shape as the name lookup, under the hospital_address key.
                JSONArray array = new JSONObject(msg.obj.toString()).getJSONArray("hospital_address");
                ArrayList<HospitalAddress> addresses = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    HospitalAddress address = new HospitalAddress();
                    address.setHospital_address(array.getJSONObject(i).getString("hospital_address"));
                    addresses.add(address);
                }
                edtHospitalAddress.setAdapter(new HospitalAddressAdapter(ActivityGetUniqueID.this, addresses));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class HandlerUniqueID extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject object = new JSONObject(msg.obj.toString());
                // Only a Success status, in any letter case, shows an id; otherwise the id shown
                // before stays on screen and the message is toasted.
                if (object.getString("status").equalsIgnoreCase("Success")) {
                    txtUniqueID.setText(object.getString("hospital_unique_id"));
                } else {
                    Toast.makeText(ActivityGetUniqueID.this, object.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
