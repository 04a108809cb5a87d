/*
 * Splits the time from a birth date to now into whole years, months and days using the default
 * calendar and time zone, borrowing a year when the month difference is negative and a month when
 * today's day of month falls before the birth day.
 */
package com.cyverix.reception.Utility;

import com.cyverix.reception.model.Age;

import java.util.Calendar;
import java.util.Date;

public class AgeCalculator {
    /**
     * @param date the date of birth to calculate the age from
     * @return an {@link Age} object which holds the age in years, months and
     * days.
     * */
    public static Age calculateAge(Date date) {
        // date must be non-null. Example: birth 20 May 2000, today 10 Mar 2024 gives years 24 and
        // months 3-5 = -2, so years 23 and months 12-5+3 = 10, then 9 because 10 < 20; days 10 +
        // (29 - 20) = 19, giving 23y 9m 19d.
        Calendar dob = Calendar.getInstance();
        dob.setTimeInMillis(date.getTime());
        long curr = System.currentTimeMillis();
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(curr);

        int years = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        int curMonth = today.get(Calendar.MONTH) + 1;
        int dobMonth = dob.get(Calendar.MONTH) + 1;

        //Get difference between months
        int months = curMonth - dobMonth;

        //if month difference is in negative then reduce years by one
        // and calculate the number of months.
        if (months < 0) {
            years--;
            months = 12 - dobMonth + curMonth;
            if (today.get(Calendar.DATE) < dob.get(Calendar.DATE))
                months--;
        } else if (months == 0 && today.get(Calendar.DATE) < dob.get(Calendar.DATE)) {
            years--;
            months = 11;


        } else if (months > 0 && today.get(Calendar.DATE) < dob.get(Calendar.DATE)) {
            months--;
        }
        // Equal day numbers leave days at 0.
        int days=0;
        //Calculate the days
        if (today.get(Calendar.DATE) > dob.get(Calendar.DATE))
            days = today.get(Calendar.DATE) - dob.get(Calendar.DATE);
        else if (today.get(Calendar.DATE) < dob.get(Calendar.DATE)) {
            // Borrowed days use the length of the month before today's month, the one in which the
            // partial month began; a birth day past that month's end counts from its last day.
            int today_date=today.get(Calendar.DATE);
            today.add(Calendar.MONTH, -1);
            days = today_date + Math.max(0, today.getActualMaximum(Calendar.DAY_OF_MONTH) - dob.get(Calendar.DATE));
        } else if (months==12) {
            years = years + 1;
            days=0;
            months = 0;


        }
        return new Age(days, months, years);
    }
}
