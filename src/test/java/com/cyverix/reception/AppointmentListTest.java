/*
 * Robolectric tests that open MainActivity against the test backend of BackendTest and check its
 * appointment list. They cover filtering by tab and by day, the row dialog's call, cancel and
 * counselling actions, the receipt download and its polling, and overlapping refreshes. A request
 * listener set up before each test counts inqueue_appointments events, and tests wait on those
 * counts rather than on time before reading the list. Helpers open the home screen, find server
 * rows by key, draw list rows and confirm a receipt download. Most tests check both the views and
 * the server's tables after an action.
 */
package com.cyverix.reception;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.cyverix.reception.Activity.MainActivity;
import com.cyverix.reception.adapter.AdapterCompleteAppointmentList;
import com.cyverix.reception.fragment.FragmentDuePayment;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.url.BaseUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's appointment list: tabs, days, the in-queue dialog and the receipt download. */
public class AppointmentListTest extends BackendTest {

    /** Replies of inqueue_appointments the app has handled, and those received but maybe not yet handled. */
    private final AtomicInteger dayLoads = new AtomicInteger();
    private final AtomicInteger dayReplies = new AtomicInteger();

    /**
     * Stores both ids before any screen opens, so the requests the screens send carry them.
     */
    @Before
    public void logIn() throws Exception {
        Pref.getmInstance(RuntimeEnvironment.getApplication()).setReceptionistId("1");
        Pref.getmInstance(RuntimeEnvironment.getApplication()).setHospitalId("1");
        // The counters only grow during a test, so the waits compare them against running totals
        // such as 3 or 4.
        requestQueue().addRequestEventListener((request, event) -> {
                    if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().endsWith("inqueue_appointments")) {
                        dayLoads.incrementAndGet();
                    }
                    if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED && request.getUrl().endsWith("inqueue_appointments")) {
                        dayReplies.incrementAndGet();
                    }
                });
    }

    @Test
    public void homeListsTheDaysAppointmentsPerTabAndDay() throws Exception {
        MainActivity home = home();
        ListView list = home.findViewById(R.id.list_enque_appointment);
        // Two appointments are in the queue today; the first row's time is compared with the
        // server's own timestamp, reformatted by shown.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Rahul Deshmukh", text(list, 0, R.id.txtPatientName));
        assertEquals("Dr. Asha Rao", text(list, 0, R.id.txtDoctorName));
        assertEquals(shown(appointment("1")), text(list, 0, R.id.txtDate));
        assertEquals("Sneha Deshmukh", text(list, 1, R.id.txtPatientName));

        // two hours past its time: Late, not in queue
        home.findViewById(R.id.txtLate).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Anil Patil", text(list, 0, R.id.txtPatientName));
        home.findViewById(R.id.txtComplete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // A paid, completed appointment offers its receipt download on the row.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.txtDowloadBill).getVisibility());
        home.findViewById(R.id.txtCancel).performClick();
        assertEquals("Rahul Deshmukh", text(list, 0, R.id.txtPatientName));

        // yesterday: its in-queue appointment comes back missed
        TextView message = home.findViewById(R.id.noRecordMsg);
        home.findViewById(R.id.imgPrevDate).performClick();
        // home already waited for two loads, so loading the day before makes three.
        waitUntil(() -> dayLoads.get() == 3);
        assertEquals("No Record Found", message.getText().toString());
        TextView late = home.findViewById(R.id.txtLate);
        assertEquals("Missed", late.getText().toString());
        late.performClick();
        assertEquals("Sneha Deshmukh", text(list, 0, R.id.txtPatientName));

        // a day with none shows the server's message
        home.findViewById(R.id.imgPrevDate).performClick();
        // One more day back is the fourth load.
        waitUntil(() -> dayLoads.get() == 4);
        assertTrue(message.getText().toString().startsWith("No Appointments Found For "));
        assertEquals(View.VISIBLE, home.findViewById(R.id.txtRecordNotFound).getVisibility());
    }

    @Test
    public void callDialsThePatientAndCancelTakesTheAppointmentOutOfTheQueue() throws Exception {
        MainActivity home = home();
        ListView list = home.findViewById(R.id.list_enque_appointment);
        // Each click draws a new row and opens the info dialog for that appointment.
        row(list, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linCall).performClick();
        // getNextStartedActivity takes the dial intent off the queue, so the later call sees the
        // relaunched home.
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9123456780", dial.getDataString());

        row(list, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linCancelAppointment).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cancel counts as done only once the success toast appears.
        waitUntil(() -> "Appointment Cancelled Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Cancelled", appointment("1").getString("status"));
        Intent again = shadowOf(home).getNextStartedActivity();
        // After a cancel, the list is refreshed by starting MainActivity again, which the test
        // then opens itself.
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());

        ListView reloaded = home(again).findViewById(R.id.list_enque_appointment);
        // Only the other in-queue appointment is left.
        assertEquals(1, reloaded.getAdapter().getCount());
        assertEquals("Sneha Deshmukh", text(reloaded, 0, R.id.txtPatientName));
    }

    @Test
    public void counsellingCompletesTheAppointmentWithAnUnpaidInvoiceOnlyWhereAllowed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = home();
        ListView list = home.findViewById(R.id.list_enque_appointment);

        // Sneha's doctor is only Requested: the option is grey and does nothing
        row(list, 1).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        View counselling = info.findViewById(R.id.linCounselling);
        // The disabled option is drawn with a grey ColorDrawable background.
        assertEquals(0xFFA9A9A9, ((ColorDrawable) counselling.getBackground()).getColor());
        counselling.performClick();
        // No new dialog opened; the latest dialog is still the info dialog.
        assertSame(info, ShadowDialog.getLatestDialog());
        info.dismiss();

        // Rahul's doctor is Granted
        row(list, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linCounselling).performClick();
        // txtOk confirms in the follow-up dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();
        // The completion reply relaunches home, so the start of an activity marks the work as
        // done.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("Completed", appointment("1").getString("status"));
        // Only the chosen appointment is completed; the other stays in the queue.
        assertEquals("Inqueue", appointment("2").getString("status"));
        // The new invoice is unpaid, with its whole fee of 500 still due and listed as its first
        // entry.
        JSONObject invoice = row(server.table("invoices"), "appointment_id", "1");
        assertEquals("Unpaid", invoice.getString("invoice_status"));
        assertEquals("500", invoice.getString("due_amounts"));
        assertEquals("500", invoice.getJSONArray("invoice_entries").getJSONObject(0).getString("Fees"));

        // on the reloaded home it is completed, with no receipt yet
        MainActivity reloaded = home(shadowOf(home).getNextStartedActivity());
        ListView completed = reloaded.findViewById(R.id.list_enque_appointment);
        reloaded.findViewById(R.id.txtComplete).performClick();
        assertEquals(2, completed.getAdapter().getCount());
        // Row order in the completed tab is not assumed, so the row is picked by patient name.
        View rahul = "Rahul Deshmukh".equals(text(completed, 0, R.id.txtPatientName)) ? row(completed, 0) : row(completed, 1);
        assertEquals(View.GONE, rahul.findViewById(R.id.txtDowloadBill).getVisibility());
        // With no receipt yet, the download text is hidden and the arrow shows instead.
        assertEquals(View.VISIBLE, rahul.findViewById(R.id.img_next).getVisibility());
        // its bill is among the due payments
        rahul.performClick();
        // A fragment commit runs later on the main looper, so the looper is drained before the
        // container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reloaded.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof FragmentDuePayment);
    }

    @Test
    public void aPaidAppointmentsReceiptIsDownloadedFromTheServer() throws Exception {
        MainActivity home = home();
        ListView list = home.findViewById(R.id.list_enque_appointment);
        home.findViewById(R.id.txtComplete).performClick();
        View paid = row(list, 0);
        // storage allowed after the row was drawn: the first tap asks to download
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        paid.performClick();
        assertEquals("Sure you want to Download Receipt?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the Yes button posted, which hands the download to the DownloadManager.
        shadowOf(Looper.getMainLooper()).idle();

        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request reached the DownloadManager.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        Cursor request = downloads.query(new DownloadManager.Query());
        request.moveToFirst();
        String uri = request.getString(request.getColumnIndex(DownloadManager.COLUMN_URI));
        // The receipt of appointment 4 is fetched from the image base URL plus its stored path.
        assertEquals(BaseUrl.BASE_URL_IMG + "files/receipts/receipt_4.pdf", uri);
        // Reads the file straight from the test server and checks that it starts with the PDF
        // header.
        try (InputStream in = new URL(uri).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.US_ASCII).startsWith("%PDF"));
        }
    }

    @Test
    @Config(shadows = PaymentTest.DownloadingManager.class)
    public void anEmptyReceiptIsOpenedOnceDownloaded() throws Exception {
        // A zero-byte receipt still counts as a finished download.
        server.putFile("files/receipts/receipt_4.pdf", new byte[0]);
        MainActivity home = home();
        confirmReceiptDownload(home);
        // The receipt opens only after its download ends, so the test waits for the started
        // intent.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("application/pdf", shadowOf(home).getNextStartedActivity().getType());
    }

    @Test
    @Config(shadows = PaymentTest.DownloadingManager.class)
    public void aFailedReceiptDownloadEndsItsPolling() throws Exception {
        // A receipt path with no file behind it makes the download fail.
        appointment("4").put("receipt_path", "files/receipts/missing.pdf");
        Dialog spinner = confirmReceiptDownload(home());
        // Passes only once the spinner is closed and no thread is still in the list adapter's
        // code.
        waitUntil(() -> !spinner.isShowing() && !polling());
    }

    @Test
    public void removingAReceiptDownloadBeforeItEndsClosesTheSpinner() throws Exception {
        // Robolectric's own DownloadManager never finishes a download
        Dialog spinner = confirmReceiptDownload(home());
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor started = downloads.query(new DownloadManager.Query());
        started.moveToFirst();
        // Removing the download by its id is the only way it ends here, and the spinner must still
        // close.
        downloads.remove(started.getLong(started.getColumnIndex(DownloadManager.COLUMN_ID)));
        waitUntil(() -> !spinner.isShowing() && !polling());
    }

    @Test
    public void twoOverlappingLoadsListEachAppointmentOnce() throws Exception {
        MainActivity home = home();
        // The refresh listener is private to SwipeRefreshLayout, so it is read by reflection and
        // called directly, as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener)
                listener.get(home.findViewById(R.id.swiperefresh));
        // a pull to refresh, and another before the first is shown: both replies are in before either is handled
        refresh.onRefresh();
        refresh.onRefresh();
        // Sleeps in short steps for up to ten seconds until both refresh replies are in: two from
        // opening plus two refreshes make four. On timeout, the wait below still decides the
        // outcome.
        long end = System.currentTimeMillis() + 10000;
        while (dayReplies.get() < 4 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        waitUntil(() -> dayLoads.get() == 4);
        ListView list = home.findViewById(R.id.list_enque_appointment);
        // Still two in-queue rows and one late row, so no appointment is listed twice.
        assertEquals(2, list.getAdapter().getCount());
        home.findViewById(R.id.txtLate).performClick();
        assertEquals(1, list.getAdapter().getCount());
    }

    private MainActivity home() throws InterruptedException {
        return home(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Opens home and waits until both of its loads of the day (on create and on resume) are shown. */
    private MainActivity home(Intent intent) throws InterruptedException {
        // Counting from the current total lets a test open a second home after the first.
        int before = dayLoads.get();
        // setup takes the activity through resume, so both loads of the day start here.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitUntil(() -> dayLoads.get() == before + 2);
        return home;
    }

    private JSONObject appointment(String id) throws JSONException {
        return row(server.table("appointments"), "appointment_id", id);
    }

    /**
     * Throws AssertionError naming the key and value when no row matches, so the test fails at the
     * lookup.
     */
    private static JSONObject row(JSONArray table, String key, String value) throws JSONException {
        for (int i = 0; i < table.length(); i++) {
            if (table.getJSONObject(i).optString(key).equals(value)) {
                return table.getJSONObject(i);
            }
        }
        throw new AssertionError("no row with " + key + " " + value);
    }

    /** The row's date as the list shows it: dd/MM/yyyy hh:mm AM. */
    private static String shown(JSONObject appointment) throws Exception {
        // Locale.US makes the AM/PM marker parse and print the same whatever the default locale
        // is; the server's stamp is reread and printed in the list's pattern.
        SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd hh:mm a", java.util.Locale.US);
        return new SimpleDateFormat("dd/MM/yyyy hh:mm a", java.util.Locale.US).format(stamp.parse(appointment.getString("timestamp")));
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row on each call, so calls never share
        // a view.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** With storage allowed, asks for the completed tab's receipt and says Yes; returns the download's spinner. */
    private static Dialog confirmReceiptDownload(MainActivity home) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.txtComplete).performClick();
        row(home.findViewById(R.id.list_enque_appointment), 0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so the download starts and its spinner becomes the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Whether a thread still runs the completed list's code, i.e. polls a download. */
    private static boolean polling() {
        // Matching on the name prefix also covers the adapter's nested and anonymous classes,
        // whose names start with the outer class name followed by a $.
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(AdapterCompleteAppointmentList.class.getName())));
    }
}
