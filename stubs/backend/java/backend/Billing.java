/*
 * Billing area of the backend replacement: the hospital's invoices with an amount due (table
 * "invoices", one row per invoice with the key names of fetch_unpaid_complte_appointments' reply),
 * their edits, the payments taken against them (table "payments") and the PDF receipt each payment
 * writes and serves.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import static backend.HospitalServer.find;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class Billing {

    /** Every key the due-payment list reads from a row; a row lacking one would drop the whole list. */
    private static final String[] KEYS = {"appointment_id", "timestamp", "doctor_id", "appointment_status",
            "patient_id", "invoice_id", "invoice_number", "invoice_created_date", "invoice_entries", "invoice_status",
            "discount_amount", "total_amount", "name", "age", "phone", "sex", "patient_profilepic", "hospital_name",
            "hospital_address", "logo", "hospital_invoice_number", "doctor_name", "profile", "education",
            "due_amounts", "payment_intialised_status", "bill_amount", "postal_address", "hospital_phone"};

    public static void register(HospitalServer server) {
        server.on("fetch_unpaid_complte_appointments", request -> unpaid(server, request));
        server.on("update_invoice_details", request -> update(server, request));
        server.on("insert_bill", request -> pay(server, request));
    }

    /** The hospital's invoices not yet fully paid, oldest first (table order). */
    private static JSONObject unpaid(HospitalServer server, JSONObject request) throws Exception {
        JSONArray user = new JSONArray();
        JSONArray invoices = server.table("invoices");
        for (int i = 0; i < invoices.length(); i++) {
            JSONObject invoice = invoices.getJSONObject(i);
            if (invoice.optString("hospital_id").equals(request.optString("hospital_id"))
                    && !invoice.optString("invoice_status").equalsIgnoreCase("Paid")) {
                JSONObject row = new JSONObject(invoice.toString()).put("due_amounts", String.valueOf(due(invoice)));
                for (String key : KEYS) {
                    if (!row.has(key)) {
                        row.put(key, "");
                    }
                }
                user.put(row);
            }
        }
        if (user.length() == 0) {
            return new JSONObject().put("status", "Failed").put("message", "No due payment found");
        }
        return new JSONObject().put("status", "Success").put("user", user);
    }

    /**
     * Stores the edited entries, discount and totals. What was paid before stays paid, so the new
     * due is the new bill less that; the reply's bill_amount is this due, the amount the payment
     * screen takes as its bill.
     */
    private static JSONObject update(HospitalServer server, JSONObject request) throws Exception {
        JSONObject invoice = find(server.table("invoices"), "invoice_id", request.optString("invoice_id"));
        if (invoice == null || invoice.optString("invoice_status").equalsIgnoreCase("Paid")) {
            return failure("failure", "Invoice not found or already paid");
        }
        int bill;
        try {
            bill = Integer.parseInt(request.optString("bill_amount"));
        } catch (NumberFormatException e) {
            return failure("failure", "Please enter a valid bill amount");
        }
        int paid = amount(invoice, "bill_amount") - due(invoice);
        int due = bill - paid;
        if (bill < 0 || due < 0) {
            return failure("failure", "Bill amount can not be less than the amount already paid (" + paid + ")");
        }
        invoice.put("invoice_entries", request.optJSONArray("invoie_entries"));
        invoice.put("discount_amount", request.optString("discount_amount"));
        invoice.put("total_amount", request.optString("total_amount"));
        invoice.put("bill_amount", String.valueOf(bill));
        invoice.put("due_amounts", String.valueOf(due));
        return new JSONObject().put("status", "Success").put("message", "Invoice updated")
                .put("bill_amount", String.valueOf(due));
    }

    /** Records a payment, lowers the due amount and writes the receipt served at pdf_path. */
    private static JSONObject pay(HospitalServer server, JSONObject request) throws Exception {
        JSONObject invoice = find(server.table("invoices"), "invoice_id", request.optString("invoice_id"));
        if (invoice == null) {
            return failure("Failed", "Invoice not found");
        }
        if (invoice.optString("invoice_status").equalsIgnoreCase("Paid")) {
            return failure("generated", "Receipt already generated for invoice " + invoice.optString("invoice_number"));
        }
        int due = due(invoice);
        int paid;
        try {
            paid = Integer.parseInt(request.optString("paid_amount"));
        } catch (NumberFormatException e) {
            return failure("Failed", "Enter Payment Amount");
        }
        if (paid > due) {
            return failure("Failed", "Payment Amount can not be greater than the due amount " + due);
        }
        if (paid < 0 || paid == 0 && due > 0) {
            return failure("Failed", "Enter Payment Amount");
        }
        if (request.optString("payment_mode").isEmpty()) {
            return failure("Failed", "Please select Payment Mode");
        }
        JSONArray payments = server.table("payments");
        String paymentId = String.valueOf(payments.length() + 1);
        String path = "files/receipts/receipt_" + invoice.optString("invoice_id") + "_" + paymentId + ".pdf";
        due -= paid;
        invoice.put("due_amounts", String.valueOf(due));
        invoice.put("invoice_status", due == 0 ? "Paid" : "Part Paid");
        invoice.put("payment_intialised_status", "1");
        invoice.put("receipt_path", path);
        payments.put(new JSONObject()
                .put("payment_id", paymentId)
                .put("invoice_id", invoice.optString("invoice_id"))
                .put("hospital_id", invoice.optString("hospital_id"))
                .put("patient_id", invoice.optString("patient_id"))
                .put("appointment_id", invoice.optString("appointment_id"))
                .put("receptionist_id", request.optString("receptionist_id"))
                .put("paid_amount", String.valueOf(paid))
                .put("bill_amount", invoice.optString("bill_amount"))
                .put("due_amount", String.valueOf(due))
                .put("payment_mode", request.optString("payment_mode"))
                .put("payment_type", request.optString("payment_type"))
                .put("payment_date", LocalDate.now().toString())
                .put("receipt_path", path));
        if (due == 0) {
            JSONObject appointment = find(server.table("appointments"), "appointment_id", invoice.optString("appointment_id"));
            if (appointment != null) {
                appointment.put("receipt_path", path);
            }
        }
        server.putFile(path, receipt(invoice, paid, due, request.optString("payment_mode")));
        server.log("receipt " + path + " for invoice " + invoice.optString("invoice_id"));
        return new JSONObject().put("status", "Success").put("message", "Payment Accepted Successfully")
                .put("pdf_path", server.baseUrl() + path);
    }

    /** A one-page PDF listing the invoice's entries and this payment's figures. */
    private static byte[] receipt(JSONObject invoice, int paid, int due, String mode) throws Exception {
        List<String> lines = new ArrayList<>();
        lines.add(invoice.optString("hospital_name") + "  " + invoice.optString("hospital_phone"));
        lines.add(invoice.optString("postal_address"));
        lines.add("Receipt for invoice " + invoice.optString("invoice_number") + " of " + invoice.optString("invoice_created_date"));
        lines.add("Patient: " + invoice.optString("name") + ", " + invoice.optString("age") + " yr, " + invoice.optString("sex"));
        lines.add("Doctor: " + invoice.optString("doctor_name") + " (" + invoice.optString("profile") + ")");
        Object value = invoice.opt("invoice_entries");
        JSONArray entries = value instanceof JSONArray ? (JSONArray) value : new JSONArray(String.valueOf(value));
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            lines.add(entry.optString("sr_no") + ". " + entry.optString("item_desc") + "  " + entry.optString("Fees"));
        }
        lines.add("Total: " + invoice.optString("total_amount") + "  Discount: " + invoice.optString("discount_amount")
                + "  Bill: " + invoice.optString("bill_amount"));
        lines.add("Paid: " + paid + " (" + mode + ")  Due: " + due + "  Status: " + invoice.optString("invoice_status"));
        lines.add("Date: " + LocalDate.now());

        return HospitalServer.pdf(lines);
    }

    /** Nothing is paid on an Unpaid invoice, so all its bill is due. */
    private static int due(JSONObject invoice) {
        return amount(invoice, invoice.optString("invoice_status").equalsIgnoreCase("Unpaid") ? "bill_amount" : "due_amounts");
    }

    private static int amount(JSONObject row, String key) {
        try {
            return Integer.parseInt(row.optString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject failure(String status, String message) throws Exception {
        return new JSONObject().put("status", status).put("message", message);
    }
}
