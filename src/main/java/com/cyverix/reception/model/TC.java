/*
 * Holds one terms-and-conditions text in a single string field, with a plain getter and setter.
 */
package com.cyverix.reception.model;

public class TC {
    private String term_condition;

    public String getTerm_condition() {
        return term_condition;
    }

    public void setTerm_condition(String term_condition) {
        this.term_condition = term_condition;
    }

}
