package com.cyverix.reception.Utility;

import android.content.Context;

/**
 * The one "please wait" dialog that WebUtil shows while a request runs. A second show while it is
 * up keeps the dialog that is showing, and a dismiss with nothing showing does nothing.
 */
public class ProgressDialog {

    private static ProgressDialog instance;
    private android.app.ProgressDialog dialog;

    public static synchronized ProgressDialog getInstance() {
        if (instance == null) {
            instance = new ProgressDialog();
        }
        return instance;
    }

    public void show(Context context) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new android.app.ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the activity that showed it is already gone
            }
        }
        dialog = null;
    }
}
