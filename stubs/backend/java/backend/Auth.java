/*
 * Stand-in for the hospital backend's sign-in, registration and doctor selection endpoints (part of
 * the backend replacement, see HospitalServer): login, forgot password, registration with an OTP
 * (the "SMS" is the server log), account status, the receptionist's doctor permissions, the FAQ /
 * terms / policy texts, the hospital unique-ID lookup and logout.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

import static backend.HospitalServer.find;
import static backend.HospitalServer.nextId;
import static backend.HospitalServer.permission;

public class Auth {

    private static final Random RANDOM = new Random();

    public static void register(HospitalServer server) {
        server.on("user_login", request -> {
            JSONObject user = find(server.table("receptionists"), "phone", request.optString("usermobile"));
            if (user == null || !user.getString("password").equals(request.optString("userpassword"))) {
                return failed("Invalid mobile number or password");
            }
            if (!user.getString("account_status").equalsIgnoreCase("Active")) {
                return failed("Your account is not active");
            }
            user.put("app_login_status", "1").put("ip_address", request.optString("ip_address"))
                    .put("uuid", request.optString("uuid"));
            return userReply(server, user, "Login successful");
        });

        server.on("user_forgetpassword", request -> {
            JSONObject user = find(server.table("receptionists"), "phone", request.optString("usermobile"));
            if (user == null) {
                return failed("This mobile number is not registered");
            }
            server.log("SMS to " + user.getString("phone") + ": your password is " + user.getString("password"));
            return new JSONObject().put("status", "Success")
                    .put("message", "Your password has been sent to your registered mobile number");
        });

        server.on("user_registration", request -> {
            JSONObject hospital = find(server.table("hospitals"), "hospital_unique_id",
                    request.optString("hospital_unique_id"));
            if (hospital == null) {
                return failed("Invalid hospital unique ID");
            }
            String mobile = request.optString("usermobile");
            if (find(server.table("receptionists"), "phone", mobile) != null) {
                return failed("This mobile number is already registered");
            }
            String otp = String.valueOf(100000 + RANDOM.nextInt(900000));
            JSONArray otps = server.table("otps");
            JSONObject row = find(otps, "mobile", mobile);
            if (row == null) {
                row = new JSONObject().put("mobile", mobile);
                otps.put(row);
            }
            row.put("otp", otp).put("hospital_id", hospital.getString("hospital_id"));
            server.log("SMS to " + mobile + ": your OTP is " + otp);
            return new JSONObject().put("status", "Success").put("message", "OTP sent to " + mobile)
                    .put("user", hospital.getString("hospital_id"));
        });

        server.on("verify_otp", request -> {
            String mobile = request.optString("usermobile");
            JSONObject row = find(server.table("otps"), "mobile", mobile);
            if (row == null || !row.getString("otp").equals(request.optString("userotp"))
                    || !row.getString("hospital_id").equals(request.optString("hospital_id"))) {
                return failed("Invalid OTP");
            }
            JSONArray receptionists = server.table("receptionists");
            if (find(receptionists, "phone", mobile) != null) {
                return failed("This mobile number is already registered");
            }
            server.table("otps").remove(index(server.table("otps"), row));
            JSONObject user = new JSONObject()
                    .put("receptionist_id", nextId(receptionists, "receptionist_id"))
                    .put("hospital_id", row.getString("hospital_id"))
                    .put("name", request.optString("username"))
                    .put("email", request.isNull("useremail") ? "" : request.getString("useremail"))
                    .put("phone", mobile)
                    .put("password", request.optString("userpassword"))
                    .put("receptionist_profile_picture", "")
                    .put("account_status", "Active")
                    .put("app_login_status", "1")
                    .put("ip_address", request.optString("ip_address"))
                    .put("devicedatadetails", request.optJSONObject("devicedatadetails"));
            receptionists.put(user);
            return userReply(server, user, "Registration successful");
        });

        server.on("check_receptionist_account_status", request -> {
            JSONObject user = find(server.table("receptionists"), "receptionist_id",
                    request.optString("receptionist_id"));
            if (user == null || !user.getString("account_status").equalsIgnoreCase("Active")) {
                return failed("Your account is not active");
            }
            return new JSONObject().put("status", "Success");
        });

        server.on("show_selected_doctors", request -> {
            JSONArray doctors = new JSONArray();
            JSONArray all = server.table("doctors");
            for (int i = 0; i < all.length(); i++) {
                JSONObject doctor = all.getJSONObject(i);
                if (!doctor.getString("hospital_id").equals(request.optString("hospital_id"))) {
                    continue;
                }
                JSONObject permission = permission(server, request.optString("receptionist_id"),
                        doctor.getString("doctor_id"));
                doctors.put(new JSONObject()
                        .put("doctor_id", doctor.getString("doctor_id"))
                        .put("name", doctor.getString("name"))
                        .put("phone", doctor.getString("phone"))
                        .put("profile", doctor.getString("profile"))
                        .put("doctor_status", permission == null ? "0" : permission.getString("doctor_status"))
                        .put("doctor_permission_status",
                                permission == null ? "Dismissed" : permission.getString("doctor_permission_status"))
                        .put("doctor_picture", doctor.getString("doctor_picture")));
            }
            if (doctors.length() == 0) {
                return failed("No doctors found for this hospital");
            }
            return new JSONObject().put("status", "Success").put("user", doctors);
        });

        // A receptionist may raise or withdraw a request; only a doctor grants, so a grant stays.
        server.on("insert_receptionist_doctor", request -> {
            JSONArray list = request.getJSONArray("doctor_list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                JSONObject permission = permission(server, item.getString("Receptionist_id"), item.getString("Doctor_id"));
                if (permission == null) {
                    permission = new JSONObject().put("receptionist_id", item.getString("Receptionist_id"))
                            .put("doctor_id", item.getString("Doctor_id"));
                    server.table("permissions").put(permission);
                } else if (permission.getString("doctor_permission_status").equalsIgnoreCase("Granted")) {
                    continue;
                }
                boolean requested = item.getString("isChecked").equals("1")
                        && item.getString("permission").equalsIgnoreCase("Requested");
                permission.put("doctor_status", requested ? "1" : "0")
                        .put("doctor_permission_status", requested ? "Requested" : "Dismissed");
            }
            return new JSONObject().put("status", "Success").put("message", "Your requests have been sent");
        });

        server.on("getFaqTermsconditionsData", request -> new JSONObject().put("status", "Success")
                .put("faq_data", byAppType(server.table("faqs"), request))
                .put("tc_data", byAppType(server.table("terms"), request))
                .put("policy_data", byAppType(server.table("policies"), request)));

        server.on("getHospitalName", request -> new JSONObject().put("status", "Success")
                .put("hospital_name", column(server.table("hospitals"), "hospital_name")));

        server.on("getHospitalAddress", request -> new JSONObject().put("status", "Success")
                .put("hospital_address", column(server.table("hospitals"), "hospital_address")));

        server.on("getDoctorHospitalIdInfodetails", request -> {
            JSONArray hospitals = server.table("hospitals");
            for (int i = 0; i < hospitals.length(); i++) {
                JSONObject hospital = hospitals.getJSONObject(i);
                if (hospital.getString("hospital_name").equalsIgnoreCase(request.optString("hospital_name").trim())
                        && hospital.getString("hospital_address")
                        .equalsIgnoreCase(request.optString("hospital_address").trim())) {
                    return new JSONObject().put("status", "Success")
                            .put("hospital_unique_id", hospital.getString("hospital_unique_id"));
                }
            }
            return failed("No hospital found with this name and address");
        });

        server.on("user_logout", request -> {
            JSONObject user = find(server.table("receptionists"), "receptionist_id",
                    request.optString("receptionist_id"));
            if (user == null) {
                return failed("Unknown receptionist");
            }
            user.put("app_login_status", "0");
            return new JSONObject().put("status", "Success").put("message", "Logged out");
        });
    }

    private static JSONObject failed(String message) throws JSONException {
        return new JSONObject().put("status", "Failed").put("message", message);
    }

    /** The reply of login and OTP verification: the receptionist with its hospital's name and address. */
    private static JSONObject userReply(HospitalServer server, JSONObject user, String message) throws JSONException {
        JSONObject hospital = find(server.table("hospitals"), "hospital_id", user.getString("hospital_id"));
        JSONObject out = new JSONObject();
        for (String key : new String[]{"receptionist_id", "name", "email", "phone", "receptionist_profile_picture",
                "hospital_id", "account_status", "app_login_status"}) {
            out.put(key, user.getString(key));
        }
        out.put("hospital_name", hospital.getString("hospital_name"))
                .put("hospital_address", hospital.getString("hospital_address"));
        return new JSONObject().put("status", "Success").put("message", message)
                .put("user", new JSONArray().put(out));
    }

    private static JSONArray byAppType(JSONArray rows, JSONObject request) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("app_type").equalsIgnoreCase(request.optString("app_type"))) {
                out.put(rows.getJSONObject(i));
            }
        }
        return out;
    }

    private static JSONArray column(JSONArray rows, String key) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            out.put(new JSONObject().put(key, rows.getJSONObject(i).getString(key)));
        }
        return out;
    }

    private static int index(JSONArray rows, JSONObject row) {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.opt(i) == row) {
                return i;
            }
        }
        return -1;
    }
}
