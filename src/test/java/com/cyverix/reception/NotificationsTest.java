/*
 * Checks the notification list: its rows and their read or unread colours, opening one in a
 * dialog, the status change sent for unread ones, and the reload that follows. It also checks the
 * message shown when there is nothing to list. logIn stores receptionist and hospital id 1 in Pref
 * before each test. The last test replaces the receptionist id with 2, for which the list comes
 * back empty.
 */
package com.cyverix.reception;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyverix.reception.Activity.ActivityNotification;
import com.cyverix.reception.Activity.MainActivity;
import com.cyverix.reception.pref.Pref;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsTest extends BackendTest {

    @Before
    public void logIn() {
        Pref.getmInstance(RuntimeEnvironment.getApplication()).setReceptionistId("1");
        Pref.getmInstance(RuntimeEnvironment.getApplication()).setHospitalId("1");
    }

    /** Opens Notifications from the home menu and waits for its list rows. */
    private ListView openNotifications() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_notifications);
        Intent started = shadowOf(home).getNextStartedActivity();
        ActivityNotification screen = Robolectric.buildActivity(ActivityNotification.class, started).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list_notification);
        // Rows appear only once the list request returns, so this waits for the first child.
        waitUntil(() -> list.getChildCount() > 0);
        return list;
    }

    private static TextView title(ListView list, int row) {
        return (TextView) list.getChildAt(row).findViewById(R.id.txtTitle);
    }

    @Test
    public void readingAnUnreadNotificationMarksItRead() throws Exception {
        ListView list = openNotifications();
        assertEquals(2, list.getChildCount());
        assertEquals("Dr. Asha Rao on leave", title(list, 0).getText().toString());
        String created = server.table("receptionist_notifications").getJSONObject(0).getString("created_timestamp");
        // The stored yyyy-MM-dd HH:mm:ss timestamp must show as dd/MM/yyyy hh:mm:a; Locale.US
        // fixes the AM/PM text regardless of the default locale.
        assertEquals(LocalDateTime.parse(created, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                        .format(DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mm:a", Locale.US)),
                ((TextView) list.getChildAt(0).findViewById(R.id.txtDate)).getText().toString());
        // The first row is unread and drawn red; the second is read and drawn black.
        assertEquals(Color.RED, title(list, 0).getCurrentTextColor());
        assertEquals(Color.BLACK, title(list, 1).getCurrentTextColor());

        list.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Dr. Asha Rao is on leave on Saturday; please move her appointments.",
                ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString());
        dialog.findViewById(R.id.imgClose).performClick();
        assertFalse(dialog.isShowing());

        ActivityNotification screen = (ActivityNotification) list.getContext();
        // Closing an unread notification sends the status update and, when it returns, restarts
        // the screen; waiting for that intent ensures the server row is already Read.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent reopened = shadowOf(screen).getNextStartedActivity();
        assertEquals("Read", server.table("receptionist_notifications").getJSONObject(0).getString("notification_status"));
        // The restarted screen is built from the captured intent to show the first row now drawn
        // black.
        ActivityNotification again = Robolectric.buildActivity(ActivityNotification.class, reopened).setup().get();
        ListView list2 = (ListView) again.findViewById(R.id.list_notification);
        waitUntil(() -> list2.getChildCount() > 0);
        assertEquals(Color.BLACK, title(list2, 0).getCurrentTextColor());
    }

    @Test
    public void closingAReadNotificationSendsNothing() throws Exception {
        ListView list = openNotifications();
        list.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgClose).performClick();
        // a request would come back within this time and reopen the screen
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            // Each pass lets waitUntil run once and then sleeps 20 ms, for 500 ms in all, before
            // checking that no activity started.
            waitUntil(() -> true);
            Thread.sleep(20);
        }
        assertNull(shadowOf((ActivityNotification) list.getContext()).getNextStartedActivity());
    }

    @Test
    public void aReceptionistWithoutNotificationsIsToldSo() throws Exception {
        Pref.getmInstance(RuntimeEnvironment.getApplication()).setReceptionistId("2");
        ActivityNotification screen = Robolectric.buildActivity(ActivityNotification.class).setup().get();
        TextView message = (TextView) screen.findViewById(R.id.noRecordMsg);
        // The list request completes asynchronously; once txtRecordNotFound is visible,
        // noRecordMsg holds the message and the list is gone.
        waitUntil(() -> screen.findViewById(R.id.txtRecordNotFound).getVisibility() == View.VISIBLE);
        assertEquals("No Notification Found", message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.list_notification).getVisibility());
    }
}
