package com.cyverix.reception.Utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Checks shared by the forms: network state, filled fields and the 10-digit mobile number.
 */
public class Validation {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when every field holds some text other than blanks.
     */
    public static boolean validateEditTexts(EditText... editTexts) {
        for (EditText editText : editTexts) {
            if (editText.getText().toString().trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the field holds exactly ten digits.
     */
    public static boolean validateMobileNumber(EditText editText) {
        return editText.getText().toString().trim().matches("[0-9]{10}");
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
