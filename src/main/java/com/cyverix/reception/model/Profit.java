/*
 * Pairs a month label with a profit figure. Both are strings, so the figure must be parsed before
 * any sums.
 */
package com.cyverix.reception.model;

public class Profit {
    private String month;
    private String profit;

    public String getMonth() {
        return month;
    }

    public String getProfit() {
        return profit;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }
}
