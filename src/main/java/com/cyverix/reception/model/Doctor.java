/*
 * Models one doctor's profile, fee, shift and status values as Strings, plus an int flag and two
 * tick strings. Value-based equals and hashCode let instances be compared or kept in hash-based
 * collections. Both methods cover every field except doctor_present_status, so two doctors that
 * differ only in present status count as equal and hash alike. Accessors pass values straight
 * through and store null or any text without checks. Because the hash is built from mutable
 * fields, changing any of them after the object has gone into a HashSet or become a HashMap key
 * leaves it filed under its old hash.
 */
package com.cyverix.reception.model;

public class Doctor {

    /**
     * Stored as text; its hash seeds hashCode, and it is the first String field that equals
     * compares.
     */
    private String sentdate;
    private String doctor_id;
    private String name;
    private String doctor_reg_number;
    private String email;
    private String doctor_picture;
    private String address;
    private String phone;
    private String doctor_birth_date;
    private String doctor_age;
    private String doctor_gender;
    private String doctor_blood_group;
    private String profile;
    private String education;
    private String work_experience;
    private String about_self;
    private String account_status;
    /**
     * fees1 and fees2 are text, so equals compares them as strings: "500" and "500.00" count as
     * different fees.
     */
    private String fees1;
    private String fees2;
    /**
     * Capitalized name; setWorkDays can assign it without a this. prefix because its parameter
     * workDays differs in case, and Java treats that as a different name.
     */
    private String WorkDays;
    /**
     * The four shift bounds are plain text; nothing here checks that a From value precedes its To
     * value or that the two shifts do not overlap.
     */
    private String WeekdayWorkTimeShift1From;
    private String WeekdayWorkTimeShift1To;
    private String WeekdayWorkTimeShift2From;
    private String WeekdayWorkTimeShift2To;
    private String hospital_active_status;
    /**
     * Separate from tick below; both take part in equals and hashCode, and nothing here copies one
     * into the other.
     */
    private String tick_from_server;

    /**
     * A status string separate from the int isCheck; equals compares both, and nothing here keeps
     * them in step.
     */
    private String doctor_checked_status;

    private String doctor_present_status;

    private String doctor_permission_status;
    /**
     * An int that starts at 0. equals tests it before any String field, so a mismatch here returns
     * false without any string comparison.
     */
    private int isCheck;

    /**
     * The tick accessors sit above the field's declaration; Java resolves fields across the whole
     * class body, so this order has no effect.
     */
    public String getTick() {
        return tick;
    }

    public void setTick(String tick) {
        this.tick = tick;
    }

    private String tick;

