package com.cyverix.reception.model;

/**
 * Wraps a single hospital name string without validating it.
 */
public class HospitalsName {

    private String hospital_name;

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }
}
