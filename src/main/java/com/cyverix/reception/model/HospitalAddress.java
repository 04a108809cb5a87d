/*
 * Wraps a single address string with a getter and setter; the value is null until set.
 */
package com.cyverix.reception.model;

public class HospitalAddress {

    private String hospital_address;

    public String getHospital_address() {
        return hospital_address;
    }

    public void setHospital_address(String hospital_address) {
        this.hospital_address = hospital_address;
    }
}
