package com.cyverix.reception.model;

/**
 * An age split into whole years, months and days, as AgeCalculator works it out.
 */
public class Age {

    private int days;
    private int months;
    private int years;

    public Age(int days, int months, int years) {
        this.days = days;
        this.months = months;
        this.years = years;
    }

    public int getYears() {
        return years;
    }

    @Override
    public String toString() {
        return years + " Years, " + months + " Months, " + days + " Days";
    }
}
