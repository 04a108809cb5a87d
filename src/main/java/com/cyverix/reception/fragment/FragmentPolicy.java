/*
 * Shows a list of policy texts fetched from the server. When the view is built, it checks
 * connectivity, sends a request object marked with the app type through WebUtil.threadFAQ, and
 * passes a HandlerFAQ that receives the reply. The handler parses the JSON, turns each entry of
 * policy_data into a Policy, and binds the list to the ListView through AdapterPolicy. Without a
 * network, no request is sent and the not-found layout shows a message instead.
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
import com.cyverix.reception.adapter.AdapterPolicy;
import com.cyverix.reception.model.Policy;
import com.cyverix.reception.webutil.WebUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPolicy extends Fragment {
    private ListView list_view;
    /**
     * Its visibility is set only in initView; a reply from the server never shows or hides it.
     */
    LinearLayout notFoundLayout;
    TextView noRecordMsg;
    /**
     * Replaced with a new list on each successful reply, so entries never pile up across replies.
     */
    ArrayList<Policy> policies;
    AdapterPolicy adapter;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_policy, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        list_view=(ListView) view.findViewById(R.id.list_view);
        notFoundLayout=view.findViewById(R.id.txtRecordNotFound);
        noRecordMsg=view.findViewById(R.id.noRecordMsg);

        // Connectivity is checked once, at view creation; nothing in this class sends the request
        // again later.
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
     * Created during onCreateView on the main thread, so handleMessage runs there and may touch
     * the views directly.
     */
    class HandlerFAQ extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply text is taken from msg.obj. Any status other than Success leaves the list
            // without an adapter and shows no message, because notFoundLayout was already hidden.
            String jsonQuestionAnswerList = msg.obj.toString();

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonQuestionAnswerList);

                if (jsonObject.getString("status").equalsIgnoreCase("Success")) {  // Check if we have received valid message from server.

                    policies = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("policy_data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        Policy policy= new Policy();

                        JSONObject policyJson = jsonArray.getJSONObject(i);
                        // Only the application_privacypolicy_data string of each element is kept.
                        // An element missing it throws and skips the adapter, because the adapter
                        // is set only after the whole loop.
                        policy.setPolicy(policyJson.getString("application_privacypolicy_data"));
                        policies.add(policy);

                    }

                   // An empty policy_data array still yields an adapter, with zero rows.
                   adapter = new AdapterPolicy(getActivity(),policies);
                    list_view.setAdapter(adapter);



                     }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }


}
