/*
 * Holds one patient with contact details, age, sex, type and profile picture, plus a list of
 * linked member entries stored as nested PatientMembersDetails objects. Every value except that
 * list is a string, and each getter and setter reads or writes its field directly.
 */
package com.cyverix.reception.model;

import java.util.ArrayList;

public class Patients {

    private String address;
    /**
     * Age is stored as text, so any arithmetic or numeric sorting needs the caller to parse it
     * first.
     */
    private String age;
    /**
     * Declared as a string, not a boolean, and this class gives its values no meaning.
     */
    private String arrayFound;
    private String name;
    private String parent_patient_id;
    /**
     * The setter stores the given list reference itself, and the getter returns that same list, so
     * changes made through either side show up in this object. The field stays null until set, so
     * callers must check before iterating.
     */
    private ArrayList<PatientMembersDetails> patientMembersDetails;
    private String patient_profilepic;
    private String phone;
    private String sex;
    private String type;

    public String getAddress() {
        return address;
    }

    public String getAge() {
        return age;
    }

    public String getArrayFound() {
        return arrayFound;
    }

    public String getName() {
        return name;
    }

    public String getParent_patient_id() {
        return parent_patient_id;
    }

    public ArrayList<PatientMembersDetails> getPatientMembersDetails() {
        return patientMembersDetails;
    }

    public String getPatient_profilepic() {
        return patient_profilepic;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setArrayFound(String arrayFound) {
        this.arrayFound = arrayFound;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent_patient_id(String parent_patient_id) {
        this.parent_patient_id = parent_patient_id;
    }

    public void setPatientMembersDetails(ArrayList<PatientMembersDetails> patientMembersDetails) {
        this.patientMembersDetails = patientMembersDetails;
    }

    public void setPatient_profilepic(String patient_profilepic) {
        this.patient_profilepic = patient_profilepic;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Static nested, so entries can be built without a Patients instance. Each entry carries a
     * member's name, type, patient id and picture.
     */
    public static class PatientMembersDetails {

        /**
         * Spelled member_profile_pic here, unlike patient_profilepic in the outer class.
         */
        private String member_profile_pic;
        private String name;
        private String patient_id;
        private String type;

        public String getMember_profile_pic() {
            return member_profile_pic;
        }

        public String getName() {
            return name;
        }

        public String getPatient_id() {
            return patient_id;
        }

        public String getType() {
            return type;
        }

        public void setMember_profile_pic(String member_profile_pic) {
            this.member_profile_pic = member_profile_pic;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPatient_id(String patient_id) {
            this.patient_id = patient_id;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
