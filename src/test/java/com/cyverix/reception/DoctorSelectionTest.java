/*
 * Runs the doctor list and selected doctors screens against the test backend, reading each row's
 * status text and then checking the permissions table the backend holds. permission() reports
 * receptionist 1's row for a doctor as status and doctor flag joined by a slash, so "Requested/1"
 * means a saved request. Failed saves, offline start-up and a blocked account are covered too.
 */
package com.cyverix.reception;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyverix.reception.Activity.ActivityDoctorList;
import com.cyverix.reception.Activity.ActivityLogin;
import com.cyverix.reception.Activity.ActivitySelectedDoctors;
import com.cyverix.reception.Activity.MainActivity;
import com.cyverix.reception.pref.Pref;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The doctor selection screens: permission states from the server, raising requests, saving them. */
public class DoctorSelectionTest extends BackendTest {

    /**
     * Read after the screens run, to see what they stored for the signed-in receptionist.
     */
    private Pref pref;

    @Before
    public void logIn() {
        pref = Pref.getmInstance(RuntimeEnvironment.getApplication());
        pref.setReceptionistId("1");
        pref.setHospitalId("1");
    }

    /** The list once the server's doctors are shown, with its rows laid out. */
    private static ListView doctors(android.app.Activity screen) throws Exception {
        ListView list = screen.findViewById(R.id.list_doctor);
        // The wait is for exactly three rows, the number of doctors the tests expect the backend
        // to list for hospital 1.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // populateItems lays out the rows, so getChildAt can reach a row by its index.
        shadowOf(list).populateItems();
        return list;
    }

    private static String status(ListView list, int row) {
        // The child index equals the row index only while every row is laid out, which doctors()
        // arranges.
        return ((TextView) list.getChildAt(row).findViewById(R.id.txtDStatus)).getText().toString();
    }

    private String permission(String doctorId) {
        JSONArray rows = server.table("permissions");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            // The first matching row wins. optString gives "" for a missing key rather than
            // throwing.
            if (row.optString("receptionist_id").equals("1") && row.optString("doctor_id").equals(doctorId)) {
                return row.optString("doctor_permission_status") + "/" + row.optString("doctor_status");
            }
        }
        return "none";
    }

    @Test
    public void firstSelectionRaisesRequestAndSaves() throws Exception {
        // The table is replaced with an empty one, so every doctor starts Dismissed.
        server.db.put("permissions", new JSONArray()); // no doctor chosen yet, as after registration
        ActivityDoctorList screen = Robolectric.buildActivity(ActivityDoctorList.class).setup().get();
        ListView list = doctors(screen);
        assertEquals("Dismissed", status(list, 2));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtSave).getVisibility());
        // A tap on a dismissed doctor marks it for a request before anything is sent.
        list.getChildAt(2).performClick();
        assertEquals("Raise Request", status(list, 2));
        screen.findViewById(R.id.txtSave).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", pref.getDoctorSelected());
        // Doctor 3 is saved as requested, and unchosen doctor 1 also gets a row saved as Dismissed
        // with flag 0.
        assertEquals("Requested/1", permission("3"));
        assertEquals("Dismissed/0", permission("1"));
    }

    @Test
    public void aRefusedSelectionStaysOnTheListAndAnEmptyOneIsNotSent() throws Exception {
        server.db.put("permissions", new JSONArray());
        // The save is refused with this message, which the screen must show as a toast.
        server.on("insert_receptionist_doctor", request ->
                new JSONObject().put("status", "Failed").put("message", "Doctor selection could not be saved"));
        ActivityDoctorList screen = Robolectric.buildActivity(ActivityDoctorList.class).setup().get();
        ListView list = doctors(screen);
        list.getChildAt(2).performClick();
        screen.findViewById(R.id.txtSave).performClick();
        waitUntil(() -> "Doctor selection could not be saved".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // After a refused save the stored selection stays empty.
        assertEquals("", pref.getDoctorSelected());

        list.getChildAt(2).performClick(); // unticked again: nothing is chosen now
        screen.findViewById(R.id.txtSave).performClick();
        // With nothing ticked the save stops at a toast before any request.
        assertEquals("Select doctor to proceed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectedDoctorsShowsStatesAndSendsNewRequest() throws Exception {
        ActivitySelectedDoctors screen = Robolectric.buildActivity(ActivitySelectedDoctors.class).setup().get();
        ListView list = doctors(screen);
        assertEquals("Granted", status(list, 0));
        assertEquals("Requested", status(list, 1));
        // A granted doctor's status must not change when tapped.
        list.getChildAt(0).performClick(); // a granted doctor ignores taps
        assertEquals("Granted", status(list, 0));
        list.getChildAt(2).performClick();
        screen.findViewById(R.id.txtSave).performClick();
        waitUntil(() -> "Requested/1".equals(permission("3")));
        // Requesting doctor 3 must leave doctor 1's granted row as it was.
        assertEquals("Granted/1", permission("1"));
    }

    @Test
    public void offlineTheStoredDoctorsShowUnderTheNoInternetMessage() throws Exception {
        // An online load first, so the list is stored before the network is removed.
        doctors(Robolectric.buildActivity(ActivityDoctorList.class).setup().get()); // stored while online
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        ActivityDoctorList screen = Robolectric.buildActivity(ActivityDoctorList.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtNoInternetMessage).getVisibility());
        ListView list = screen.findViewById(R.id.list_doctor);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void inactiveAccountIsSentToLogin() throws Exception {
        // The first receptionist row is blocked, so the screen must send the user back to login.
        server.table("receptionists").getJSONObject(0).put("account_status", "Blocked");
        ActivityDoctorList screen = Robolectric.buildActivity(ActivityDoctorList.class).setup().get();
        waitUntil(screen::isFinishing);
        assertEquals(ActivityLogin.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The stored receptionist id is cleared on the way out.
        assertTrue(pref.getReceptionistId().isEmpty());
    }
}
