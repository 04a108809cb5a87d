/*
 * Tests paying an invoice on ActivityPayment, from validation through saving to the receipt.
 * payFirstInvoice() opens invoice 1 from the due list, and most tests then check the backend
 * replacement's payments, invoices and appointments tables or the due list itself.
 * DownloadingManager stands in for Robolectric's DownloadManager in three tests. It fetches the
 * receipt at enqueue, so a real PDF lands on disk and query() reports its outcome. It also records
 * which thread polled, so a test can see that polling stops after a failure.
 */
package com.cyverix.reception;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.cyverix.reception.Activity.ActivityOpenPdfInGoogleDoc;
import com.cyverix.reception.Activity.ActivityPayment;
import com.cyverix.reception.Activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentTest extends BillingTest {

    /**
     * Chains the due list, invoice "1" and the billing screen.
     */
    private ActivityPayment payFirstInvoice() throws Exception {
        return bill(openInvoice(openDueList(), "1"));
    }

    /**
     * The last element of the payments array is the row added most recently.
     */
    private JSONObject lastPayment() throws Exception {
        return server.table("payments").getJSONObject(server.table("payments").length() - 1);
    }

    @Test
    public void savingAFullPaymentRecordsItAndTheInvoiceLeavesTheDueList() throws Exception {
        ActivityPayment payment = payFirstInvoice();
        // The amount field starts at the full bill, 500.
        assertEquals("500", ((EditText) payment.findViewById(R.id.edtPaymentAmt)).getText().toString());
        ((RadioButton) payment.findViewById(R.id.rd_cash)).setChecked(true);
        proceed(payment).findViewById(R.id.linSave).performClick();

        waitForStart(to(MainActivity.class));
        assertEquals("Payment Accepted Successfully", ShadowToast.getTextOfLatestToast());
        JSONObject paid = lastPayment();
        assertEquals("1", paid.getString("invoice_id"));
        assertEquals("500", paid.getString("paid_amount"));
        assertEquals("cash", paid.getString("payment_mode"));
        // The invoice becomes Paid, and its appointment gets the same receipt path as the payment.
        JSONObject invoice = row("invoices", "invoice_id", "1");
        assertEquals("Paid", invoice.getString("invoice_status"));
        assertEquals(paid.getString("receipt_path"), row("appointments", "appointment_id", invoice.getString("appointment_id")).getString("receipt_path"));
        // the list loses the paid invoice, and the patient's next one opens
        ListView list = openDueList();
        // With invoice 1 gone, tapping invoice 2's row starts the next screen with INVOICE_ID "2".
        dueRow(list, "2").performClick();
        assertEquals("2", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("INVOICE_ID"));
    }

    @Test
    public void aPartialPaymentLeavesTheRestDue() throws Exception {
        ActivityPayment payment = payFirstInvoice();
        ((EditText) payment.findViewById(R.id.edtPaymentAmt)).setText("200");
        // The remaining amount updates as the text changes: 500 - 200 = 300.
        assertEquals("300", text(payment.getWindow().getDecorView(), R.id.txtRemainingAmt));
        ((RadioButton) payment.findViewById(R.id.rd_card)).setChecked(true);
        proceed(payment).findViewById(R.id.linSave).performClick();

        waitForStart(to(MainActivity.class));
        assertEquals("Partial", lastPayment().getString("payment_type"));
        ListView list = openDueList();
        View first = dueRow(list, "1");
        // The due list now shows the 300 left, with status "Part Paid".
        assertEquals("300", text(first, R.id.txtDueAmt));
        assertEquals("Part Paid", text(first, R.id.txtInvoiceStatus));
    }

    @Test
    public void aPaymentAnsweredLateIsRecordedOnce() throws Exception {
        // Counted before paying, so the check below is relative to whatever the table already
        // holds.
        int payments = server.table("payments").length();
        answerLate("insert_bill");
        ActivityPayment payment = payFirstInvoice();
        ((EditText) payment.findViewById(R.id.edtPaymentAmt)).setText("200");
        ((RadioButton) payment.findViewById(R.id.rd_card)).setChecked(true);
        proceed(payment).findViewById(R.id.linSave).performClick();
        waitPastTimeout();
        // Exactly one new row after waiting past the timeout, not one per reply or attempt.
        assertEquals(payments + 1, server.table("payments").length());
    }

    @Test
    public void anAmountAboveTheBillOrNoPaymentModeIsRefused() throws Exception {
        int payments = server.table("payments").length();
        ActivityPayment payment = payFirstInvoice();
        EditText amount = (EditText) payment.findViewById(R.id.edtPaymentAmt);
        // 600 is above the 500 bill, so a toast appears at once and Proceed stays hidden.
        amount.setText("600");
        assertEquals("Payment Amount can not be greater than Bill Amount", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, payment.findViewById(R.id.txtProceed).getVisibility());

        // 500 equals the bill and is accepted; the permission is granted so that Proceed gets as
        // far as the payment mode check.
        amount.setText("500");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        payment.findViewById(R.id.txtProceed).performClick();
        waitUntil(() -> "Please select Payment Mode".equals(ShadowToast.getTextOfLatestToast()));
        // No mode was chosen, so no save dialog opens and no payment is written.
        assertNull(saveDialog());
        assertEquals(payments, server.table("payments").length());
    }

    @Test
    public void proceedSeesTheStoragePermissionGrantedAfterTheScreenOpened() throws Exception {
        ActivityPayment payment = payFirstInvoice();
        ((RadioButton) payment.findViewById(R.id.rd_cash)).setChecked(true);
        // The permission has not been granted yet, so the click asks for it with request code 100.
        payment.findViewById(R.id.txtProceed).performClick();
        assertEquals(100, shadowOf(payment).getLastRequestedPermission().requestCode);

        // proceed() is run on the same screen after that request; the dialog showing means the
        // permission is read at click time, not when the screen opened.
        Dialog save = proceed(payment);
        assertTrue(save.isShowing());
    }

    @Test
    @Config(shadows = DownloadingManager.class)
    public void saveAndPrintDownloadsTheReceiptAndOpensIt() throws Exception {
        ActivityPayment payment = payFirstInvoice();
        ((RadioButton) payment.findViewById(R.id.rd_cash_card)).setChecked(true);
        proceed(payment).findViewById(R.id.linSavePrint).performClick();

        // Waits for any started intent whose action is ACTION_VIEW, the hand-off of the receipt to
        // a PDF app.
        Intent view = waitForStart(intent -> Intent.ACTION_VIEW.equals(intent.getAction()));
        assertEquals("application/pdf", view.getType());
        // ISO-8859-1 maps each byte to one char, so binary PDF content compares exactly as a
        // String.
        String receipt = new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), "ISO-8859-1");
        assertTrue(receipt.startsWith("%PDF"));
        // Inside a PDF string, literal parentheses are escaped with a backslash, hence "\\(" in
        // Java.
        assertTrue(receipt.contains("(Paid: 500 \\(cash_card\\)  Due: 0  Status: Paid)"));
        // The stored receipt path is relative: "files/receipts/" plus the downloaded file's name.
        String path = "files/receipts/" + view.getData().getLastPathSegment();
        assertEquals(path, lastPayment().getString("receipt_path"));
        // The copy served by the backend replacement must match the downloaded file byte for byte.
        try (InputStream served = new URL(server.baseUrl() + path).openStream()) {
            assertEquals(receipt, new String(served.readAllBytes(), "ISO-8859-1"));
        }
    }

    @Test
    @Config(shadows = DownloadingManager.class)
    public void withNoPdfAppSaveAndPrintOpensTheReceiptInTheInAppViewer() throws Exception {
        // With checkActivities on, Robolectric fails startActivity for intents that no activity
        // resolves, so the ACTION_VIEW hand-off finds no PDF app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ActivityPayment payment = payFirstInvoice();
        ((RadioButton) payment.findViewById(R.id.rd_cash)).setChecked(true);
        proceed(payment).findViewById(R.id.linSavePrint).performClick();

        // The fallback is the in-app viewer, started with the receipt's full URL in the "pdf"
        // extra.
        Intent intent = waitForStart(to(ActivityOpenPdfInGoogleDoc.class));
        String receipt = server.baseUrl() + lastPayment().getString("receipt_path");
        assertEquals(receipt, intent.getStringExtra("pdf"));
        ActivityOpenPdfInGoogleDoc viewer = Robolectric.buildActivity(ActivityOpenPdfInGoogleDoc.class, intent).setup().get();
        Uri loaded = Uri.parse(shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadedUrl());
        // The WebView loads a page whose "url" query parameter is that same receipt URL.
        assertEquals(receipt, loaded.getQueryParameter("url"));
    }

    @Test
    @Config(shadows = DownloadingManager.class)
    public void aFailedReceiptDownloadEndsItsPolling() throws Exception {
        // Points the receipt at a file the server lacks, so enqueue's fetch throws and the
        // download is marked failed.
        server.on("insert_bill", request -> new JSONObject().put("status", "Success")
                .put("pdf_path", server.baseUrl() + "files/receipts/missing.pdf"));
        ActivityPayment payment = payFirstInvoice();
        ((RadioButton) payment.findViewById(R.id.rd_cash)).setChecked(true);
        proceed(payment).findViewById(R.id.linSavePrint).performClick();

        // Waits until some thread has queried the download status at least once.
        waitUntil(() -> DownloadingManager.poller != null);
        // Gives the polling thread up to 5 s to end; if it is still alive afterwards, polling did
        // not stop on the failed status.
        DownloadingManager.poller.join(5000);
        assertFalse(DownloadingManager.poller.isAlive());
    }

    /**
     * Robolectric's DownloadManager downloads nothing and reports sizes of 0; this one fetches the
     * file to its destination at enqueue and reports it done with its size, or failed with its size
     * unknown, as the real one would. poller is the thread that last queried it.
     */
    @Implements(DownloadManager.class)
    public static class DownloadingManager extends ShadowDownloadManager {
        /**
         * Volatile because it is written on the polling thread and read on the test thread.
         */
        static volatile Thread poller;

        @Implementation
        protected long enqueue(DownloadManager.Request request) {
            // Cleared on each enqueue, so only a query about this download can set it.
            poller = null;
            // The parent registers the request under this id, which query() later resolves with
            // getRequest.
            long id = super.enqueue(request);
            ShadowRequest download = Shadow.extract(request);
            File file = new File(download.getDestination().getPath());
            // Downloads synchronously, so the file is complete before enqueue returns.
            try (InputStream in = new URL(download.getUri().toString()).openStream()) {
                // Creates the destination directory, which may not exist yet in the test file
                // system.
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), in.readAllBytes());
                // Total size and bytes so far are both the file length, so any progress check
                // reads 100 %.
                download.setTotalSize(file.length());
                download.setBytesSoFar(file.length());
                download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (Exception e) {
                // -1 stands for an unknown size on failure; bytes so far keep their earlier value.
                download.setTotalSize(-1);
                download.setStatus(DownloadManager.STATUS_FAILED);
            }
            return id;
        }

        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            // Records the caller, usually the app's polling thread, for
            // aFailedReceiptDownloadEndsItsPolling.
            poller = Thread.currentThread();
            // Only these three columns exist; getColumnIndex returns -1 for any other column a
            // caller asks for.
            MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_STATUS,
                    DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES});
            // One row per requested id, in the order the query lists them.
            for (long id : ((ShadowQuery) Shadow.extract(query)).getIds()) {
                ShadowRequest download = Shadow.extract(getRequest(id));
                cursor.addRow(new Object[]{download.getStatus(), download.getBytesSoFar(), download.getTotalSize()});
            }
            return cursor;
        }
    }
}
