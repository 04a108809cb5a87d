package com.cyverix.reception;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyverix.reception.Activity.MainActivity;
import com.cyverix.reception.pref.Pref;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps of the booking screens as a receptionist takes them: the seeded receptionist is logged in,
 * "Book appointment" is opened from home's menu, and each screen is driven through its own views.
 */
public abstract class BookingScreens extends BackendTest {

    @Before
    public void logIn() throws Exception {
        Pref.getmInstance(RuntimeEnvironment.getApplication()).setReceptionistId("1");
        Pref.getmInstance(RuntimeEnvironment.getApplication()).setHospitalId("1");
    }

    /** Home with "Book appointment" chosen from its menu. */
    protected MainActivity openBooking() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_book_appointment);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home;
    }

    /** Types the number, taps "Find" and waits for the list or the create/save links. */
    protected void lookUp(Activity home, String mobile) throws InterruptedException {
        type(home, R.id.edtNameOrNumber, mobile);
        click(home, R.id.txtFindPatient);
        waitUntil(() -> shown(home, R.id.frame) || shown(home, R.id.linearCreatePatient));
    }

    /** The activity the given one started last, started in turn. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the date field's picker and sets the given day (month 0-11) in it. */
    protected static void pickDate(Activity a, int id, int year, int month, int day) {
        click(a, id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** On a doctor-by-date screen: taps tomorrow in the date strip, then the named doctor. */
    protected static void chooseDoctorTomorrow(Activity screen, String doctor) throws InterruptedException {
        ListView list = screen.findViewById(R.id.list_doctor);
        waitUntil(() -> list.getAdapter() != null);
        ListAdapter today = list.getAdapter();
        ViewGroup dates = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.calendarView)).getChildAt(0);
        dates.getChildAt(1).performClick();
        waitUntil(() -> list.getAdapter() != today);
        list.performItemClick(null, position(list, doctor), 0);
    }

    protected static int position(ListView list, String doctor) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.txtDoctorName)).getText().toString().equals(doctor)) {
                return i;
            }
        }
        throw new AssertionError(doctor + " not listed");
    }

    /** On a time-slot screen: taps the slot at that position and confirms with OK, which closes the dialog. */
    protected static void pickSlot(Activity screen, int position) {
        GridView grid = screen.findViewById(R.id.grid_slots);
        grid.getAdapter().getView(position, null, grid).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.txtOk).performClick();
        assertFalse(confirm.isShowing());
    }

    /** pickSlot, then waits for the booking's message. */
    protected static void bookSlot(Activity screen, int position) throws InterruptedException {
        pickSlot(screen, position);
        waitUntil(() -> "Appointment booked successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String slot(Activity screen, int position) {
        GridView grid = screen.findViewById(R.id.grid_slots);
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.txtSlotTime)).getText().toString();
    }

    protected static String tomorrow(String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
    }

    protected JSONObject lastRow(String table) throws Exception {
        JSONArray rows = server.table(table);
        return rows.getJSONObject(rows.length() - 1);
    }
}
