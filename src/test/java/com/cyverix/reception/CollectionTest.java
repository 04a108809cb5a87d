/*
 * Drives the collection screens against the test backend: it opens the collection section from the
 * main menu, switches between the day, week, month and range tabs, and checks the amounts they
 * show. Where a total depends on the backend's rows, the expected value is recomputed from its
 * payments and invoices tables by paid, payments, labels and assertDayTotals rather than written
 * as a fixed number. Replies arrive asynchronously, so shows and chart poll until a tab or chart
 * screen carries the expected text or data before anything is read from it. Chart screens, the CSV
 * export and server refusals are checked in the same way.
 */
package com.cyverix.reception;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyverix.reception.Activity.ActivityCollectionMonthWise;
import com.cyverix.reception.Activity.ActivityCollectionRange;
import com.cyverix.reception.Activity.ActivityCollectionReportDayWise;
import com.cyverix.reception.Activity.ActivityCollectionWeek;
import com.cyverix.reception.Activity.ActivityDownloadReport;
import com.cyverix.reception.Activity.MainActivity;
import com.cyverix.reception.fragment.FragmentCollection;
import com.cyverix.reception.fragment.FragmentDay;
import com.cyverix.reception.fragment.FragmentMonth;
import com.cyverix.reception.fragment.FragmentRange;
import com.cyverix.reception.fragment.FragmentWeek;
import com.cyverix.reception.pref.Pref;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CollectionTest extends BackendTest {

    /**
     * The four chart screens. The tests that build each screen directly, with no tab tap, loop
     * over this list.
     */
    private static final List<Class<? extends android.app.Activity>> CHARTS = Arrays.asList(ActivityCollectionReportDayWise.class,
            ActivityCollectionWeek.class, ActivityCollectionMonthWise.class, ActivityCollectionRange.class);
    /**
     * Indexed by month value minus one in labels(). The tests expect the chart screens to use
     * exactly these forms, so "July" and "Sept" are not cut to three letters.
     */
    private static final String[] LABEL_MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "July", "Aug", "Sept", "Oct", "Nov", "Dec"};
    /**
     * JUnit builds a new instance for each test, so every date a test compares is taken from the
     * same day, even if the clock passes midnight during the run.
     */
    private final LocalDate today = LocalDate.now();
    /**
     * The last day of the current month, for example day 30 in a 30-day month. It is the upper
     * bound for month totals and labels.
     */
    private final LocalDate monthEnd = today.withDayOfMonth(today.lengthOfMonth());

    /**
     * Runs before each test, so the screens act as receptionist 1 of hospital 1. That is the
     * hospital whose rows payments() and assertDayTotals() count.
     */
    @Before
    public void logIn() {
        Pref.getmInstance(RuntimeEnvironment.getApplication()).setReceptionistId("1");
        Pref.getmInstance(RuntimeEnvironment.getApplication()).setHospitalId("1");
    }

    @Test
    public void eachTabShowsItsTotals() throws Exception {
        MainActivity home = openCollection();
        // The day tab opens on today. The expected text keeps the leading space of " Rs." exactly
        // as the tab shows it.
        View day = shows(home, FragmentDay.class, R.id.txtCollectedAmt, " Rs." + paid(today, today));
        assertDayTotals(day, today);
        // The test keeps reading the same day view after this tap, so the tab is expected to
        // update in place rather than be replaced.
        day.findViewById(R.id.imgPrevDate).performClick();
        shows(home, FragmentDay.class, R.id.txtCollectedAmt, " Rs." + paid(today.minusDays(1), today.minusDays(1)));
        // The tab shows the date zero-padded as dd-MM-yyyy, unlike the range fields, which show it
        // unpadded.
        assertEquals(today.minusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(day, R.id.txtCurrentDate));
        assertDayTotals(day, today.minusDays(1));

        home.findViewById(R.id.linearWeek).performClick();
        // Weeks run Sunday to Saturday. previousOrSame keeps today when today is a Sunday.
        LocalDate sunday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        View week = shows(home, FragmentWeek.class, R.id.txtCollectedAmt, " Rs." + paid(sunday, sunday.plusDays(6)));
        // The next week lies in the future. The test expects it to hold no payments, so the tab
        // shows its no-record message instead of a total.
        week.findViewById(R.id.imgNextWeek).performClick();
        shows(home, FragmentWeek.class, R.id.noRecordMsg, "No Record Found");

        // The row is added before the month tab loads, so it is already in the table when the
        // picker's request for last March is sent.
        addPayment(LocalDate.of(today.getYear() - 1, 3, 10), "250", "card");
        home.findViewById(R.id.linearMonth).performClick();
        View month = shows(home, FragmentMonth.class, R.id.txtCollectedAmt, " Rs." + paid(today.withDayOfMonth(1), monthEnd));
        month.findViewById(R.id.linearMonth).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // "<" steps the picker back one year, then "Mar" picks March. clickText searches the
        // dialog's whole view tree for a TextView with that exact text.
        clickText(picker.getWindow().getDecorView(), "<");
        clickText(picker.getWindow().getDecorView(), "Mar");
        ((AlertDialog) picker).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the payment added above is expected in that month. This assumes the backend holds
        // no other hospital 1 payments for last March.
        shows(home, FragmentMonth.class, R.id.txtCollectedAmt, " Rs.250");
        assertEquals("Mar", text(month, R.id.txtMonth));

        home.findViewById(R.id.linearRange).performClick();
        // Before any query the range tab only shows its "Go" button text. shows waits on that text
        // to know the range tab is in place.
        View range = shows(home, FragmentRange.class, R.id.txtDateRange, "Go");
        pickDate(range.findViewById(R.id.txtFrom), today.minusDays(2));
        pickDate(range.findViewById(R.id.txtTo), today);
        range.findViewById(R.id.txtDateRange).performClick();
        // The range includes both ends, so this covers three days: today, yesterday and the day
        // before.
        shows(home, FragmentRange.class, R.id.txtCollectedAmt, " Rs." + paid(today.minusDays(2), today));
    }

    @Test
    public void eachGraphLinkDrawsOnePointPerDayWithPayments() throws Exception {
        MainActivity home = openCollection();
        LocalDate yesterday = today.minusDays(1);
        View day = shows(home, FragmentDay.class, R.id.txtCollectedAmt, " Rs." + paid(today, today));
        // The day is moved to yesterday before tapping the graph, so the chart must follow the
        // shown day and not today.
        day.findViewById(R.id.imgPrevDate).performClick();
        shows(home, FragmentDay.class, R.id.txtCollectedAmt, " Rs." + paid(yesterday, yesterday));
        day.findViewById(R.id.txtCollectionGraph).performClick();
        LineData dayChart = chart(ActivityCollectionReportDayWise.class, home);
        assertEquals(labels(yesterday, yesterday), dayChart.getXVals());
        // The first point's value must equal yesterday's total. The delta of 0 requires an exact
        // float match.
        assertEquals(Float.parseFloat(paid(yesterday, yesterday)), dayChart.getDataSet().getEntries().get(0).getVal(), 0);

        home.findViewById(R.id.linearWeek).performClick();
        LocalDate sunday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        shows(home, FragmentWeek.class, R.id.txtCollectedAmt, " Rs." + paid(sunday, sunday.plusDays(6))).findViewById(R.id.txtCollectionGraph).performClick();
        assertEquals(labels(sunday, sunday.plusDays(6)), chart(ActivityCollectionWeek.class, home).getXVals());

        home.findViewById(R.id.linearMonth).performClick();
        shows(home, FragmentMonth.class, R.id.txtCollectedAmt, " Rs." + paid(today.withDayOfMonth(1), monthEnd)).findViewById(R.id.txtCollectionGraph).performClick();
        LineData monthChart = chart(ActivityCollectionMonthWise.class, home);
        assertEquals(labels(today.withDayOfMonth(1), monthEnd), monthChart.getXVals());
        // Summing every point and comparing with the month total checks that no payment is dropped
        // or counted twice across the points.
        float sum = 0;
        for (Entry entry : monthChart.getDataSet().getEntries()) {
            sum += entry.getVal();
        }
        assertEquals(Float.parseFloat(paid(today.withDayOfMonth(1), monthEnd)), sum, 0);

        home.findViewById(R.id.linearRange).performClick();
        View range = shows(home, FragmentRange.class, R.id.txtDateRange, "Go");
        pickDate(range.findViewById(R.id.txtFrom), today.minusDays(2));
        pickDate(range.findViewById(R.id.txtTo), today);
        // Go is never pressed here. The graph link is expected to use the picked dates directly.
        range.findViewById(R.id.txtCollectionGraph).performClick();
        assertEquals(labels(today.minusDays(2), today), chart(ActivityCollectionRange.class, home).getXVals());
    }

    @Test
    public void theDayTabAsksForTodayAndGraphsItYearFirstAsTheOtherDaysAre() throws Exception {
        // The handler echoes the requested start and end dates in a Failed message. The no-record
        // text therefore shows which dates the day tab asked for.
        server.on("get_collection_reports", request -> new JSONObject().put("status", "Failed")
                .put("message", request.getString("invoice_startdate") + " to " + request.getString("invoice_enddate")));
        MainActivity home = openCollection();
        // LocalDate.toString gives yyyy-MM-dd, so the request must carry today year-first.
        View day = shows(home, FragmentDay.class, R.id.noRecordMsg, today + " to " + today);
        day.findViewById(R.id.txtCollectionGraph).performClick();
        // getNextStartedActivity returns the chart intent started by the tap. Its graph_date extra
        // must be year-first like the request.
        assertEquals(today.toString(), shadowOf(home).getNextStartedActivity().getStringExtra("graph_date"));
    }

    @Test
    public void aWeekTabMarkedVisibleBeforeItsViewIsMadeAsksOnceShown() throws Exception {
        MainActivity home = openCollection();
        FragmentWeek week = new FragmentWeek();
        // The hint is set while the fragment still has no view. The test checks that the tab still
        // loads its week once its view exists.
        week.setUserVisibleHint(true);
        ((FragmentCollection) home.getSupportFragmentManager().findFragmentById(R.id.main_container)).replaceInCollectionFragmnet(week);
        LocalDate sunday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        shows(home, FragmentWeek.class, R.id.txtCollectedAmt, " Rs." + paid(sunday, sunday.plusDays(6)));
    }

    @Test
    public void aChartWhoseDataArrivesAfterItStartedIsDrawnAgain() throws Exception {
        // An array holds the latch so the handler lambdas, which need an effectively final
        // variable, see the new latch each loop pass installs.
        CountDownLatch[] held = new CountDownLatch[1];
        JSONObject reply = graphReply("250");
        // Each handler blocks until the latch is counted down, for at most 10 s. If await times
        // out the handler returns null instead of the reply.
        server.on("get_collection_reports_bygraph", request -> held[0].await(10, TimeUnit.SECONDS) ? reply : null);
        server.on("get_collection_reports_bygraph_daterange", request -> held[0].await(10, TimeUnit.SECONDS) ? reply : null);
        for (Class<? extends android.app.Activity> type : CHARTS) {
            held[0] = new CountDownLatch(1);
            // setup takes the screen through create, start and resume while the handler is still
            // blocked, so the data can only arrive afterwards.
            LineChart chart = Robolectric.buildActivity(type).setup().get().findViewById(R.id.chart_line);
            // The invalidation flag is cleared after setup. A later true can then only come from
            // the screen redrawing once the data arrives.
            shadowOf(chart).clearWasInvalidated();
            held[0].countDown();
            waitUntil(() -> chart.getData() != null);
            // The screen's simple name is the failure message, so a failure tells which of the
            // four screens did not redraw.
            assertTrue(type.getSimpleName(), shadowOf(chart).wasInvalidated());
        }
    }

    @Test
    public void aDayWithoutAnAmountLeavesTheChartEmpty() throws Exception {
        // The amount is JSON null under both keys. Every chart screen must then leave its chart
        // without data.
        JSONObject reply = graphReply(null);
        server.on("get_collection_reports_bygraph", request -> reply);
        server.on("get_collection_reports_bygraph_daterange", request -> reply);
        for (Class<? extends android.app.Activity> type : CHARTS) {
            LineChart chart = Robolectric.buildActivity(type).setup().get().findViewById(R.id.chart_line);
            // the reply comes back within this time
            long end = System.currentTimeMillis() + 500;
            // waitUntil is called with an always-true condition every 20 ms for 500 ms. The null
            // check therefore comes only after the reply window has passed, not at once.
            while (System.currentTimeMillis() < end) {
                waitUntil(() -> true);
                Thread.sleep(20);
            }
            assertNull(type.getSimpleName(), chart.getData());
        }
    }

    /** A graph reply of one day today, with the amount under both keys the chart screens read. */
    private JSONObject graphReply(String amount) throws Exception {
        // JSONObject.NULL is used because org.json's put with a Java null removes the key instead
        // of storing a null value.
        Object value = amount == null ? JSONObject.NULL : amount;
        // One row dated today in yyyy-MM-dd form. It is read through "amount" by some screens and
        // "amount_cash" by others.
        return new JSONObject().put("status", "Success").put("user", new JSONArray().put(new JSONObject()
                .put("amount", value).put("amount_cash", value).put("invoice_created_date", today.toString())));
    }

    @Test
    public void exportSavesTheRangesPaymentsAsCsv() throws Exception {
        MainActivity home = openCollection();
        shows(home, FragmentDay.class, R.id.txtCollectedAmt, " Rs." + paid(today, today));
        // open() asserts that the next started screen is the download report, then builds it with
        // that same intent.
        home.findViewById(R.id.fab_export_report).performClick();
        ActivityDownloadReport report = open(ActivityDownloadReport.class, home);
        // The storage permission is granted before the download tap, so the save is not held up by
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pickDate(report.findViewById(R.id.txtFrom), today.minusDays(2));
        pickDate(report.findViewById(R.id.txtTo), today);
        report.findViewById(R.id.btnDownload).performClick();
        TextView path = report.findViewById(R.id.txtReportPath);
        waitUntil(() -> path.getText().toString().startsWith("Report saved to "));
        // The saved path is whatever follows the "Report saved to " prefix in the status text.
        File file = new File(path.getText().toString().substring("Report saved to ".length()));
        assertTrue(file.getParentFile().getPath().endsWith("Download"));

        // The list is copied into an ArrayList, so the header can be removed before the data rows
        // are compared.
        List<String> rows = new ArrayList<>(Files.readAllLines(file.toPath()));
        assertEquals("Date,Invoice ID,Payment Mode,Amount Paid", rows.remove(0));
        List<String> expected = new ArrayList<>();
        for (JSONObject p : payments(today.minusDays(2), today)) {
            // Each expected row is built from the stored strings as they are: the full
            // payment_date, invoice id, mode and amount, joined by commas.
            expected.add(p.getString("payment_date") + "," + p.getString("invoice_id") + ","
                    + p.getString("payment_mode") + "," + p.getString("paid_amount"));
        }
        // Both lists are sorted, so only which rows were written is checked, not their order.
        Collections.sort(rows);
        Collections.sort(expected);
        assertEquals(expected, rows);
    }

    @Test
    public void rangeRefusesMissingOrReversedDatesAndReadsUnpaddedOnes() throws Exception {
        // March 5 of last year has a one-digit day and a one-digit month, so the range field shows
        // it without zero padding.
        LocalDate march5 = LocalDate.of(today.getYear() - 1, 3, 5);
        addPayment(march5, "250", "card");
        MainActivity home = openCollection();
        home.findViewById(R.id.linearRange).performClick();
        View range = shows(home, FragmentRange.class, R.id.txtDateRange, "Go");
        TextView from = range.findViewById(R.id.txtFrom);
        TextView to = range.findViewById(R.id.txtTo);
        View go = range.findViewById(R.id.txtDateRange);

        // Go is pressed with no dates, then with only the From date. Each press must stop at a
        // toast before any query is sent.
        go.performClick();
        assertEquals("Select From Date", ShadowToast.getTextOfLatestToast());
        pickDate(from, march5);
        // The field shows d-M-yyyy, for example "5-3-" followed by the year. The query that
        // follows must still read it correctly.
        assertEquals("5-3-" + march5.getYear(), from.getText().toString());
        go.performClick();
        assertEquals("Select To Date", ShadowToast.getTextOfLatestToast());
        // A To date one day before From is refused as not valid.
        pickDate(to, march5.minusDays(1));
        go.performClick();
        assertEquals("Please select Valid date", ShadowToast.getTextOfLatestToast());

        pickDate(to, march5);
        go.performClick();
        shows(home, FragmentRange.class, R.id.txtCollectedAmt, " Rs.250");
        // The single card payment fills the card total, and cash stays at zero.
        assertEquals(" Rs.250", text(range, R.id.txtCard));
        assertEquals(" Rs.0", text(range, R.id.txtCash));
    }

    @Test
    public void septemberIsAskedForAsSeptWithAndWithoutItsYear() throws Exception {
        // A 700 cash payment on September 10 of this year. The picker below stays on the current
        // year because no "<" is clicked.
        addPayment(LocalDate.of(today.getYear(), 9, 10), "700", "cash");
        MainActivity home = openCollection();
        home.findViewById(R.id.linearMonth).performClick();
        View month = shows(home, FragmentMonth.class, R.id.txtCollectedAmt, " Rs." + paid(today.withDayOfMonth(1), monthEnd));
        month.findViewById(R.id.linearMonth).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker labels September "Sep", while the chart labels use "Sept" from LABEL_MONTHS.
        clickText(picker.getWindow().getDecorView(), "Sep");
        ((AlertDialog) picker).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shows(home, FragmentMonth.class, R.id.txtCollectedAmt, " Rs." + paid(LocalDate.of(today.getYear(), 9, 1), LocalDate.of(today.getYear(), 9, 30)));

        month.findViewById(R.id.txtCollectionGraph).performClick();
        // The chart for a September with the added payment must carry "10Sept" among its labels.
        assertEquals(labels(LocalDate.of(today.getYear(), 9, 1), LocalDate.of(today.getYear(), 9, 30)),
                chart(ActivityCollectionMonthWise.class, home).getXVals());
    }

    @Test
    public void exportShowsTheServersRefusalAndSavesNothing() throws Exception {
        ActivityDownloadReport report = Robolectric.buildActivity(ActivityDownloadReport.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TextView path = report.findViewById(R.id.txtReportPath);
        report.findViewById(R.id.btnDownload).performClick();
        // Without a From date the screen stops at a toast before sending anything.
        assertEquals("Select From Date", ShadowToast.getTextOfLatestToast());

        pickDate(report.findViewById(R.id.txtFrom), today);
        // Reversed dates raise no toast here. The test waits until the refusal text appears in the
        // path field.
        pickDate(report.findViewById(R.id.txtTo), today.minusDays(1));
        report.findViewById(R.id.btnDownload).performClick();
        waitUntil(() -> path.getText().toString().equals("From date is after To date"));

        // A day five years back is expected to have no payments, which gives the "No Record Found"
        // reply.
        pickDate(report.findViewById(R.id.txtFrom), today.minusYears(5));
        pickDate(report.findViewById(R.id.txtTo), today.minusYears(5));
        report.findViewById(R.id.btnDownload).performClick();
        waitUntil(() -> path.getText().toString().equals("No Record Found"));
        // The file name is built from the two fields' displayed text, and the test checks that no
        // such file exists in the public Downloads folder.
        String name = "collection_report_" + report.<TextView>findViewById(R.id.txtFrom).getText() + "_to_"
                + report.<TextView>findViewById(R.id.txtTo).getText() + ".csv";
        assertFalse(new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS), name).exists());
    }

    // ---- helpers ----

    private MainActivity openCollection() throws InterruptedException {
        // setup takes the screen through create, start and resume. Then the collection menu item
        // is picked, and the test waits for the range link, so the tab switches can be clicked
        // safely.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_collection);
        waitUntil(() -> home.findViewById(R.id.linearRange) != null);
        return home;
    }

    /** Waits until the tab in main_fram1 is of the given class and shows the text; returns its view. */
    private View shows(MainActivity home, Class<? extends Fragment> tab, int id, String expected) throws InterruptedException {
        // text() returns null until main_fram1 holds the right tab class with a shown view. The
        // wait therefore covers both fragment replacement and the async load.
        waitUntil(() -> expected.equals(text(home, tab, id)));
        // The view returned belongs to the tab in main_fram1, not to the collection container
        // fragment in main_container.
        return home.getSupportFragmentManager().findFragmentById(R.id.main_fram1).getView();
    }

    private static String text(MainActivity home, Class<? extends Fragment> tab, int id) {
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.main_fram1);
        // A wrong or viewless fragment reads as null, so an expected value never matches a tab
        // that has been replaced.
        if (!tab.isInstance(fragment) || fragment.getView() == null) {
            return null;
        }
        return text(fragment.getView(), id);
    }

    private static String text(View root, int id) {
        View view = root.findViewById(id);
        // Hidden views read as null, so a hidden amount can never satisfy a wait. The cast
        // requires the id to name a TextView.
        return view.isShown() ? ((TextView) view).getText().toString() : null;
    }

    /** Taps the field and sets the date in the picker it opens. */
    private static void pickDate(View field, LocalDate date) {
        // The tap opens a date picker, which is then fetched as the latest dialog.
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero, so March is passed as 2.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the positive click, so the field already
        // shows the date when the method returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static boolean clickText(View view, String text) {
        // A depth-first search that clicks the first exact text match and stops. It returns false
        // when nothing matches, and callers ignore that result.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static <T extends android.app.Activity> T open(Class<T> type, MainActivity from) {
        // getNextStartedActivity removes the intent it returns. Each call to open therefore reads
        // the screen started by the most recent tap.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built with the captured intent so that extras such as graph_date reach it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the chart screen the last tap started and waits for its data. */
    private static LineData chart(Class<? extends android.app.Activity> type, MainActivity from) throws InterruptedException {
        // It blocks until the chart has data, so callers can read its labels and values right
        // away.
        LineChart chart = open(type, from).findViewById(R.id.chart_line);
        waitUntil(() -> chart.getData() != null);
        return chart.getData();
    }

    private void addPayment(LocalDate date, String amount, String mode) throws Exception {
        // Every added payment uses invoice 900 and hospital 1. The amount is a string because
        // paid() reads it with Long.parseLong.
        server.table("payments").put(new JSONObject().put("invoice_id", "900").put("hospital_id", "1")
                .put("payment_date", date.toString()).put("paid_amount", amount).put("payment_mode", mode));
    }

    /** Hospital 1's payments recorded on the server from one day to another. */
    private List<JSONObject> payments(LocalDate from, LocalDate to) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray table = server.table("payments");
        for (int i = 0; i < table.length(); i++) {
            JSONObject p = table.getJSONObject(i);
            // Only the first ten characters are parsed, so a stored date-time such as yyyy-MM-dd
            // HH:mm:ss still falls on its day.
            LocalDate day = LocalDate.parse(p.getString("payment_date").substring(0, 10));
            // Both bounds are inclusive. LocalDate.MIN and LocalDate.MAX therefore select every
            // hospital 1 payment.
            if (p.getString("hospital_id").equals("1") && !day.isBefore(from) && !day.isAfter(to)) {
                rows.add(p);
            }
        }
        return rows;
    }

    private String paid(LocalDate from, LocalDate to) throws Exception {
        // A null mode counts payments of every mode.
        return paid(from, to, null);
    }

    /** The sum paid from one day to another, in the given payment mode (null for all). */
    private String paid(LocalDate from, LocalDate to, String mode) throws Exception {
        // Amounts are summed as whole numbers. A value such as "250.50" would throw
        // NumberFormatException.
        long sum = 0;
        for (JSONObject p : payments(from, to)) {
            if (mode == null || mode.equals(p.getString("payment_mode"))) {
                sum += Long.parseLong(p.getString("paid_amount"));
            }
        }
        return String.valueOf(sum);
    }

    /**
     * The Day tab's totals against the server's rows: the day's payments by mode, and hospital 1's
     * bills of that day with what is still due on each, its bill less all payments taken on it.
     */
    private void assertDayTotals(View tab, LocalDate day) throws Exception {
        long billed = 0, due = 0;
        JSONArray invoices = server.table("invoices");
        for (int i = 0; i < invoices.length(); i++) {
            JSONObject bill = invoices.getJSONObject(i);
            // startsWith matches bills whose created date carries a time after the day.
            if (bill.getString("hospital_id").equals("1") && bill.getString("invoice_created_date").startsWith(day.toString())) {
                billed += Long.parseLong(bill.getString("bill_amount"));
                due += Long.parseLong(bill.getString("bill_amount"));
                // The due amount subtracts every payment ever taken on the bill, whatever its
                // date. For example, a bill of 1000 with payments of 300 and 200 leaves 500.
                for (JSONObject p : payments(LocalDate.MIN, LocalDate.MAX)) {
                    if (p.getString("invoice_id").equals(bill.getString("invoice_id"))) {
                        due -= Long.parseLong(p.getString("paid_amount"));
                    }
                }
            }
        }
        assertEquals(" Rs." + billed, text(tab, R.id.txtBilledAmt));
        assertEquals(" Rs." + due, text(tab, R.id.txtDueAmt));
        assertEquals(" Rs." + paid(day, day, "cash"), text(tab, R.id.txtCash));
        assertEquals(" Rs." + paid(day, day, "card"), text(tab, R.id.txtCard));
        // Payments with mode "cash_card" are expected in the Other field.
        assertEquals(" Rs." + paid(day, day, "cash_card"), text(tab, R.id.txtOther));
    }

    /** The chart labels ("17Dec", "05Sept") of the days with payments, in date order. */
    private List<String> labels(LocalDate from, LocalDate to) throws Exception {
        // Keying by date keeps one label per day, however many payments that day had, and returns
        // the labels in date order.
        TreeMap<LocalDate, String> days = new TreeMap<>();
        for (JSONObject p : payments(from, to)) {
            LocalDate day = LocalDate.parse(p.getString("payment_date").substring(0, 10));
            days.put(day, String.format("%02d", day.getDayOfMonth()) + LABEL_MONTHS[day.getMonthValue() - 1]);
        }
        return new ArrayList<>(days.values());
    }
}