    /**
     * Returns true at once for the same reference. It returns false for null or for any object
     * whose runtime class is not exactly Doctor, so a subclass instance never equals a plain
     * Doctor even when their fields match. After that it checks the fields one by one and returns
     * false at the first mismatch.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Doctor doctor = (Doctor) o;

        if (isCheck != doctor.isCheck) return false;
        // Each field check uses the same null-safe pattern: when this side is non-null it calls
        // equals on it, otherwise it requires the other side to be null too. So null matches only
        // null, and a name that is null on one doctor but set on the other returns false.
        if (sentdate != null ? !sentdate.equals(doctor.sentdate) : doctor.sentdate != null)
            return false;
        if (doctor_id != null ? !doctor_id.equals(doctor.doctor_id) : doctor.doctor_id != null)
            return false;
        if (name != null ? !name.equals(doctor.name) : doctor.name != null) return false;
        if (doctor_reg_number != null ? !doctor_reg_number.equals(doctor.doctor_reg_number) : doctor.doctor_reg_number != null)
            return false;
        if (email != null ? !email.equals(doctor.email) : doctor.email != null) return false;
        if (doctor_picture != null ? !doctor_picture.equals(doctor.doctor_picture) : doctor.doctor_picture != null)
            return false;
        if (address != null ? !address.equals(doctor.address) : doctor.address != null)
            return false;
        if (phone != null ? !phone.equals(doctor.phone) : doctor.phone != null) return false;
        // Birth date and age are separate stored fields; nothing here derives doctor_age from
        // doctor_birth_date, so they can disagree and are still compared one by one.
        if (doctor_birth_date != null ? !doctor_birth_date.equals(doctor.doctor_birth_date) : doctor.doctor_birth_date != null)
            return false;
        if (doctor_age != null ? !doctor_age.equals(doctor.doctor_age) : doctor.doctor_age != null)
            return false;
        if (doctor_gender != null ? !doctor_gender.equals(doctor.doctor_gender) : doctor.doctor_gender != null)
            return false;
        if (doctor_blood_group != null ? !doctor_blood_group.equals(doctor.doctor_blood_group) : doctor.doctor_blood_group != null)
            return false;
        if (profile != null ? !profile.equals(doctor.profile) : doctor.profile != null)
            return false;
        if (education != null ? !education.equals(doctor.education) : doctor.education != null)
            return false;
        if (work_experience != null ? !work_experience.equals(doctor.work_experience) : doctor.work_experience != null)
            return false;
        if (about_self != null ? !about_self.equals(doctor.about_self) : doctor.about_self != null)
            return false;
        if (account_status != null ? !account_status.equals(doctor.account_status) : doctor.account_status != null)
            return false;
        if (fees1 != null ? !fees1.equals(doctor.fees1) : doctor.fees1 != null) return false;
        if (fees2 != null ? !fees2.equals(doctor.fees2) : doctor.fees2 != null) return false;
        if (WorkDays != null ? !WorkDays.equals(doctor.WorkDays) : doctor.WorkDays != null)
            return false;
        if (WeekdayWorkTimeShift1From != null ? !WeekdayWorkTimeShift1From.equals(doctor.WeekdayWorkTimeShift1From) : doctor.WeekdayWorkTimeShift1From != null)
            return false;
        if (WeekdayWorkTimeShift1To != null ? !WeekdayWorkTimeShift1To.equals(doctor.WeekdayWorkTimeShift1To) : doctor.WeekdayWorkTimeShift1To != null)
            return false;
        if (WeekdayWorkTimeShift2From != null ? !WeekdayWorkTimeShift2From.equals(doctor.WeekdayWorkTimeShift2From) : doctor.WeekdayWorkTimeShift2From != null)
            return false;
        if (WeekdayWorkTimeShift2To != null ? !WeekdayWorkTimeShift2To.equals(doctor.WeekdayWorkTimeShift2To) : doctor.WeekdayWorkTimeShift2To != null)
            return false;
        if (hospital_active_status != null ? !hospital_active_status.equals(doctor.hospital_active_status) : doctor.hospital_active_status != null)
            return false;
        if (tick_from_server != null ? !tick_from_server.equals(doctor.tick_from_server) : doctor.tick_from_server != null)
            return false;
        if (doctor_checked_status != null ? !doctor_checked_status.equals(doctor.doctor_checked_status) : doctor.doctor_checked_status != null)
            return false;
        if (doctor_permission_status != null ? !doctor_permission_status.equals(doctor.doctor_permission_status) : doctor.doctor_permission_status != null)
            return false;
        // tick, the last field, is returned directly instead of being tested, using the same
        // null-safe rule; reaching this line means every earlier field matched.
        return tick != null ? tick.equals(doctor.tick) : doctor.tick == null;
    }

    /**
     * Folds the same fields that equals compares into one int. It starts from sentdate's hash, and
     * for each later field it multiplies by 31 and adds that field's hash, or 0 for null, so
     * objects that are equal under equals get equal hashes. A field hashed here must also be
     * compared in equals, or two equal doctors could get different hashes. The int arithmetic
     * wraps on overflow as Java defines, so large sums turn negative without any error.
     */
    @Override
    public int hashCode() {
        // With every field null and isCheck 0, each step leaves 0, so the hash is 0.
        int result = sentdate != null ? sentdate.hashCode() : 0;
        result = 31 * result + (doctor_id != null ? doctor_id.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (doctor_reg_number != null ? doctor_reg_number.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (doctor_picture != null ? doctor_picture.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (doctor_birth_date != null ? doctor_birth_date.hashCode() : 0);
        result = 31 * result + (doctor_age != null ? doctor_age.hashCode() : 0);
        result = 31 * result + (doctor_gender != null ? doctor_gender.hashCode() : 0);
        result = 31 * result + (doctor_blood_group != null ? doctor_blood_group.hashCode() : 0);
        result = 31 * result + (profile != null ? profile.hashCode() : 0);
        result = 31 * result + (education != null ? education.hashCode() : 0);
        result = 31 * result + (work_experience != null ? work_experience.hashCode() : 0);
        result = 31 * result + (about_self != null ? about_self.hashCode() : 0);
        result = 31 * result + (account_status != null ? account_status.hashCode() : 0);
        result = 31 * result + (fees1 != null ? fees1.hashCode() : 0);
        result = 31 * result + (fees2 != null ? fees2.hashCode() : 0);
        result = 31 * result + (WorkDays != null ? WorkDays.hashCode() : 0);
        result = 31 * result + (WeekdayWorkTimeShift1From != null ? WeekdayWorkTimeShift1From.hashCode() : 0);
        result = 31 * result + (WeekdayWorkTimeShift1To != null ? WeekdayWorkTimeShift1To.hashCode() : 0);
        result = 31 * result + (WeekdayWorkTimeShift2From != null ? WeekdayWorkTimeShift2From.hashCode() : 0);
        result = 31 * result + (WeekdayWorkTimeShift2To != null ? WeekdayWorkTimeShift2To.hashCode() : 0);
        result = 31 * result + (hospital_active_status != null ? hospital_active_status.hashCode() : 0);
        // isCheck adds its raw int value. With every String field null and isCheck 1, the result
        // is 1 after this step, then 31, 961, 29791 and finally 923521 after the four later steps.
        result = 31 * result + isCheck;
        result = 31 * result + (tick_from_server != null ? tick_from_server.hashCode() : 0);
        result = 31 * result + (doctor_checked_status != null ? doctor_checked_status.hashCode() : 0);
        result = 31 * result + (doctor_permission_status != null ? doctor_permission_status.hashCode() : 0);
        result = 31 * result + (tick != null ? tick.hashCode() : 0);
        return result;
    }

    public int getIsCheck() {
        return isCheck;
    }

    /**
     * Stores any int without a range check; because isCheck is read by equals and hashCode,
     * changing it changes both equality and the hash.
     */
    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public String getDoctor_permission_status() {
        return doctor_permission_status;
    }

    public void setDoctor_permission_status(String doctor_permission_status) {
        this.doctor_permission_status = doctor_permission_status;
    }

    public String getDoctor_checked_status() {
        return doctor_checked_status;
    }

    public void setDoctor_checked_status(String doctor_checked_status) {
        this.doctor_checked_status = doctor_checked_status;
    }

    public String getDoctor_present_status() {
        return doctor_present_status;
    }

    public void setDoctor_present_status(String doctor_present_status) {
        this.doctor_present_status = doctor_present_status;
    }

    public String getTick_from_server() {
        return tick_from_server;
    }

    public void setTick_from_server(String tick_from_server) {
        this.tick_from_server = tick_from_server;
    }

    public String getWorkDays() {
        return WorkDays;
    }

    public void setWorkDays(String workDays) {
        WorkDays = workDays;
    }

    public String getWeekdayWorkTimeShift1From() {
        return WeekdayWorkTimeShift1From;
    }

    public void setWeekdayWorkTimeShift1From(String weekdayWorkTimeShift1From) {
        WeekdayWorkTimeShift1From = weekdayWorkTimeShift1From;
    }

    public String getWeekdayWorkTimeShift1To() {
        return WeekdayWorkTimeShift1To;
    }

    public void setWeekdayWorkTimeShift1To(String weekdayWorkTimeShift1To) {
        WeekdayWorkTimeShift1To = weekdayWorkTimeShift1To;
    }

    public String getWeekdayWorkTimeShift2From() {
        return WeekdayWorkTimeShift2From;
    }

    public void setWeekdayWorkTimeShift2From(String weekdayWorkTimeShift2From) {
        WeekdayWorkTimeShift2From = weekdayWorkTimeShift2From;
    }

    public String getWeekdayWorkTimeShift2To() {
        return WeekdayWorkTimeShift2To;
    }

    public void setWeekdayWorkTimeShift2To(String weekdayWorkTimeShift2To) {
        WeekdayWorkTimeShift2To = weekdayWorkTimeShift2To;
    }


    public String getHospital_active_status() {
        return hospital_active_status;
    }

    public void setHospital_active_status(String hospital_active_status) {
        this.hospital_active_status = hospital_active_status;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getName() {
        return name;
    }

    /**
     * The property is name even though the parameter is doctor_name; setPhone,
     * setDoctor_birth_date, setDoctor_gender and setSentdate likewise take parameter names that
     * differ from the fields they assign, which has no effect on what is stored.
     */
    public void setName(String doctor_name) {
        this.name = doctor_name;
    }

    public String getDoctor_picture() {
        return doctor_picture;
    }

    public void setDoctor_picture(String doctor_picture) {
        this.doctor_picture = doctor_picture;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String doctor_phone) {
        this.phone = doctor_phone;
    }

    public String getDoctor_birth_date() {
        return doctor_birth_date;
    }

    public void setDoctor_birth_date(String birth_date) {
        this.doctor_birth_date = birth_date;
    }

    public String getDoctor_age() {
        return doctor_age;
    }

    public void setDoctor_age(String doctor_age) {
        this.doctor_age = doctor_age;
    }

    public String getDoctor_gender() {
        return doctor_gender;
    }

    public void setDoctor_gender(String doctor_sex) {
        this.doctor_gender = doctor_sex;
    }



    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getWork_experience() {
        return work_experience;
    }

    public void setWork_experience(String work_experience) {
        this.work_experience = work_experience;
    }

    public String getAbout_self() {
        return about_self;
    }

    public void setAbout_self(String about_self) {
        this.about_self = about_self;
    }

    public String getDoctor_blood_group() {
        return doctor_blood_group;
    }

    public void setDoctor_blood_group(String doctor_blood_group) {
        this.doctor_blood_group = doctor_blood_group;
    }

    public String getAccount_status() {
        return account_status;
    }

    public void setAccount_status(String account_status) {
        this.account_status = account_status;
    }

    public String getDoctor_reg_number() {
        return doctor_reg_number;
    }

    public void setDoctor_reg_number(String doctor_reg_number) {
        this.doctor_reg_number = doctor_reg_number;
    }

    public String getFees1() {
        return fees1;
    }

    public void setFees1(String fees1) {
        this.fees1 = fees1;
    }

    public String getFees2() {
        return fees2;
    }

    public void setFees2(String fees2) {
        this.fees2 = fees2;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSentdate() {
        return sentdate;
    }

    public void setSentdate(String doctor_sentdate) {
        this.sentdate = doctor_sentdate;
    }
}
