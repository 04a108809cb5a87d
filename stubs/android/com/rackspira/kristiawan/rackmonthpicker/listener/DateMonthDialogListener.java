/*
 * Stand-in for RackMonthPicker's DateMonthDialogListener, which is not served here: told the
 * picked month (1 to 12), its first and last day, the year and a label when OK is tapped.
 */
package com.rackspira.kristiawan.rackmonthpicker.listener;

public interface DateMonthDialogListener {

    void onDateMonth(int month, int startDate, int endDate, int year, String monthLabel);
}
