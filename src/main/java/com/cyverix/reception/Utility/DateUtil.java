/*
 * Moves dates in the compact "ddMMyyyy" form one day forward or back and can rewrite them with
 * dashes. It also renders epoch-millisecond strings in several day-first patterns, formats today's
 * date two ways, and measures the length of a shift between two times of day. Each method that
 * formats or parses builds its own SimpleDateFormat, so no formatter state is shared between
 * calls. The two formated* methods chain into nextDate or prevDate, then reparse the compact
 * result and rewrite it with dashes. Parse failures are printed rather than rethrown, while the
 * timestamp methods fall back to the text "xx".
 */
package com.cyverix.reception.Utility;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * Milliseconds from a start time of day to an end time; an end before the start counts into
     * the next day, so 22:00 to 00:30 is 2h30.
     */
    public static long shiftLength(Date start, Date end) {
        // One day in milliseconds is 86,400,000, which still fits in an int, so the int
        // multiplication does not overflow before the value is widened to long.
        long day = 1000 * 60 * 60 * 24;
        // Adding a day before the modulo turns a negative difference positive: from 22:00
        // (79,200,000 ms) to 00:30 (1,800,000 ms) gives (1,800,000 − 79,200,000 + 86,400,000) %
        // 86,400,000 = 9,000,000, which is 2h30. Equal times give 0. If end is more than a day
        // before start, the sum stays negative, and Java's % keeps that sign.
        return (end.getTime() - start.getTime() + day) % day;
    }

    /**
     * Takes a "ddMMyyyy" string and returns the following day as "dd-MM-yyyy". Month and year
     * rollover come from the Calendar arithmetic in nextDate.
     */
    public static String formatedNextDate(String currdate) {
        DateFormat inputDateFormat = new SimpleDateFormat("ddMMyyyy");

        String outputDateStr;
        DateFormat outputDateFormat = new SimpleDateFormat("dd-MM-yyyy");

        // The date is advanced while still in the compact pattern, so the parse below can use the
        // same pattern that nextDate returns.
        outputDateStr = nextDate(currdate);

        Date date = null;

        try {
            date = inputDateFormat.parse(outputDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // If parsing failed, date is null and format throws here instead of returning a value.
        outputDateStr = outputDateFormat.format(date);
        return outputDateStr;
    }

    /**
     * Follows the same path as formatedNextDate but goes one day back, through prevDate.
     */
    public static String formatedPrevDate(String currdate) {
        DateFormat inputDateFormat = new SimpleDateFormat("ddMMyyyy");

        String outputDateStr;
        DateFormat outputDateFormat = new SimpleDateFormat("dd-MM-yyyy");

        outputDateStr = prevDate(currdate);

        Date date = null;

        try {
            date = inputDateFormat.parse(outputDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        outputDateStr = outputDateFormat.format(date);
        return outputDateStr;
    }

    /**
     * Returns today in the device's default time zone as "yyyy-MM-dd". getDate below gives the
     * same day as "dd-MM-yyyy".
     */
    public static String getCurrrentDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }
    public static String getDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }

    /**
     * Returns the calendar year one year before now, using the default time zone and locale.
     */
    private static int getPreviousYear() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -1);

        return c.get(Calendar.YEAR);
    }

    /**
     * SimpleDateFormat is lenient by default, so an out-of-range day such as 32 rolls into the
     * next month before the extra day is added.
     */
    public static String nextDate(String the_date) {
        Date strDate = null;
        SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy", Locale.getDefault());
        try {
            strDate = formatter.parse(the_date);
        } catch (ParseException e) {

            e.printStackTrace();
        }
        // If parsing failed, strDate is still null and setTime throws here, so no string is
        // returned.
        Calendar c = Calendar.getInstance();
        c.setTime(strDate);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return formatter.format(c.getTime());
    }

    /**
     * Mirrors nextDate but subtracts one day, so the first of a month steps back into the previous
     * month or year.
     */
    public static String prevDate(String the_date) {
        Date strDate = null;
        SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy", Locale.getDefault());
        try {
            strDate = formatter.parse(the_date);
        } catch (ParseException e) {

            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(strDate);
        c.add(Calendar.DAY_OF_MONTH, -1);
        return formatter.format(c.getTime());
    }

    /**
     * Treats the text as epoch milliseconds and formats it as "dd-MM-yyyy" in the default time
     * zone. Null or non-numeric text is caught, and the method returns "xx".
     */
    public static String timeStampToDate(String timeStamp) {

        String newDate="xx";
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Date netDate = (new Date(Long.parseLong(timeStamp)));
            newDate = sdf.format(netDate);
        }catch(Exception e){
        }
        return newDate;
    }
    /**
     * Does the same as timeStampToDate but writes the year first as "yyyy-MM-dd". Failures also
     * return "xx".
     */
    public static String getDateYYYYMMdd(String timeStamp) {

        String newDate="xx";
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date netDate = (new Date(Long.parseLong(timeStamp)));
            newDate = sdf.format(netDate);
        }catch(Exception e){
        }
        return newDate;
    }

    /**
     * HH gives a 24-hour hour, and the a pattern still appends the AM/PM marker after it.
     */
    public static String timeStampToDateWithHrMinSec(String timeStamp) {

        String newDate="xx";
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm a");
            Date netDate = (new Date(Long.parseLong(timeStamp)));
            newDate = sdf.format(netDate);
        }catch(Exception e){
        }
        return newDate;
    }
    /**
     * hh gives a 12-hour hour from 01 to 12, so the AM/PM marker is what tells morning from
     * evening.
     */
    public static String timeStampToDate12Hr(String timeStamp) {

        String newDate="xx";
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
            Date netDate = (new Date(Long.parseLong(timeStamp)));
            newDate = sdf.format(netDate);
        }catch(Exception e){
        }
        return newDate;
    }
    /**
     * Reads "yyyy-MM-dd hh:mm a" with the US locale so English AM/PM markers parse, then writes it
     * day-first in the default locale. On a parse failure the error is logged and the method
     * returns null.
     */
    public static String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd hh:mm a";
        String outputPattern = "dd-MM-yyyy hh:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        String str = null;

        try {
            Date date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            Log.d("test11","parse_exep:"+e.toString());
        }
        return str;
    }



}
