/*
 * The backend replacement's collection reports: totals, trend points and the CSV export, computed
 * from the hospital's bills (table "invoices") and the payments taken on them (table "payments").
 * A request names a range by "invoice_startdate"/"invoice_enddate" (dd-MM-yyyy, yyyy-MM-dd or
 * d-M-yyyy) or by "month" ("jan,2026", or "sept" alone for this year).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class Collection {

    static final List<String> MONTHS = Arrays.asList("jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sept", "oct", "nov", "dec");

    /** A request the reports cannot answer: its message goes back with status Failed. */
    static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    public static void register(HospitalServer server) throws JSONException {
        on(server, "get_collection_reports", request -> {
            LocalDate[] range = range(request);
            List<JSONObject> bills = within(server.table("invoices"), request, "invoice_created_date", range);
            List<JSONObject> payments = within(server.table("payments"), request, "payment_date", range);
            if (bills.isEmpty() && payments.isEmpty()) {
                throw new Refused("No Record Found");
            }
            double billed = 0, due = 0, paid = 0, cash = 0, card = 0, cardAndCash = 0;
            for (JSONObject bill : bills) {
                billed += amount(bill, "bill_amount");
                // nothing is paid yet on an Unpaid bill, so all of it is due
                due += amount(bill, bill.optString("invoice_status").equalsIgnoreCase("Unpaid") ? "bill_amount" : "due_amounts");
            }
            for (JSONObject payment : payments) {
                double value = amount(payment, "paid_amount");
                paid += value;
                switch (payment.optString("payment_mode")) {
                    case "cash": cash += value; break;
                    case "card": card += value; break;
                    case "cash_card": cardAndCash += value; break;
                }
            }
            return new JSONObject().put("status", "Success").put("user", new JSONObject()
                    .put("paid_amount", money(paid)).put("bill_amount", money(billed)).put("due_amount", money(due))
                    .put("amount_cash", money(cash)).put("amount_card", money(card))
                    .put("amount_cardandcash", money(cardAndCash)));
        });

        on(server, "get_collection_reports_bygraph", request -> {
            if (request.optString("invoice_startdate").trim().isEmpty()) {
                throw new Refused("Please select a date");
            }
            LocalDate day = date(request.getString("invoice_startdate"));
            return perDay(within(server.table("payments"), request, "payment_date", new LocalDate[]{day, day}), "amount_cash");
        });

        on(server, "get_collection_reports_bygraph_daterange", request ->
                perDay(within(server.table("payments"), request, "payment_date", range(request)), "amount"));

        on(server, "get_collection_report_by_csv", request -> {
            List<JSONObject> payments = within(server.table("payments"), request, "payment_date", range(request));
            if (payments.isEmpty()) {
                throw new Refused("No Record Found");
            }
            payments.sort((a, b) -> a.optString("payment_date").compareTo(b.optString("payment_date")));
            StringBuilder csv = new StringBuilder("Date,Invoice ID,Payment Mode,Amount Paid\n");
            for (JSONObject payment : payments) {
                csv.append(day(payment, "payment_date")).append(',').append(cell(payment.optString("invoice_id")))
                        .append(',').append(cell(payment.optString("payment_mode")))
                        .append(',').append(money(amount(payment, "paid_amount"))).append('\n');
            }
            return new JSONObject().put("status", "Success")
                    .put("message", payments.size() + " payments").put("csv", csv.toString());
        });
    }

    private static void on(HospitalServer server, String name, HospitalServer.Endpoint endpoint) {
        server.on(name, request -> {
            try {
                return endpoint.reply(request);
            } catch (Refused refused) {
                return new JSONObject().put("status", "Failed").put("message", refused.getMessage());
            }
        });
    }

    /** The first and last day the request asks for. */
    static LocalDate[] range(JSONObject request) throws Refused {
        String month = request.optString("month").trim().toLowerCase(Locale.ENGLISH);
        if (!month.isEmpty()) {
            String[] parts = month.split(",");
            int index = MONTHS.indexOf(parts[0].trim());
            if (index < 0 || parts.length > 2 || (parts.length == 2 && !parts[1].trim().matches("\\d{4}"))) {
                throw new Refused("Invalid month " + month);
            }
            int year = parts.length == 2 ? Integer.parseInt(parts[1].trim()) : LocalDate.now().getYear();
            LocalDate first = LocalDate.of(year, index + 1, 1);
            return new LocalDate[]{first, first.withDayOfMonth(first.lengthOfMonth())};
        }
        String from = request.optString("invoice_startdate").trim();
        String to = request.optString("invoice_enddate").trim();
        if (from.isEmpty() || to.isEmpty()) {
            throw new Refused("Please select From and To date");
        }
        LocalDate start = date(from);
        LocalDate end = date(to);
        if (end.isBefore(start)) {
            throw new Refused("From date is after To date");
        }
        return new LocalDate[]{start, end};
    }

    /** dd-MM-yyyy or d-M-yyyy, or yyyy-MM-dd. */
    static LocalDate date(String text) throws Refused {
        String pattern = text.trim().matches("\\d{4}-.*") ? "uuuu-M-d" : "d-M-uuuu";
        try {
            return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern(pattern).withResolverStyle(ResolverStyle.STRICT));
        } catch (DateTimeParseException e) {
            throw new Refused("Invalid date " + text);
        }
    }

    /** The request's hospital's rows whose date (yyyy-MM-dd...) under dateKey lies in the range. */
    private static List<JSONObject> within(JSONArray table, JSONObject request, String dateKey, LocalDate[] range) {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < table.length(); i++) {
            JSONObject row = table.optJSONObject(i);
            if (row == null || !row.optString("hospital_id").equals(request.optString("hospital_id"))
                    || row.optString(dateKey).length() < 10) {
                continue;
            }
            LocalDate day = LocalDate.parse(day(row, dateKey));
            if (!day.isBefore(range[0]) && !day.isAfter(range[1])) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** One point per day with payments, the day's total under amountKey, in date order. */
    private static JSONObject perDay(List<JSONObject> payments, String amountKey) throws Exception {
        if (payments.isEmpty()) {
            throw new Refused("No Record Found");
        }
        Map<String, Double> days = new TreeMap<>();
        for (JSONObject payment : payments) {
            days.merge(day(payment, "payment_date"), amount(payment, "paid_amount"), Double::sum);
        }
        JSONArray user = new JSONArray();
        for (Map.Entry<String, Double> day : days.entrySet()) {
            user.put(new JSONObject().put(amountKey, money(day.getValue())).put("invoice_created_date", day.getKey()));
        }
        return new JSONObject().put("status", "Success").put("user", user);
    }

    private static String day(JSONObject row, String dateKey) {
        return row.optString(dateKey).substring(0, 10);
    }

    private static double amount(JSONObject row, String key) {
        String value = row.optString(key).trim();
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    static String money(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.ENGLISH, "%.2f", value);
    }

    private static String cell(String value) {
        return value.contains(",") || value.contains("\"") ? "\"" + value.replace("\"", "\"\"") + "\"" : value;
    }
}
