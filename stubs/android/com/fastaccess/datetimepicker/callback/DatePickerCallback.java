/*
 * Stand-in for the fastaccess date-time picker's date callback (com.fastaccess.datetimepicker),
 * which is not served: the host is given the picked date as epoch milliseconds.
 */
package com.fastaccess.datetimepicker.callback;

public interface DatePickerCallback {

    void onDateSet(long date);
}
