/*
 * Drives the due-payment flow in Robolectric and checks both the rendered views and the invoice
 * rows the backend stores. Each screen test opens the due list with helpers inherited from
 * BillingTest and opens invoice 1 from it. It then edits fees or the discount and reads text views
 * by id, or reads the stored row through row(). The steps run in order because the invoice screen
 * recomputes its totals after every field change. The last test checks InvoiceEntry equality and
 * hashing directly, without any screen.
 */
package com.cyverix.reception;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyverix.reception.Activity.ActivityInvoiceDetails;
import com.cyverix.reception.Activity.ActivityPayment;
import com.cyverix.reception.model.InvoiceEntry;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DuePaymentTest extends BillingTest {

    @Test
    public void dueListShowsUnpaidInvoicesAndAsksToPayTheEarlierOneFirst() throws Exception {
        // Rahul Deshmukh's invoices 1 and 2 are due, 1 the earlier
        ListView list = openDueList();
        // Row for invoice 1; the expected date is derived from the stored invoice_created_date,
        // taking its first 10 characters and reformatting them as dd/MM/yyyy, so no date is
        // hard-coded.
        View first = dueRow(list, "1");
        assertEquals("Rahul Deshmukh", text(first, R.id.txtPatientName));
        assertEquals("M", text(first, R.id.txtPatientGender));
        assertEquals("500", text(first, R.id.txtDueAmt));
        assertEquals("Unpaid", text(first, R.id.txtInvoiceStatus));
        assertEquals(LocalDate.parse(row("invoices", "invoice_id", "1").getString("invoice_created_date").substring(0, 10))
                .format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), text(first, R.id.txtInvoiceDate));

        // Tapping the later due invoice must only raise the alert and start no activity; the alert
        // is dismissed with its positive button before the earlier row is tapped.
        dueRow(list, "2").performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Kindly Complete previous due amount first for the same patient", shadowOf(alert).getMessage());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The earlier invoice opens the details screen, and the INVOICE_ID extra names which
        // invoice it shows.
        first.performClick();
        Intent invoice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityInvoiceDetails.class.getName(), invoice.getComponent().getClassName());
        assertEquals("1", invoice.getStringExtra("INVOICE_ID"));
    }

    @Test
    public void invoiceShowsItsEntriesAndAnEditedFeeGoesToTheBill() throws Exception {
        ActivityInvoiceDetails invoice = openInvoice(openDueList(), "1");
        LinearLayout rows = (LinearLayout) invoice.findViewById(R.id.container);
        // The fee edits in these tests all target the container child at index 1.
        assertEquals(2, rows.getChildCount());
        assertEquals("Dressing", text(rows.getChildAt(1), R.id.txtDescrption));
        // The other entries sum to 400 (see the fee test below), so the second fee starts at 150:
        // txtTotal 400 + 150 = 550, and txtTotalAmt 500 means a discount of 50 already applies.
        assertEquals("500", text(invoice.getWindow().getDecorView(), R.id.txtTotalAmt));
        assertEquals("550", text(invoice.getWindow().getDecorView(), R.id.txtTotal));
        assertEquals("500", text(invoice.getWindow().getDecorView(), R.id.txtDueAmt));

        // typed key by key, the fee keeps one watcher of the screen's and the totals follow
        EditText fee = (EditText) rows.getChildAt(1).findViewById(R.id.edtFees);
        // Clearing and then appending one key at a time fires the text-change callbacks after each
        // key (2, 25, 250); the count below checks that after all of them the field still carries
        // exactly one watcher from the invoice screen.
        fee.setText("");
        for (char key : "250".toCharArray()) {
            fee.append(String.valueOf(key));
        }
        // With the fee at 250, txtTotal would be 400 + 250 = 650 and txtTotalAmt 650 − 50 = 600.
        assertEquals("600", text(invoice.getWindow().getDecorView(), R.id.txtTotalAmt));
        assertEquals(1, invoiceWatchers(fee));
        // The stored row is read only after billing, so the edited amounts must have been saved by
        // then: bill_amount 600 and total_amount 650 keep the same 50 gap.
        ActivityPayment payment = bill(invoice);

        assertEquals("600", text(payment.getWindow().getDecorView(), R.id.txtTotalAmt));
        JSONObject stored = row("invoices", "invoice_id", "1");
        assertEquals("600", stored.getString("bill_amount"));
        assertEquals("650", stored.getString("total_amount"));
        assertEquals("250", stored.getJSONArray("invoice_entries").getJSONObject(1).getString("Fees"));
    }

    /** The watchers the invoice screen has put on the field. */
    private static long invoiceWatchers(TextView field) throws Exception {
        // Reads TextView's private mListeners list by reflection and counts only entries whose
        // class name starts with ActivityInvoiceDetails's name, so its inner and anonymous classes
        // count and watchers from any other class are ignored.
        Field listeners = TextView.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        return ((List<?>) listeners.get(field)).stream()
                .filter(watcher -> watcher.getClass().getName().startsWith(ActivityInvoiceDetails.class.getName())).count();
    }

    @Test
    public void discountAboveTheBillHidesTheBillButtonAndWarns() throws Exception {
        ActivityInvoiceDetails invoice = openInvoice(openDueList(), "1");
        ((EditText) invoice.findViewById(R.id.edtDiscountAmt)).setText("700");
        // A discount of 700 exceeds the 550 in fees, so the screen warns, hides the Bill button
        // and shows 0 instead of a negative amount.
        assertEquals("Please enter valid discount amount", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, invoice.findViewById(R.id.txtBill).getVisibility());
        assertEquals("0", text(invoice.getWindow().getDecorView(), R.id.txtTotalAmt));
    }

    @Test
    public void aFeeEditUnderAValidOrClearedDiscountKeepsTheBillButton() throws Exception {
        ActivityInvoiceDetails invoice = openInvoice(openDueList(), "1");
        View screen = invoice.getWindow().getDecorView();
        EditText discount = (EditText) invoice.findViewById(R.id.edtDiscountAmt);
        EditText fee = (EditText) ((LinearLayout) invoice.findViewById(R.id.container)).getChildAt(1).findViewById(R.id.edtFees);
        discount.setText("300");
        fee.setText("100"); // fees 400 + 100, less 300
        assertEquals("200", text(screen, R.id.txtTotalAmt));
        assertEquals("500", text(screen, R.id.txtTotal));
        assertEquals(View.VISIBLE, invoice.findViewById(R.id.txtBill).getVisibility());

        // With the discount cleared and the fee at 150, both totals are 400 + 150 = 550, and an
        // empty discount must leave Bill visible.
        discount.setText("");
        fee.setText("150");
        assertEquals("550", text(screen, R.id.txtTotalAmt));
        assertEquals("550", text(screen, R.id.txtTotal));
        assertEquals(View.VISIBLE, invoice.findViewById(R.id.txtBill).getVisibility());
    }

    @Test
    public void aBillBelowWhatIsAlreadyPaidIsRefusedByTheServer() throws Exception {
        // Part Paid with 200 due means 300 of the 500 bill is already paid; the 300 discount below
        // brings the bill to 550 − 300 = 250, under what was paid.
        row("invoices", "invoice_id", "1").put("invoice_status", "Part Paid").put("due_amounts", "200");
        ActivityInvoiceDetails invoice = openInvoice(openDueList(), "1");
        assertEquals("200", text(invoice.getWindow().getDecorView(), R.id.txtDueAmt));
        ((EditText) invoice.findViewById(R.id.edtDiscountAmt)).setText("300");
        invoice.findViewById(R.id.txtBill).performClick();

        // The refusal arrives asynchronously, so this polls; String.valueOf turns a missing toast
        // into the text "null" instead of failing on null.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("already paid (300)"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The refused bill leaves the stored bill_amount at its earlier 500.
        assertEquals("500", row("invoices", "invoice_id", "1").getString("bill_amount"));
    }

    @Test
    public void invoiceEntriesWithTheSameIdAreEqualAndNothingElseIs() {
        InvoiceEntry entry = new InvoiceEntry();
        entry.setID(0);
        InvoiceEntry same = new InvoiceEntry();
        same.setID(0);
        // equals must reject null and other types, and an entry with an equal ID must be found in
        // a HashSet, which also needs hashCode to agree with equals.
        assertFalse(entry.equals(null));
        assertFalse(entry.equals("0"));
        assertTrue(new HashSet<>(Collections.singleton(entry)).contains(same));
    }
}
