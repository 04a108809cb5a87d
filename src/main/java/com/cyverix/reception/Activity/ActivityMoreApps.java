/*
 * Shows a "More Apps" list. initView sets up the toolbar, then asks WebUtil.threadgetMoreApp for
 * the app list, and HandlerMoreApps turns the JSON reply into MoreApp items for AdapterMoreApps.
 */
package com.cyverix.reception.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.cyverix.reception.R;
import com.cyverix.reception.adapter.AdapterMoreApps;
import com.cyverix.reception.model.MoreApp;
import com.cyverix.reception.webutil.WebUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMoreApps extends AppCompatActivity {

    Toolbar toolbar;
    ListView listMoreApp;
    AdapterMoreApps adapter;
    /**
     * Replaced by a new list on each successful reply.
     */
    ArrayList<MoreApp> apps;

    private void initView() {
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        listMoreApp=(ListView)findViewById(R.id.list_more_app);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("More Apps");

        // The request starts during initView, after the toolbar is ready. The handler is created
        // on the main thread, so the list is filled on the main thread.
        WebUtil.threadgetMoreApp(this,new HandlerMoreApps());

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        initView();
    }


    class HandlerMoreApps extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply arrives in msg.obj as text and is parsed here. Any status other than
            // "Success" leaves the list unchanged.
            String response=msg.obj.toString();
            try {
                JSONObject jsonObject=new JSONObject(response);
                String status=jsonObject.getString("status");
                if(status.equalsIgnoreCase("Success")){

                    apps=new ArrayList<>();
                    JSONArray jsonArray=jsonObject.getJSONArray("MoreAppsDetailsList");
                    for(int i=0;i<jsonArray.length();i++){
                        MoreApp app=new MoreApp();
                        app.setApplication_name(jsonArray.getJSONObject(i).getString("application_name"));
                        app.setApplication_logo_image(jsonArray.getJSONObject(i).getString("application_logo_image"));
                        app.setApplication_description(jsonArray.getJSONObject(i).getString("application_description"));
                        app.setApplication_link_android(jsonArray.getJSONObject(i).getString("application_link_android"));
                        app.setApplication_link_ios(jsonArray.getJSONObject(i).getString("application_link_ios"));
                        apps.add(app);
                        // The adapter is rebuilt after each item, so once the loop ends the list
                        // shows every parsed app. An empty array sets no adapter.
                        adapter=new AdapterMoreApps(ActivityMoreApps.this,apps);
                        listMoreApp.setAdapter(adapter);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
