/*
 * Stand-in for the fastaccess date-time picker's dialog (com.fastaccess.datetimepicker), which is
 * not served: shows the platform date picker bounded by the builder's min/max dates and gives the
 * picked day to the host's DatePickerCallback, or, with a time asked for, then shows a time picker
 * and gives both to its TimePickerCallback. The host is the parent fragment or else the activity.
 */
package com.fastaccess.datetimepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.fastaccess.datetimepicker.callback.DatePickerCallback;
import com.fastaccess.datetimepicker.callback.TimePickerCallback;

import java.util.Calendar;

public class DatePickerFragmentDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private DateTimeBuilder builder = DateTimeBuilder.get();
    private Object host;

    public static DatePickerFragmentDialog newInstance(DateTimeBuilder builder) {
        DatePickerFragmentDialog dialog = new DatePickerFragmentDialog();
        dialog.builder = builder;
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = getParentFragment() instanceof DatePickerCallback ? getParentFragment() : context;
        if (!(host instanceof DatePickerCallback)) {
            throw new IllegalStateException("The host must implement DatePickerCallback");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar start = Calendar.getInstance();
        if (builder.maxDate > 0 && start.getTimeInMillis() > builder.maxDate) {
            start.setTimeInMillis(builder.maxDate);
        }
        if (builder.minDate > 0 && start.getTimeInMillis() < builder.minDate) {
            start.setTimeInMillis(builder.minDate);
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), builder.theme, this,
                start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        if (builder.minDate > 0) {
            dialog.getDatePicker().setMinDate(builder.minDate);
        }
        if (builder.maxDate > 0) {
            dialog.getDatePicker().setMaxDate(builder.maxDate);
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        final Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(year, month, dayOfMonth);
        final Object callback = host;
        if (!builder.withTime) {
            ((DatePickerCallback) callback).onDateSet(picked.getTimeInMillis());
            return;
        }
        Calendar now = Calendar.getInstance();
        int hour = builder.currentHour >= 0 ? builder.currentHour : now.get(Calendar.HOUR_OF_DAY);
        int minute = builder.currentMinute >= 0 ? builder.currentMinute : now.get(Calendar.MINUTE);
        new TimePickerDialog(getActivity(), builder.theme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                long timeOnly = (hourOfDay * 60L + minuteOfHour) * 60000L;
                picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
                picked.set(Calendar.MINUTE, minuteOfHour);
                if (callback instanceof TimePickerCallback) {
                    ((TimePickerCallback) callback).onTimeSet(timeOnly, picked.getTimeInMillis());
                }
            }
        }, hour, minute, builder.is24Hours).show();
    }
}
