/*
 * Base class for billing tests. Before each test it logs in receptionist 1 of hospital 1. Helpers
 * then take the due-payment path: the home menu, the due list, an invoice's details screen, the
 * payment screen and its save dialog. The expected due rows come from the server's invoices table.
 * Rows are found by their index in that table's order, so openDueList, dueRow and openInvoice all
 * rely on the list keeping the server's order. Replies come from the backend asynchronously, so
 * steps idle or poll the main looper through waitUntil.
 */
package com.cyverix.reception;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyverix.reception.Activity.ActivityInvoiceDetails;
import com.cyverix.reception.Activity.ActivityPayment;
import com.cyverix.reception.Activity.MainActivity;
import com.cyverix.reception.pref.Pref;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * A logged-in receptionist of hospital 1 going through the due-payment screens: due list, invoice,
 * payment.
 */
public abstract class BillingTest extends BackendTest {

    @Before
    public void logIn() {
        Pref.getmInstance(RuntimeEnvironment.getApplication()).setReceptionistId("1");
        Pref.getmInstance(RuntimeEnvironment.getApplication()).setHospitalId("1");
    }

    /**
     * Returns the first row whose key equals the value, or null when none does.
     */
    protected JSONObject row(String table, String key, String value) throws Exception {
        JSONArray rows = server.table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString(key).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * The id must name a TextView under parent, or the cast or the lookup fails.
     */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The ids of hospital 1's invoices with an amount due, in the server's order, which the due list keeps. */
    protected List<String> dueInvoices() throws Exception {
        List<String> ids = new ArrayList<>();
        JSONArray invoices = server.table("invoices");
        for (int i = 0; i < invoices.length(); i++) {
            JSONObject invoice = invoices.getJSONObject(i);
            // A status other than exactly "Paid" counts as due, and other hospitals' invoices are
            // skipped.
            if (invoice.getString("hospital_id").equals("1") && !invoice.getString("invoice_status").equals("Paid")) {
                ids.add(invoice.getString("invoice_id"));
            }
        }
        return ids;
    }

    /** Home, menu "Due payment", until the list holds a row for each due invoice. */
    protected ListView openDueList() throws Exception {
        // The count is read before opening, so the wait knows when loading is done; with no due
        // invoices it passes once an empty adapter is set.
        int rows = dueInvoices().size();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_due_payment);
        // Runs the menu click's posted work before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) home.findViewById(R.id.list_unpaid_apppointmrnt);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /** The due list's row of the invoice. */
    protected View dueRow(ListView list, String invoiceId) throws Exception {
        // The invoice must be due; otherwise indexOf gives -1 and no real row is built.
        return list.getAdapter().getView(dueInvoices().indexOf(invoiceId), null, list);
    }

    protected static Intent waitForStart(Predicate<Intent> wanted) throws InterruptedException {
        // A one-element array lets the lambda hand the match back. Each poll takes the next
        // started intent, so intents that don't match are dropped. If nothing matches within ten
        // seconds, waitUntil's assertion fails.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && wanted.test(next)) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static Predicate<Intent> to(Class<?> activity) {
        // Matches by class name only, so intents with no explicit component never match.
        return intent -> intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName());
    }

    /** Taps the invoice's row in the due list and opens the screen it starts, with its starting snapshot taken. */
    protected ActivityInvoiceDetails openInvoice(ListView list, String invoiceId) throws Exception {
        dueRow(list, invoiceId).performClick();
        // Reads the started intent at once, without waiting, so the row click is expected to start
        // the screen synchronously.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityInvoiceDetails invoice = Robolectric.buildActivity(ActivityInvoiceDetails.class, intent).setup().get();
        // Moves the looper clock 200 ms forward so work posted with short delays runs before the
        // screen is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return invoice;
    }

    /** Taps Bill and opens the payment screen it starts. */
    protected ActivityPayment bill(ActivityInvoiceDetails invoice) throws InterruptedException {
        invoice.findViewById(R.id.txtBill).performClick();
        Intent intent = waitForStart(to(ActivityPayment.class));
        return Robolectric.buildActivity(ActivityPayment.class, intent).setup().get();
    }

    /** With the storage permission granted, taps Proceed until the save dialog shows. */
    protected Dialog proceed(ActivityPayment payment) throws InterruptedException {
        // The grant comes before the single tap, since Proceed is not tapped again while the
        // dialog is awaited.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        payment.findViewById(R.id.txtProceed).performClick();
        waitUntil(() -> saveDialog() != null);
        return saveDialog();
    }

    protected static Dialog saveDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Other dialogs may have been shown; the save dialog is the showing one that holds
            // linSave.
            if (dialog.isShowing() && dialog.findViewById(R.id.linSave) != null) {
                return dialog;
            }
        }
        return null;
    }
}
