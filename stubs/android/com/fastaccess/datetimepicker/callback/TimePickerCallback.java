/*
 * Stand-in for the fastaccess date-time picker's time callback (com.fastaccess.datetimepicker),
 * which is not served: the host is given the picked time of day and the picked date with that time.
 */
package com.fastaccess.datetimepicker.callback;

public interface TimePickerCallback {

    void onTimeSet(long timeOnly, long dateWithTime);
}
