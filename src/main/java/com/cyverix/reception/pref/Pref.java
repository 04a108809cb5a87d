/*
 * Persists the receptionist's session and settings in one private SharedPreferences file, behind a
 * lazily created singleton. Each value has a string key constant and a getter/setter pair. Getters
 * return an empty string when nothing is stored, and setters write through one shared Editor with
 * a synchronous commit. Every read or write goes through the instance from getmInstance.
 */
package com.cyverix.reception.pref;

import android.content.Context;
import android.content.SharedPreferences;

public class Pref {

    /**
     * Name of the preferences file; changing it leaves every value written under the old name
     * unreadable here.
     */
    private static final String PREF_NAME = "reception";
    /**
     * The string values are the stored keys, so changing one loses the value saved under the old
     * text even if the constant name stays the same.
     */
    private final static String RECEPTIONIST_ID = "receptionist_id";
    private final static String BTN_MMBR = "btn_mmbr";
    private final static String BTN_APP_USER = "btn_app_user";
    private final static String DOCTOR_SELECTED = "doctor_selected";
    private final static String DATE = "date";
    private final static String APP_LOGIN = "app_login";
    private final static String ACCOUNT_STATUS = "account_status";
    private final static String IP_ADDRESS = "ip_address";
    private final static String NAME = "name";
    private final static String EMAIL = "email";
    private final static String PHONE = "phone";
    private final static String SHOWCASE_VIEW = "showcase_view";
    private static final String HOSPITAL_ID = "hospital_id";
    private static final String HOSPITAL_NAME = "hospital_name";
    private static final String HOSPITAL_ADDRESS = "hospital_address";
    private static final String RECEPTINIST_PROFILE = "receptionist_profile";
    /**
     * Created on the first getmInstance call and reused by every later call.
     */
    private static Pref mInstance;
    private SharedPreferences sharedPreferences;
    /**
     * One Editor is made in the constructor and reused by every setter. Because each setter
     * commits at once, no edits are left pending between calls.
     */
    private SharedPreferences.Editor editor;


    private Pref(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

    }

    /**
     * Only the first call's context opens the file. Later calls ignore their argument and return
     * the cached instance, so a single Pref is shared across the process.
     */
    public static Pref getmInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Pref(context);
        }
        return mInstance;
    }


    public String getReceptionistId() {
        // Returns an empty string when no id has been saved, so callers must test for empty rather
        // than null. Every getter in this class uses the same default.
        return sharedPreferences.getString(RECEPTIONIST_ID, "");
    }

    public void setReceptionistId(String id) {
        // commit() writes synchronously on the calling thread before returning. Passing null
        // removes the key, so the getter then falls back to the empty default.
        editor.putString(RECEPTIONIST_ID, id).commit();
    }

    //*******************************************HOSPITAL_ID================================
    public String getHospitalId() {
        return sharedPreferences.getString(HOSPITAL_ID, "");
    }

    public void setHospitalId(String id) {
        editor.putString(HOSPITAL_ID, id).commit();
    }

    //*******************************************HOSPITAL_NAME================================
    public String getHospitalName() {
        return sharedPreferences.getString(HOSPITAL_NAME, "");
    }

    public void setHospitalName(String name) {
        editor.putString(HOSPITAL_NAME, name).commit();
    }

    //*******************************************HOSPITAL_ADDRESS================================
    public String getHospitalAddress() {
        return sharedPreferences.getString(HOSPITAL_ADDRESS, "");
    }

    public void setHospitalAddress(String address) {
        editor.putString(HOSPITAL_ADDRESS, address).commit();
    }

    //*******************************************RECEPTINIST PROFILE================================
    public String getReceptinistProfile() {
        return sharedPreferences.getString(RECEPTINIST_PROFILE, "");
    }

    public void setReceptinistProfile(String profilePicture) {
        editor.putString(RECEPTINIST_PROFILE, profilePicture).commit();
    }

    //***************************************BTN MMBR********************************************
    public String getBtnMmbr() {
        return sharedPreferences.getString(BTN_MMBR, "");
    }

    public void setBtnMmbr(String mmbr) {
        editor.putString(BTN_MMBR, mmbr).commit();
    }

    //***************************************BTN APP USER********************************************
    public String getBtnAppUser() {
        return sharedPreferences.getString(BTN_APP_USER, "");
    }

    public void setBtnAppUser(String user) {
        editor.putString(BTN_APP_USER, user).commit();
    }

    //***************************************DOCTOR SELECTED********************************************
    public String getDoctorSelected() {
        return sharedPreferences.getString(DOCTOR_SELECTED, "");
    }

    public void setDoctorSelected(String doctor) {
        editor.putString(DOCTOR_SELECTED, doctor).commit();
    }

    //***************************************DATE********************************************
    public String getDATE() {
        // The date is kept exactly as the setter's string, not parsed, so its format is whatever
        // callers supplied.
        return sharedPreferences.getString(DATE, "");
    }

    public void setDATE(String date) {
        editor.putString(DATE, date).commit();
    }

    //***************************************APP LOGIN********************************************
    public String getAppLogin() {
        // Login and account status are strings too. A missing value reads as empty, which lets
        // callers tell a never-set state from a stored one.
        return sharedPreferences.getString(APP_LOGIN, "");
    }

    public void setAppLogin(String applogin) {
        editor.putString(APP_LOGIN, applogin).commit();
    }

    //***************************************ACCOUNT STATUS********************************************
    public String getAccountStatus() {
        return sharedPreferences.getString(ACCOUNT_STATUS, "");
    }

    public void setAccountStatus(String status) {
        editor.putString(ACCOUNT_STATUS, status).commit();
    }

    //***********************************************IP ADDRESS****************************************
    public String getIpAddress() {
        // Returns the last address string saved by setIpAddress, not a live lookup; it stays empty
        // until that setter runs.
        return sharedPreferences.getString(IP_ADDRESS, "");
    }

    public void setIpAddress(String ip) {
        editor.putString(IP_ADDRESS, ip).commit();
    }

    //************************************************NAME*********************************************
    public String getNAME() {
        // Getter and setter differ in case (getNAME, setName) but use the same NAME key.
        return sharedPreferences.getString(NAME, "");
    }

    public void setName(String name) {
        editor.putString(NAME, name).commit();
    }

    //***********************************************EMAIL*********************************************
    public String getEMAIL() {
        // As with NAME, the email pair and the phone pair (getPHONE and setPhone) each share one
        // key despite the differing case.
        return sharedPreferences.getString(EMAIL, "");
    }

    public void setEmail(String email) {
        editor.putString(EMAIL, email).commit();
    }

    //************************************************PHONE********************************************
    public String getPHONE() {
        return sharedPreferences.getString(PHONE, "");
    }

    public void setPhone(String phone) {
        editor.putString(PHONE, phone).commit();
    }

    //***********************************************SHOWCASE VIEW****************************************
    public String getShowcaseView() {
        return sharedPreferences.getString(SHOWCASE_VIEW, "");
    }

    public void setShowcaseView(String id) {
        editor.putString(SHOWCASE_VIEW, id).commit();
    }
}
