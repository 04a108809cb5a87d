package com.cyverix.reception.model;

/**
 * One bookable slot: its date as dd-MM-yyyy and its time as hh:mm a.
 */
public class TimeSlot {

    private String time;
    private String date;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
