/*
 * The backend replacement's patient lookup and booking endpoints: finding an app user and their
 * members by mobile, checking a mobile is still free, saving new patients (an app user, a member
 * with a new app user, or a member under a known patient) and booking Inqueue appointments for new
 * or known patients. Patients live in the "patients" table (app users have parent_id "", members
 * the app user's patient_id), appointments in "appointments".
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static backend.HospitalServer.find;
import static backend.HospitalServer.nextId;

public class Booking {

    private static final String MEMBER = "Member";
    private static final String APP_USER = "AppUser";
    private static final String MEMBER_AND_APP_USER = "Member and AppUser";
    private static final String NO_BLOOD_GROUP = "Select Blood Group";

    public static void register(HospitalServer server) {
        server.on("getPatientDetailsbyMobile", request -> {
            JSONObject appUser = appUserWithMobile(server, request.getString("patient_mobile"));
            if (appUser == null) {
                return reply("Failed", "No patient found with this mobile number");
            }
            JSONArray list = new JSONArray().put(listed(appUser, "app_user"));
            JSONArray patients = server.table("patients");
            for (int i = 0; i < patients.length(); i++) {
                JSONObject p = patients.getJSONObject(i);
                if (p.getString("parent_id").equals(appUser.getString("patient_id"))) {
                    list.put(listed(p, "member"));
                }
            }
            return reply("Success", "Patients found").put("PatientDetailList", list);
        });

        server.on("checkPatientMobilealreadyPresentStatusData", request ->
                appUserWithMobile(server, request.getString("patient_appuser_mobile")) == null
                        ? reply("Success", "Mobile number is available")
                        : reply("Failed", "This mobile number is already registered"));

        // Saving only: its screens read "Failure" for a refusal
        server.on("insert_patient", request -> {
            String refusal = refusal(server, request, false);
            if (refusal != null) {
                return reply("Failure", refusal);
            }
            addPatients(server, request);
            return reply("Success", "Patient record saved successfully");
        });

        server.on("add_memeber_book_appointment", request -> {
            String refusal = refusal(server, request, true);
            if (refusal != null) {
                return reply("Failed", refusal);
            }
            JSONObject patient = addPatients(server, request);
            book(server, request, patient.getString("patient_id"));
            return reply("Success", "Appointment booked successfully");
        });

        server.on("book_appointment_for_existing_patient", request -> {
            if (patient(server, request.optString("patient_id")) == null) {
                return reply("Failed", "Patient not found");
            }
            String refusal = bookingRefusal(server, request);
            if (refusal != null) {
                return reply("Failed", refusal);
            }
            book(server, request, request.getString("patient_id"));
            return reply("Success", "Appointment booked successfully");
        });
    }

    private static JSONObject reply(String status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("message", message);
    }

    /** Why this save (and booking) can't be done, or null when it can. */
    private static String refusal(HospitalServer server, JSONObject request, boolean booking) throws JSONException {
        String kind = request.optString("insertrequestfor");
        if (kind.equals(MEMBER)) {
            JSONObject parent = patient(server, request.optString("parent_patient_id"));
            if (parent == null || !parent.getString("parent_id").isEmpty()) {
                return "Parent patient not found";
            }
            if (request.optString("Patient_member_name").trim().isEmpty()) {
                return "Member name is required";
            }
        } else if (kind.equals(APP_USER) || kind.equals(MEMBER_AND_APP_USER)) {
            if (request.optString("Patient_appuser_name").trim().isEmpty()
                    || (kind.equals(MEMBER_AND_APP_USER) && request.optString("Patient_member_name").trim().isEmpty())) {
                return "Patient name is required";
            }
            if (appUserWithMobile(server, request.optString("patient_appuser_mobile")) != null) {
                return "This mobile number is already registered";
            }
        } else {
            return "Unknown request " + kind;
        }
        return booking ? bookingRefusal(server, request) : null;
    }

    private static String bookingRefusal(HospitalServer server, JSONObject request) throws JSONException {
        if (timestamp(request.optString("datetime")) == null) {
            return "Invalid appointment time";
        }
        JSONArray doctors = server.table("doctors");
        for (int i = 0; i < doctors.length(); i++) {
            JSONObject d = doctors.getJSONObject(i);
            if (d.getString("doctor_id").equals(request.optString("doctor_id"))
                    && d.getString("hospital_id").equals(request.optString("hospital_id"))) {
                return null;
            }
        }
        return "Doctor not found";
    }

    /** Creates the patient or patients of the request's form; returns the one an appointment is for. */
    private static JSONObject addPatients(HospitalServer server, JSONObject request) throws JSONException {
        String kind = request.getString("insertrequestfor");
        String hospitalId = request.optString("hospital_id");
        if (kind.equals(MEMBER)) {
            JSONObject parent = patient(server, request.getString("parent_patient_id"));
            return addPatient(server, hospitalId, parent.getString("patient_id"), parent.getString("mobile"),
                    request, "Patient_member_", request.optString("member_address"));
        }
        JSONObject appUser = addPatient(server, hospitalId, "", request.getString("patient_appuser_mobile"),
                request, "Patient_appuser_", request.optString("patient_appuser_address"));
        if (kind.equals(APP_USER)) {
            return appUser;
        }
        return addPatient(server, hospitalId, appUser.getString("patient_id"), appUser.getString("mobile"),
                request, "Patient_member_", request.optString("member_address", appUser.getString("address")));
    }

    private static JSONObject addPatient(HospitalServer server, String hospitalId, String parentId, String mobile,
                                         JSONObject request, String prefix, String address) throws JSONException {
        String blood = request.optString(prefix + "blood_group");
        JSONObject p = new JSONObject()
                .put("patient_id", nextId(server.table("patients"), "patient_id"))
                .put("parent_id", parentId)
                .put("hospital_id", hospitalId)
                .put("name", request.getString(prefix + "name"))
                .put("mobile", mobile)
                .put("sex", request.optString(prefix + "sex"))
                .put("dob", request.optString(prefix + "birth_date"))
                .put("blood_group", blood.equals(NO_BLOOD_GROUP) ? "" : blood)
                .put("patient_profile_pic", "files/patient.png")
                .put("address", address);
        server.table("patients").put(p);
        server.log("patient " + p.getString("patient_id") + " saved: " + p.getString("name"));
        return p;
    }

    private static void book(HospitalServer server, JSONObject request, String patientId) throws JSONException {
        JSONObject a = new JSONObject()
                .put("appointment_id", nextId(server.table("appointments"), "appointment_id"))
                .put("hospital_id", request.getString("hospital_id"))
                .put("doctor_id", request.getString("doctor_id"))
                .put("patient_id", patientId)
                .put("receptionist_id", request.optString("receptionist_id"))
                .put("status", request.optString("appointment_status", "Inqueue"))
                .put("timestamp", timestamp(request.getString("datetime")))
                .put("created_by", request.optString("created_by"));
        if (request.has("purpose")) {
            a.put("purpose", request.getString("purpose"));
        }
        server.table("appointments").put(a);
    }

    /** "dd-MM-yyyy hh:mm a" as sent by the app to "yyyy-MM-dd hh:mm a" as stored; null if it doesn't parse. */
    private static String timestamp(String datetime) {
        SimpleDateFormat in = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
        in.setLenient(false);
        try {
            return new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US).format(in.parse(datetime));
        } catch (ParseException e) {
            return null;
        }
    }

    private static JSONObject appUserWithMobile(HospitalServer server, String mobile) throws JSONException {
        JSONArray patients = server.table("patients");
        for (int i = 0; i < patients.length(); i++) {
            JSONObject p = patients.getJSONObject(i);
            if (p.getString("parent_id").isEmpty() && p.getString("mobile").equals(mobile)) {
                return p;
            }
        }
        return null;
    }

    private static JSONObject patient(HospitalServer server, String patientId) throws JSONException {
        return find(server.table("patients"), "patient_id", patientId);
    }

    private static JSONObject listed(JSONObject p, String type) throws JSONException {
        return new JSONObject()
                .put("patient_id", p.getString("patient_id"))
                .put("name", p.getString("name"))
                .put("patient_profilepic", p.getString("patient_profile_pic"))
                .put("phone", p.getString("mobile"))
                .put("sex", p.getString("sex"))
                .put("age", age(p.getString("dob")))
                .put("type", type)
                .put("address", p.optString("address"));
    }

    /** Whole years from a "dd-MM-yyyy" birth date to today, as text ("" when unknown). */
    private static String age(String dob) {
        try {
            Calendar birth = Calendar.getInstance();
            birth.setTime(new SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(dob));
            Calendar today = Calendar.getInstance();
            int years = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                    && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
                years--;
            }
            return String.valueOf(years);
        } catch (ParseException e) {
            return "";
        }
    }
}
