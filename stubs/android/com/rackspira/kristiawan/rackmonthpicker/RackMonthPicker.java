/*
 * Stand-in for RackMonthPicker, which is not served here: a dialog with a year (moved with
 * "<" and ">") over the twelve months; the picked month is drawn in the theme colour. OK calls
 * the positive listener with the 1-based month, its first and last day and the year; Cancel
 * calls the negative listener.
 */
package com.rackspira.kristiawan.rackmonthpicker;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rackspira.kristiawan.rackmonthpicker.listener.DateMonthDialogListener;
import com.rackspira.kristiawan.rackmonthpicker.listener.OnCancelMonthDialogListener;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class RackMonthPicker {

    private final Context context;
    private Locale locale = Locale.getDefault();
    private int colorRes;
    private DateMonthDialogListener positiveListener;
    private OnCancelMonthDialogListener negativeListener;
    private AlertDialog dialog;
    private final TextView[] monthViews = new TextView[12];
    private int month;
    private int year;

    public RackMonthPicker(Context context) {
        this.context = context;
        Calendar today = Calendar.getInstance();
        month = today.get(Calendar.MONTH);
        year = today.get(Calendar.YEAR);
    }

    public RackMonthPicker setLocale(Locale locale) {
        this.locale = locale;
        return this;
    }

    /** A colour resource id. */
    public RackMonthPicker setColorTheme(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public RackMonthPicker setPositiveButton(DateMonthDialogListener listener) {
        positiveListener = listener;
        return this;
    }

    public RackMonthPicker setNegativeButton(OnCancelMonthDialogListener listener) {
        negativeListener = listener;
        return this;
    }

    public void show() {
        final int color = ContextCompat.getColor(context, colorRes);
        final String[] names = DateFormatSymbols.getInstance(locale).getShortMonths();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout yearRow = new LinearLayout(context);
        yearRow.setGravity(Gravity.CENTER);
        TextView prev = cell("<");
        final TextView yearText = cell(String.valueOf(year));
        TextView next = cell(">");
        yearRow.addView(prev);
        yearRow.addView(yearText);
        yearRow.addView(next);
        root.addView(yearRow);
        prev.setOnClickListener(v -> yearText.setText(String.valueOf(--year)));
        next.setOnClickListener(v -> yearText.setText(String.valueOf(++year)));

        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        for (int i = 0; i < 12; i++) {
            final int picked = i;
            monthViews[i] = cell(names[i]);
            monthViews[i].setOnClickListener(v -> {
                month = picked;
                paint(color);
            });
            grid.addView(monthViews[i]);
        }
        root.addView(grid);
        paint(color);

        dialog = new AlertDialog.Builder(context)
                .setView(root)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Calendar c = Calendar.getInstance();
                        c.set(year, month, 1);
                        positiveListener.onDateMonth(month + 1, 1, c.getActualMaximum(Calendar.DAY_OF_MONTH),
                                year, names[month] + ", " + year);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        negativeListener.onCancel(dialog);
                    }
                })
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private TextView cell(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private void paint(int color) {
        for (int i = 0; i < 12; i++) {
            monthViews[i].setBackgroundColor(i == month ? color : Color.TRANSPARENT);
            monthViews[i].setTextColor(i == month ? Color.WHITE : Color.BLACK);
        }
    }
}
