/*
 * Stand-in for the fastaccess date-time picker's options (com.fastaccess.datetimepicker), which is
 * not served: what DatePickerFragmentDialog shows (whether a time follows the date, its clock, the
 * earliest and latest date, the starting time and the dialog theme).
 */
package com.fastaccess.datetimepicker;

public class DateTimeBuilder {

    boolean withTime;
    boolean is24Hours;
    long minDate;
    long maxDate;
    int currentHour = -1;
    int currentMinute = -1;
    int theme;

    public static DateTimeBuilder get() {
        return new DateTimeBuilder();
    }

    public DateTimeBuilder withTime(boolean withTime) {
        this.withTime = withTime;
        return this;
    }

    public DateTimeBuilder with24Hours(boolean is24Hours) {
        this.is24Hours = is24Hours;
        return this;
    }

    public DateTimeBuilder withMaxDate(long maxDate) {
        this.maxDate = maxDate;
        return this;
    }

    public DateTimeBuilder withMinDate(long minDate) {
        this.minDate = minDate;
        return this;
    }

    public DateTimeBuilder withCurrentHour(int hour) {
        currentHour = hour;
        return this;
    }

    public DateTimeBuilder withCurrentMinute(int minute) {
        currentMinute = minute;
        return this;
    }

    public DateTimeBuilder withTheme(int theme) {
        this.theme = theme;
        return this;
    }
}
