/*
 * Tests the booking screen's patient search by mobile number, reading the result from which views
 * are shown, the list rows or the latest toast. Each test gets its screen from openBooking(),
 * except the last, which builds MainActivity itself so it can leave screens while replies are
 * still pending. That test counts finished requests with a RequestQueue listener and waits until
 * the expected three have finished before checking that the activity did not finish.
 */
package com.cyverix.reception;

import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.cyverix.reception.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PatientLookupTest extends BookingScreens {

    @Test
    public void knownMobileListsAppUserThenMembers() throws Exception {
        MainActivity home = openBooking();
        // With nine characters typed, neither the find button nor the result frame is shown.
        type(home, R.id.edtNameOrNumber, "912345678");
        assertFalse(shown(home, R.id.txtFindPatient));
        assertFalse(shown(home, R.id.frame));

        lookUp(home, "9123456780");

        assertTrue(shown(home, R.id.frame));
        assertTrue(shown(home, R.id.menu));
        ListView list = home.findViewById(R.id.list_patient);
        // Exactly two rows are expected, the app user first and the member second.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Rahul Deshmukh App User", row(list, 0));
        assertEquals("Sneha Deshmukh Member", row(list, 1));
    }

    @Test
    public void unknownMobileOffersCreateAndSave() throws Exception {
        MainActivity home = openBooking();
        lookUp(home, "9000000001");

        assertTrue(shown(home, R.id.linearCreatePatient));
        assertTrue(shown(home, R.id.txtSavePatientRecord));
        assertFalse(shown(home, R.id.frame));
    }

    @Test
    public void nineDigitsAreRefused() {
        MainActivity home = openBooking();
        // Ten characters including a space: unlike the nine-character entry in the first test, the
        // find button appears, but only nine are digits, so the click must be refused.
        type(home, R.id.edtNameOrNumber, "91234 5678");
        assertTrue(shown(home, R.id.txtFindPatient));
        click(home, R.id.txtFindPatient);

        assertEquals("Please Enter Valid Mobile Number", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(home, R.id.frame));
        assertFalse(shown(home, R.id.linearCreatePatient));
    }

    @Test
    public void repliesThatComeAfterTheBookingAndDueScreensAreLeftAreDropped() throws Exception {
        // Blocking the first receptionist makes the account status checks answer that the account
        // is not active, as the comment before the menu clicks says.
        server.table("receptionists").getJSONObject(0).put("account_status", "Blocked");
        // MainActivity is built directly rather than through openBooking(), so the test controls
        // when each screen is left.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AtomicInteger handled = new AtomicInteger();
        // Only finished requests to the two named endpoints are counted; other traffic leaves the
        // counter alone.
        requestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && (request.getUrl().endsWith("check_receptionist_account_status")
                    || request.getUrl().endsWith("getPatientDetailsbyMobile"))) {
                handled.incrementAndGet();
            }
        });
        // each screen is left before any reply is handled: the lookup and both "account not active" replies come late
        shadowOf(home).clickMenuItem(R.id.action_book_appointment);
        // Runs the fragment switch now, so the booking fields exist for the typing and click that
        // follow.
        home.getSupportFragmentManager().executePendingTransactions();
        type(home, R.id.edtNameOrNumber, "9123456780");
        home.findViewById(R.id.txtFindPatient).performClick();
        shadowOf(home).clickMenuItem(R.id.action_due_payment);
        home.getSupportFragmentManager().executePendingTransactions();
        shadowOf(home).clickMenuItem(R.id.action_collection);
        home.getSupportFragmentManager().executePendingTransactions();

        // Three is one lookup plus two status checks; waiting for all of them means every late
        // reply has been handled before the assertion.
        waitUntil(() -> handled.get() == 3);
        // If any late reply had acted on a screen already left and closed the activity,
        // isFinishing would be true.
        assertFalse(home.isFinishing());
    }

    private static String row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row for the position.
        android.view.View row = list.getAdapter().getView(position, null, list);
        // Joins the name and user type with one space, as in "Rahul Deshmukh" + " " + "App User".
        return ((TextView) row.findViewById(R.id.txtPatientName)).getText() + " "
                + ((TextView) row.findViewById(R.id.txtUserType)).getText();
    }
}
