/*
 * Stand-in for RackMonthPicker's OnCancelMonthDialogListener, which is not served here: told
 * when Cancel is tapped, with the picker's dialog.
 */
package com.rackspira.kristiawan.rackmonthpicker.listener;

import android.support.v7.app.AlertDialog;

public interface OnCancelMonthDialogListener {

    void onCancel(AlertDialog dialog);
}
