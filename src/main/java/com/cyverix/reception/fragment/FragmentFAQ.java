/*
 * Loads the receptionist FAQ question and answer pairs from the server and lists them. initView
 * sends the request only when the network is up; otherwise it shows the no-record panel with a
 * message and tries nothing more. HandlerFAQ turns the "faq_data" array into FAQ models and sets a
 * new adapter.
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
import com.cyverix.reception.adapter.AdapterFAQ;
import com.cyverix.reception.model.FAQ;
import com.cyverix.reception.webutil.WebUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFAQ extends Fragment {

   private ListView lilst_view;
   ArrayList<FAQ> faqs;
   AdapterFAQ faqAdapter;
   LinearLayout noRecordLayout;
   TextView noRecordText;

   private void initView(View v) {
      lilst_view = (ListView) v.findViewById(R.id.lilst_view);
      noRecordLayout = (LinearLayout) v.findViewById(R.id.txtRecordNotFound);
      noRecordText = (TextView) v.findViewById(R.id.noRecordMsg);
      // The network check runs only once, when the view is created; nothing in this fragment
      // retries later.
      if (Validation.isNetworkAvailable(getActivity())) {
         noRecordLayout.setVisibility(View.GONE);
         JSONObject request = new JSONObject();
         try {
            // The app_type field tags the request with "Receptionist"; the value is a fixed
            // string.
            request.put("app_type", "Receptionist");
         } catch (JSONException e) {
            e.printStackTrace();
         }
         WebUtil.threadFAQ(getActivity(), request, new HandlerFAQ());
      } else {
         noRecordLayout.setVisibility(View.VISIBLE);
         // The message is set only here, for the offline case; the handler sets its own text for a
         // failed response.
         noRecordText.setText("Internate Not Available");
      }
   }

   @Nullable
   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View v = inflater.inflate(R.layout.fragment_faq, container, false);
      initView(v);
      return v;
   }

   /**
    * Only a "Success" status fills the list. Any other status shows the no-record panel; a
    * JSONException leaves the list empty while the panel stays hidden.
    */
   class HandlerFAQ extends Handler {
      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         String serverResponse = msg.obj.toString();
         try {
            JSONObject jsonObject = new JSONObject(serverResponse);
            if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
               faqs = new ArrayList<>();
               JSONArray jsonArray = jsonObject.getJSONArray("faq_data");
               // Each entry needs both the question key and the answer key; if either is missing,
               // parsing stops and no adapter is set.
               for (int i = 0; i < jsonArray.length(); i++) {
                  FAQ faq = new FAQ();
                  faq.setQue(jsonArray.getJSONObject(i).getString("application_faq_que"));
                  faq.setAns(jsonArray.getJSONObject(i).getString("application_faq_ans"));
                  faqs.add(faq);
               }
               // A new adapter is built for each successful response, replacing any earlier list.
               faqAdapter = new AdapterFAQ(getActivity(), faqs);
               lilst_view.setAdapter(faqAdapter);
            } else {
               noRecordLayout.setVisibility(View.VISIBLE);
               noRecordText.setText("No Record Found");
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }
   }
}
