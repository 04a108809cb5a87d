/*
 * Stand-in for the HorizontalCalendar library's listener (devs.mulham.horizontalcalendar.utils),
 * which is not served: told of the date the user taps and its position in the range.
 */
package devs.mulham.horizontalcalendar.utils;

import java.util.Calendar;

public abstract class HorizontalCalendarListener {

    public abstract void onDateSelected(Calendar date, int position);
}
