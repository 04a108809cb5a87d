/*
 * Plain holder for one patient record with name, type, patient id and two profile picture fields,
 * plus the parent's name and phone. All are strings, set and read through bare accessors without
 * validation.
 */
package com.cyverix.reception.model;

public class Patient_member {
    /**
     * Separate from patient_profilepic below; the class keeps both and never copies one into the
     * other.
     */
    private String member_profilepic;

    private String name;

    /**
     * Parent fields hold whatever strings are given, and the phone number is not checked for
     * format.
     */
    private String parent_name;

    private String parent_phone;

    private String patient_id;

    private String patient_profilepic;

    /**
     * Type is free text, with no allowed values defined here.
     */
    private String type;

    public String getMember_profilepic() {
        return member_profilepic;
    }

    public String getName() {
        return name;
    }

    public String getParent_name() {
        return parent_name;
    }

    public String getParent_phone() {
        return parent_phone;
    }

    public String getPatient_id() {
        return patient_id;
    }

    public String getPatient_profilepic() {
        return patient_profilepic;
    }

    public String getType() {
        return type;
    }

    public void setMember_profilepic(String member_profilepic) {
        this.member_profilepic = member_profilepic;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }

    public void setParent_phone(String parent_phone) {
        this.parent_phone = parent_phone;
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }

    public void setPatient_profilepic(String patient_profilepic) {
        this.patient_profilepic = patient_profilepic;
    }

    public void setType(String type) {
        this.type = type;
    }
}
