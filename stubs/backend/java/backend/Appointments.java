/*
 * Backend replacement for the home screen's area: the day's appointments of a hospital,
 * cancelling one, completing one as counselling (which stores an unpaid invoice), the hospital's
 * doctors (by weekday when a date is given) and the receipt files of paid appointments.
 *
 * Table "appointments": appointment_id, hospital_id, doctor_id, patient_id, status (Inqueue,
 * Completed, Cancelled), timestamp ("yyyy-MM-dd hh:mm AM"), purpose, receipt_path (absent until a
 * bill is paid; a seeded one is served from here).
 * Table "invoices": one complete row per invoice with the keys of fetch_unpaid_complte_appointments'
 * reply.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static backend.HospitalServer.find;
import static backend.HospitalServer.nextId;
import static backend.HospitalServer.permission;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Appointments {

    static final String NO_RECEIPT = "No Attachment Found";
    static final DateTimeFormatter STAMP = HospitalServer.STAMP;
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy", Locale.US);
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    static final DateTimeFormatter INVOICE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);
    static final String[] WEEKDAYS = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};

    public static void register(HospitalServer server) throws JSONException {
        for (JSONObject row : rows(server.table("appointments"))) {
            if (!row.optString("receipt_path", NO_RECEIPT).equals(NO_RECEIPT)) {
                server.putFile(row.getString("receipt_path"), receipt(server, row));
            }
        }

        server.on("inqueue_appointments", request -> dayList(server, request));
        server.on("updateStatusCancelPatientAppointment", request -> cancel(server, request));
        server.on("receptionistasUser_addAppointmentCounsellingDataStatusUpdate", request -> counselling(server, request));
        server.on("doctor_hospital_list", request -> doctors(server, request));
    }

    /** The date's appointments of the hospital, as the home list reads them. */
    static JSONObject dayList(HospitalServer server, JSONObject request) throws JSONException {
        LocalDate date = LocalDate.parse(request.getString("appointment_date"), DAY);
        String hospitalId = request.getString("hospital_id");
        String receptionistId = request.optString("receptionist_id");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : rows(server.table("appointments"))) {
            LocalDateTime at = LocalDateTime.parse(row.getString("timestamp"), STAMP);
            if (row.getString("hospital_id").equals(hospitalId) && at.toLocalDate().equals(date)) {
                found.add(row);
            }
        }
        if (found.isEmpty()) {
            return new JSONObject().put("status", "Failed").put("message", "No Appointments Found For " + date.format(DAY));
        }
        found.sort((a, b) -> LocalDateTime.parse(a.optString("timestamp"), STAMP)
                .compareTo(LocalDateTime.parse(b.optString("timestamp"), STAMP)));
        JSONArray user = new JSONArray();
        for (JSONObject row : found) {
            JSONObject doctor = find(server.table("doctors"), "doctor_id", row.getString("doctor_id"));
            JSONObject patient = find(server.table("patients"), "patient_id", row.getString("patient_id"));
            JSONObject permission = permission(server, receptionistId, row.getString("doctor_id"));
            String status = row.getString("status");
            if (status.equals("Inqueue") && date.isBefore(LocalDate.now())) {
                status = "Appointment Missed";
            }
            user.put(new JSONObject()
                    .put("appointment_id", row.getString("appointment_id"))
                    .put("status", status)
                    .put("timestamp", row.getString("timestamp"))
                    .put("purpose", row.optString("purpose", "Consultation"))
                    .put("doctor_id", doctor.getString("doctor_id"))
                    .put("doctorname", doctor.getString("name"))
                    .put("profile", doctor.getString("profile"))
                    .put("fees1", doctor.getString("fees"))
                    .put("patient_id", patient.getString("patient_id"))
                    .put("name", patient.getString("name"))
                    .put("phone", patient.getString("mobile"))
                    .put("sex", patient.getString("sex"))
                    .put("age", age(patient))
                    .put("patient_profilepic", patient.getString("patient_profile_pic"))
                    .put("receipt_path", row.optString("receipt_path", NO_RECEIPT))
                    .put("appo_counslling_permission_status",
                            permission != null && permission.getString("doctor_permission_status").equals("Granted") ? "Allowed" : "Not Allowed"));
        }
        return new JSONObject().put("status", "Success").put("user", user);
    }

    static JSONObject cancel(HospitalServer server, JSONObject request) throws JSONException {
        JSONObject row = find(server.table("appointments"), "appointment_id", request.getString("appointment_id"));
        if (row == null || !row.getString("status").equals("Inqueue")) {
            return new JSONObject().put("status", "Failed").put("message", "Only an appointment in queue can be cancelled");
        }
        row.put("status", "Cancelled").put("cancelled_by", request.optString("receptionist_id"));
        return new JSONObject().put("status", "Success").put("message", "Appointment Cancelled Successfully");
    }

    /** Completes the appointment and stores its invoice (InvoiceArray) as Unpaid. */
    static JSONObject counselling(HospitalServer server, JSONObject request) throws JSONException {
        JSONObject row = find(server.table("appointments"), "appointment_id", request.getString("appointment_id"));
        if (row == null || !row.getString("status").equals("Inqueue")) {
            return new JSONObject().put("status", "Failed").put("message", "Only an appointment in queue can be completed");
        }
        row.put("status", request.getString("appointment_status"))
                .put("purpose", request.getString("appointment_purpose"))
                .put("notes", request.optString("notes"));
        JSONObject in = request.getJSONObject("InvoiceArray");
        String id = invoice(server, row, in.getJSONArray("invoice_array"), in.getString("total_Bill_Amount"),
                in.getString("discount_Amount"), in.getString("invoice_status"),
                LocalDateTime.parse(in.getString("invoice_arrayDateTime"), DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a", Locale.US))
                        .format(INVOICE_TIME)).getString("invoice_id");
        server.log("invoice " + id + " stored for appointment " + row.getString("appointment_id"));
        return new JSONObject().put("status", "Success").put("message", "Appointment Completed Successfully");
    }

    /**
     * Stores an invoice of the appointment, complete as the due-payment list reads it: the keys
     * of fetch_unpaid_complte_appointments' reply, total before discount, bill after it.
     */
    static JSONObject invoice(HospitalServer server, JSONObject appointment, JSONArray entries, String total,
                              String discount, String status, String created) throws JSONException {
        JSONArray invoices = server.table("invoices");
        int id = Integer.parseInt(nextId(invoices, "invoice_id"));
        JSONObject doctor = find(server.table("doctors"), "doctor_id", appointment.getString("doctor_id"));
        JSONObject patient = find(server.table("patients"), "patient_id", appointment.getString("patient_id"));
        JSONObject hospital = find(server.table("hospitals"), "hospital_id", appointment.getString("hospital_id"));
        String bill = String.valueOf(Integer.parseInt(total) - Integer.parseInt(discount));
        JSONObject invoice = new JSONObject()
                .put("invoice_id", String.valueOf(id))
                .put("invoice_number", String.format("INV-%04d", id))
                .put("hospital_invoice_number", hospital.getString("hospital_unique_id"))
                .put("hospital_id", hospital.getString("hospital_id"))
                .put("appointment_id", appointment.getString("appointment_id"))
                .put("timestamp", appointment.getString("timestamp"))
                .put("appointment_status", appointment.getString("status"))
                .put("invoice_created_date", created)
                .put("invoice_entries", entries)
                .put("invoice_status", status)
                .put("discount_amount", discount)
                .put("total_amount", total)
                .put("bill_amount", bill)
                .put("due_amounts", status.equals("Paid") ? "0" : bill)
                .put("payment_intialised_status", status.equals("Paid") ? "1" : "0")
                .put("patient_id", patient.getString("patient_id"))
                .put("name", patient.getString("name"))
                .put("age", age(patient))
                .put("phone", patient.getString("mobile"))
                .put("sex", patient.getString("sex"))
                .put("patient_profilepic", patient.getString("patient_profile_pic"))
                .put("doctor_id", doctor.getString("doctor_id"))
                .put("doctor_name", doctor.getString("name"))
                .put("profile", doctor.getString("profile"))
                .put("education", doctor.getString("education"))
                .put("hospital_name", hospital.getString("hospital_name"))
                .put("hospital_address", hospital.getString("hospital_address"))
                .put("postal_address", hospital.getString("postal_address"))
                .put("hospital_phone", hospital.getString("hospital_phone"))
                .put("logo", hospital.getString("hospital_logo"));
        invoices.put(invoice);
        return invoice;
    }

    static String age(JSONObject patient) throws JSONException {
        return String.valueOf(Period.between(LocalDate.parse(patient.getString("dob"), DAY), LocalDate.now()).getYears());
    }

    /** The hospital's doctors; with datetime (dd-MM-yyyy) only those who work that weekday, with their shifts. */
    static JSONObject doctors(HospitalServer server, JSONObject request) throws JSONException {
        String hospitalId = request.getString("hospital_id");
        LocalDate date = request.has("datetime") ? LocalDate.parse(request.getString("datetime"), DAY) : LocalDate.now();
        String weekday = WEEKDAYS[date.getDayOfWeek().getValue() - 1];
        JSONArray user = new JSONArray();
        for (JSONObject doctor : rows(server.table("doctors"))) {
            if (!doctor.getString("hospital_id").equals(hospitalId)) {
                continue;
            }
            JSONArray shifts = doctor.getJSONObject("shifts").optJSONArray(weekday);
            if (request.has("datetime") && shifts == null) {
                continue;
            }
            JSONObject permission = permission(server, request.optString("receptionist_id"), doctor.getString("doctor_id"));
            JSONObject out = new JSONObject()
                    .put("doctor_id", doctor.getString("doctor_id"))
                    .put("name", doctor.getString("name"))
                    .put("profile", doctor.getString("profile"))
                    .put("education", doctor.getString("education"))
                    .put("phone", doctor.getString("phone"))
                    .put("doctor_picture", doctor.getString("doctor_picture"))
                    .put("fees1", doctor.getString("fees"))
                    .put("doctor_status", permission == null ? "0" : permission.getString("doctor_status"));
            if (request.has("datetime")) {
                out.put("WeekdayWorkTimeShift1From", hours(shifts.getJSONArray(0).getString(0)))
                        .put("WeekdayWorkTimeShift1To", hours(shifts.getJSONArray(0).getString(1)))
                        .put("WeekdayWorkTimeShift2From", shifts.length() > 1 ? hours(shifts.getJSONArray(1).getString(0)) : JSONObject.NULL)
                        .put("WeekdayWorkTimeShift2To", shifts.length() > 1 ? hours(shifts.getJSONArray(1).getString(1)) : JSONObject.NULL);
            }
            user.put(out);
        }
        if (user.length() == 0) {
            return new JSONObject().put("status", "Failed").put("message", "No Doctor Available On " + date.format(DAY));
        }
        return new JSONObject().put("status", "Success").put("sentdate", date.format(DAY)).put("user", user);
    }

    /** "05:00 PM" as the 24-hour "17:00" the slot screens parse. */
    static String hours(String time) {
        return LocalTime.parse(time, TIME).toString();
    }

    static List<JSONObject> rows(JSONArray table) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < table.length(); i++) {
            rows.add(table.getJSONObject(i));
        }
        return rows;
    }

    /** A one-page PDF naming the appointment's patient, doctor and fee. */
    static byte[] receipt(HospitalServer server, JSONObject appointment) throws JSONException {
        JSONObject doctor = find(server.table("doctors"), "doctor_id", appointment.getString("doctor_id"));
        JSONObject patient = find(server.table("patients"), "patient_id", appointment.getString("patient_id"));
        return HospitalServer.pdf(Arrays.asList("Receipt - appointment " + appointment.getString("appointment_id"),
                patient.getString("name") + ", " + doctor.getString("name"),
                appointment.getString("timestamp") + "  Paid " + doctor.getString("fees")));
    }
}
