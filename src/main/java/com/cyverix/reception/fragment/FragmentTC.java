/*
 * Shows a list of terms and conditions fetched from the server. When the view is built, it checks
 * connectivity, sends a request object marked with the app type through WebUtil.threadFAQ, and
 * passes a HandlerFAQ for the reply. The handler reads the tc_data array, wraps each entry's text
 * in a TC, and binds the list through AdapterTermCondition. Offline, no request is sent and the
 * not-found layout shows a message.
 */
package com.cyverix.reception.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyverix.reception.R;
import com.cyverix.reception.Utility.Validation;
import com.cyverix.reception.adapter.AdapterTermCondition;
import com.cyverix.reception.model.TC;
import com.cyverix.reception.webutil.WebUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTC extends Fragment {

    private ListView list_view;
    LinearLayout notFoundLayout;
    TextView noRecordMsg;
    /**
     * Replaced with a new list on each successful reply, never appended to.
     */
    ArrayList<TC> terms;
    AdapterTermCondition adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tc, container, false);
        initView(view);
        return view;
    }


    private void initView(View view) {
        list_view=(ListView) view.findViewById(R.id.list_view);
        notFoundLayout=view.findViewById(R.id.txtRecordNotFound);
        noRecordMsg=view.findViewById(R.id.noRecordMsg);

        // Connectivity is checked only once, when the view is created.
        if (Validation.isNetworkAvailable(getActivity())) {
            notFoundLayout.setVisibility(View.GONE);

            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("app_type","Receptionist");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            WebUtil.threadFAQ(getActivity(), jsonObject, new HandlerFAQ());

        } else {
            notFoundLayout.setVisibility(View.VISIBLE);
            noRecordMsg.setText("Internate Not Available");
        }

    }

    /**
     * Built during onCreateView on the main thread, so handleMessage runs there and can set the
     * adapter directly.
     */
    class HandlerFAQ extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String jsonQuestionAnswerList = msg.obj.toString();

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonQuestionAnswerList);

                // Any other status, or a reply that fails to parse, leaves the list without an
                // adapter and shows no message, since notFoundLayout was already hidden.
                if (jsonObject.getString("status").equalsIgnoreCase("Success")) {  // Check if we have received valid message from server.

                    terms = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("tc_data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        TC tc= new TC();

                        JSONObject termJson = jsonArray.getJSONObject(i);
                        // An element lacking application_tandc_data throws and ends the loop
                        // before the adapter is set, so no partial list is shown.
                        tc.setTerm_condition(termJson.getString("application_tandc_data"));
                        terms.add(tc);

                    }

                    // A zero-length tc_data array still sets an adapter, giving an empty list.
                    adapter = new AdapterTermCondition(getActivity(),terms);
                    list_view.setAdapter(adapter);



                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }
}
