/*
 * Holds one appointment together with its patient, doctor, invoice and hospital details, every
 * value as a String. It also supplies a shared comparator for ordering these records by patient
 * name. The class is Serializable, so its instance fields are written out when an instance is
 * serialized; the static comparator belongs to the class and is not written. Setters store
 * whatever they are given, including null, with no checks, and each getter returns null until its
 * setter has run. Amounts, dates and statuses stay as text here, so any arithmetic, date handling
 * or status test has to parse them outside this class.
 */
package com.cyverix.reception.model;

import java.io.Serializable;
import java.util.Comparator;

public class CompleteUnpaidAppointment implements Serializable {

    /**
     * Shared ascending, case-insensitive ordering by name: it upper-cases both names before
     * String.compareTo. For "alice" and "Bob" it compares "ALICE" with "BOB", gets a negative
     * result and puts alice first, whereas comparing the raw names would put "Bob" first because
     * 'B' sorts before 'a'. Names that differ only in case compare as 0, so a stable sort keeps
     * their input order. A null name on either record makes toUpperCase throw a
     * NullPointerException, so every record in a sorted list needs its name set.
     */
    public static Comparator<CompleteUnpaidAppointment> patientName = new Comparator<CompleteUnpaidAppointment>() {
        @Override
        public int compare(CompleteUnpaidAppointment o1, CompleteUnpaidAppointment o2) {
            //Ignoring case differences
            String patientName = o1.getName().toUpperCase();
            // toUpperCase here uses the default locale, so for letters whose upper case differs
            // between locales the resulting order can change with the device locale.
            String anotherPaient = o2.getName().toUpperCase();

            //ascending order
            return patientName.compareTo(anotherPaient);
        }
    };
    /**
     * Kept as a String like every field here, so any ordering by age is textual: "9" sorts after
     * "10".
     */
    private String age;
    private String appointment_id;
    private String appointment_status;
    /**
     * bill_amount, discount_amount, due_amount and total_amount are all text; nothing in this
     * class derives one from another or checks that they agree, so any sum has to parse them
     * first.
     */
    private String bill_amount;
    private String discount_amount;
    private String doctor_id;
    private String doctor_name;
    private String due_amount;
    private String education;
    private String hospital_address;
    private String hospital_invoice_number;
    private String hospital_name;
    private String hospital_phone;
    private String hospital_postal_address;
    /**
     * Separate from appointment_id, invoice_id and patient_id; its accessors are getID and setID,
     * with the capitals the field has.
     */
    private String ID;
    private String invoice_created_date;
    /**
     * Held as one String, not a collection; nothing in this class splits or parses it.
     */
    private String invoice_entries;
    private String invoice_id;
    private String invoice_number;
    private String invoice_status;
    private String logo;
    private String name;
    private String patient_id;
    private String patient_profilepic;
    /**
     * The spelling is used as it stands, and both accessors repeat it, so a rename has to cover
     * the field and both methods.
     */
    private String payment_intialised_status;
    private String phone;
    private String profile;
    private String sex;
    /**
     * Stored as text; nothing here parses it or keeps records in time order.
     */
    private String timestamp;
    private String total_amount;

    public String getAge() {
        return age;
    }

    public String getAppointment_id() {
        return appointment_id;
    }

    public String getAppointment_status() {
        return appointment_status;
    }

    public String getBill_amount() {
        return bill_amount;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public String getDue_amount() {
        return due_amount;
    }

    public String getEducation() {
        return education;
    }

    public String getHospital_address() {
        return hospital_address;
    }

    public String getHospital_invoice_number() {
        return hospital_invoice_number;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public String getHospital_phone() {
        return hospital_phone;
    }

    public String getHospital_postal_address() {
        return hospital_postal_address;
    }

    public String getID() {
        return ID;
    }

    public String getInvoice_created_date() {
        return invoice_created_date;
    }

    public String getInvoice_entries() {
        return invoice_entries;
    }

    public String getInvoice_id() {
        return invoice_id;
    }

    public String getInvoice_number() {
        return invoice_number;
    }

    public String getInvoice_status() {
        return invoice_status;
    }

    public String getLogo() {
        return logo;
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

    public String getPayment_intialised_status() {
        return payment_intialised_status;
    }

    public String getPhone() {
        return phone;
    }

    public String getProfile() {
        return profile;
    }

    public String getSex() {
        return sex;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAppointment_id(String appointment_id) {
        this.appointment_id = appointment_id;
    }

    public void setAppointment_status(String appointment_status) {
        this.appointment_status = appointment_status;
    }

    public void setBill_amount(String bill_amount) {
        this.bill_amount = bill_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public void setDue_amount(String due_amount) {
        this.due_amount = due_amount;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setHospital_address(String hospital_address) {
        this.hospital_address = hospital_address;
    }

    public void setHospital_invoice_number(String hospital_invoice_number) {
        this.hospital_invoice_number = hospital_invoice_number;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public void setHospital_phone(String hospital_phone) {
        this.hospital_phone = hospital_phone;
    }

    public void setHospital_postal_address(String hospital_postal_address) {
        this.hospital_postal_address = hospital_postal_address;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setInvoice_created_date(String invoice_created_date) {
        this.invoice_created_date = invoice_created_date;
    }

    public void setInvoice_entries(String invoice_entries) {
        this.invoice_entries = invoice_entries;
    }

    public void setInvoice_id(String invoice_id) {
        this.invoice_id = invoice_id;
    }

    public void setInvoice_number(String invoice_number) {
        this.invoice_number = invoice_number;
    }

    public void setInvoice_status(String invoice_status) {
        this.invoice_status = invoice_status;
    }

    public void setLogo(String logo) {
        this.logo = logo;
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

    public void setPayment_intialised_status(String payment_intialised_status) {
        this.payment_intialised_status = payment_intialised_status;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }
}
