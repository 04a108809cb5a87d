/*
 * Shows the splash layout, starts a background IP lookup and, after 2000 ms, opens login when no
 * receptionist id is stored or MainActivity otherwise, finishing itself either way. The lookup and
 * the timer run independently, so the address may be saved after navigation.
 */
package com.cyverix.reception.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.cyverix.reception.R;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.webutil.WebUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySplashScreen extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        WebUtil.threadGetIPAddress(ActivitySplashScreen.this,new HandlerGetIPAddress());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Treats an empty stored receptionist id as not logged in.
                if(Pref.getmInstance(ActivitySplashScreen.this).getReceptionistId().equalsIgnoreCase("")){
                    Intent intent = new Intent(ActivitySplashScreen.this,ActivityLogin.class);
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent = new Intent(ActivitySplashScreen.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        },2000);

    }

    class HandlerGetIPAddress extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String responce = msg.obj.toString();

            try {
                JSONObject object = new JSONObject(responce);
                // Stores the reply's ip field in preferences; a reply without that field throws
                // JSONException and nothing is stored.
                Pref.getmInstance(ActivitySplashScreen.this).setIpAddress(object.getString("ip"));
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }
}
