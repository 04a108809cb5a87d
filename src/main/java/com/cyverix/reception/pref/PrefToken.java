/*
 * Stores the messaging token in its own private preferences file, separate from Pref's. It uses a
 * lazily created singleton with one getter and one committing setter.
 */
package com.cyverix.reception.pref;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefToken {

    private static final String FCM_TOKEN = "fcm_token";

    private static final String PREF_NAME = "token";

    private static PrefToken mInstance;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;


    private PrefToken(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

    }

    public static PrefToken getmInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PrefToken(context);
        }
        return mInstance;
    }

    public String getFcmToken() {
        // Returns an empty string until setFcmToken has stored a value.
        return sharedPreferences.getString(FCM_TOKEN, "");
    }

    public void setFcmToken(String txt) {
        // Committed synchronously; passing null removes the key.
        editor.putString(FCM_TOKEN, txt).commit();
    }


}
