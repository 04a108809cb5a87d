/*
 * Checks the More Apps list and the About Us screen, both reached from the home menu through
 * openFromHome. That helper clicks a menu item and builds the target activity from the intent home
 * started. Some More Apps tests edit the server's more_apps table before opening the list, so the
 * rendered rows reflect those edits. Store buttons are judged by the VIEW intent they start, or by
 * no intent at all.
 */
package com.cyverix.reception;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyverix.reception.Activity.ActivityAboutUs;
import com.cyverix.reception.Activity.ActivityMoreApps;
import com.cyverix.reception.Activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MoreAppsAboutTest extends BackendTest {

    /** Picks the item from the home menu and opens the screen it starts. */
    private static <T extends android.app.Activity> T openFromHome(int item, Class<T> screen) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(item);
        // Building from the captured intent hands its extras to the screen as a real start would.
        return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private ListView openMoreApps() throws Exception {
        ActivityMoreApps screen = openFromHome(R.id.action_more_apps, ActivityMoreApps.class);
        ListView list = (ListView) screen.findViewById(R.id.list_more_app);
        // Rows appear only after the list request returns, so this waits for the first child.
        waitUntil(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void moreAppsListsTheAppsAndOpensTheirStoreLinks() throws Exception {
        ListView list = openMoreApps();
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Patient Connect", text(row, R.id.txtAppname));
        assertEquals("Book and follow your hospital appointments.", text(row, R.id.txtappdescription));

        // The list's context is the activity, so its shadow records the intents the row's buttons
        // start.
        ActivityMoreApps screen = (ActivityMoreApps) list.getContext();
        row.findViewById(R.id.imgAndroid).performClick();
        Intent android = shadowOf(screen).getNextStartedActivity();
        // Each store button starts a VIEW intent whose data is that app's store link from the
        // table.
        assertEquals(Intent.ACTION_VIEW, android.getAction());
        assertEquals("market://details?id=example.patientconnect", android.getDataString());
        row.findViewById(R.id.imgios).performClick();
        assertEquals("itms-apps://apps.apple.com/app/id1000000001",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void anAppWithoutAnIosLinkOpensNothingFromItsIosButton() throws Exception {
        ListView list = openMoreApps();
        View row = list.getChildAt(1);
        assertEquals("Doctor Desk", text(row, R.id.txtAppname));
        // This app has no iOS link in the data, so its iOS button must start nothing.
        row.findViewById(R.id.imgios).performClick();
        assertNull(shadowOf((ActivityMoreApps) list.getContext()).getNextStartedActivity());
    }

    @Test
    public void anAppWithoutAnAndroidLinkOpensNothingFromItsAndroidButtons() throws Exception {
        // JSONObject.NULL gives the field an explicit JSON null; both Android buttons, imgAndroid
        // and imgAndroid1, must then start nothing.
        server.table("more_apps").getJSONObject(1).put("application_link_android", JSONObject.NULL);
        ListView list = openMoreApps();
        View row = list.getChildAt(1);
        row.findViewById(R.id.imgAndroid).performClick();
        row.findViewById(R.id.imgAndroid1).performClick();
        assertNull(shadowOf((ActivityMoreApps) list.getContext()).getNextStartedActivity());
    }

    @Test
    public void aRowReusedAfterTheOpdAssistAppShowsTheNextAppsOwnLayout() throws Exception {
        server.table("more_apps").getJSONObject(1).put("application_name", "OPD Assist App");
        ListView list = openMoreApps();
        // Passes row 1's view as convertView for position 0, the way ListView recycles rows; after
        // a row with the renamed app, the reused view must show linear_main again and hide
        // linear_reception.
        View reused = list.getAdapter().getView(0, list.getChildAt(1), list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.linear_main).getVisibility());
        assertEquals(View.GONE, reused.findViewById(R.id.linear_reception).getVisibility());
    }

    @Test
    public void aboutUsShowsTheCompanyThenTheAppOnTap() throws Exception {
        ActivityAboutUs screen = openFromHome(R.id.action_about_us, ActivityAboutUs.class);
        View page = screen.findViewById(R.id.main_fram1);
        assertEquals(screen.getString(R.string.about_company), text(page, R.id.txtAboutCompany));

        // The app tab replaces the page content asynchronously, so the test waits for the version
        // view; afterwards the tab is recoloured, viewCompany is gone and the company text no
        // longer exists in the page.
        screen.findViewById(R.id.linearApp).performClick();
        waitUntil(() -> page.findViewById(R.id.txtAboutVersion) != null);
        assertEquals("Version 1.0", text(page, R.id.txtAboutVersion));
        assertEquals(Color.parseColor("#a0251c"), ((TextView) screen.findViewById(R.id.txtApp)).getCurrentTextColor());
        assertEquals(View.GONE, screen.findViewById(R.id.viewCompany).getVisibility());
        assertNull(page.findViewById(R.id.txtAboutCompany));
    }
}
