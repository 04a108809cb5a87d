/*
 * Carries one queued appointment's patient, doctor, fee and status values, all as Strings, with a
 * plain getter and setter for each and no logic of its own. Values are stored as given, null
 * included, and read back unchanged; every field is null until set. Field declarations sit between
 * the accessors, which Java allows, so their order carries no meaning.
 */
package com.cyverix.reception.model;

public class InqueueAppointment {

    /**
     * Text rather than a boolean, so any test on it is a string comparison; nothing here limits
     * which values it takes.
     */
    private String counselling_permission;

    public String getCounselling_permission() {
        return counselling_permission;
    }

    public void setCounselling_permission(String counselling_permission) {
        this.counselling_permission = counselling_permission;
    }

    private String age;
    private String appointment_id;
    private String doctor_id;
    private String doctorname;
    /**
     * The fee is a String, so any sum or comparison has to parse it; compared as text, "1000"
     * sorts before "200".
     */
    private String fees1;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Declared after its accessors, which compile against it all the same.
     */
    private String gender;
    private String name;
    private String patient_id;
    private String patient_profilepic;
    private String phone;
    private String profile;
    private String purpose;
    /**
     * Held as text only; nothing here checks its format or whether it leads anywhere.
     */
    private String receipt_path;
    /**
     * Free text; nothing here restricts it to a fixed set of states.
     */
    private String status;
    /**
     * Stored as text, so ordering appointments by it is string ordering unless a caller parses it.
     */
    private String timestamp;

    public String getAge() {
        return age;
    }

    public String getAppointment_id() {
        return appointment_id;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public String getDoctorname() {
        return doctorname;
    }

    public String getFees1() {
        return fees1;
    }

    public String getName() {
        return name;
    }

    public String getPatient_id() {
        return patient_id;
    }

    public String getPatient_profilepic() {
        return patient_profilepic;
    }

    public String getPhone() {
        return phone;
    }

    public String getProfile() {
        return profile;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getReceipt_path() {
        return receipt_path;
    }

    public String getStatus() {
        return status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAppointment_id(String appointment_id) {
        this.appointment_id = appointment_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public void setDoctorname(String doctorname) {
        this.doctorname = doctorname;
    }

    public void setFees1(String fees1) {
        this.fees1 = fees1;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }

    public void setPatient_profilepic(String patient_profilepic) {
        this.patient_profilepic = patient_profilepic;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setReceipt_path(String receipt_path) {
        this.receipt_path = receipt_path;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
