/*
 * Holds a single blood group string through a plain getter and setter pair.
 */
package com.cyverix.reception.model;

public class Blood {

    private String blood_group;

    public String getBlood_group() {
        return blood_group;
    }

    public void setBlood_group(String blood_group) {
        this.blood_group = blood_group;
    }
}
