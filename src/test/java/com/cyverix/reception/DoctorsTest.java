/*
 * Checks home's guard when no doctor is chosen, the Doctors page's tick toggle, and the weekday
 * doctor list reply, using the test backend as receptionist 1 of hospital 1. The guard test
 * follows the user from home's warning into the selected doctors screen and back after a request
 * is saved. The weekday test calls WebUtil directly and reads the reply from a Handler message.
 */
package com.cyverix.reception;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyverix.reception.Activity.ActivitySelectedDoctors;
import com.cyverix.reception.Activity.MainActivity;
import com.cyverix.reception.pref.Pref;
import com.cyverix.reception.webutil.WebUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Home's doctor guard, the Doctors page and the hospital's doctor list by weekday. */
public class DoctorsTest extends BackendTest {

    @Before
    public void logIn() {
        Pref.getmInstance(RuntimeEnvironment.getApplication()).setReceptionistId("1");
        Pref.getmInstance(RuntimeEnvironment.getApplication()).setHospitalId("1");
    }

    @Test
    public void withNoDoctorSelectedHomeSendsToSelectedDoctorsWhereOneIsRequested() throws Exception {
        // Every permission row is dismissed with flag 0, so home finds no selected doctor and
        // shows its warning.
        JSONArray permissions = server.table("permissions");
        for (int i = 0; i < permissions.length(); i++) {
            permissions.getJSONObject(i).put("doctor_status", "0").put("doctor_permission_status", "Dismissed");
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please select at least one doctor to proceed.",
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button, so the next screen's intent
        // is already recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivitySelectedDoctors.class.getName(), next.getComponent().getClassName());

        ActivitySelectedDoctors screen = Robolectric.buildActivity(ActivitySelectedDoctors.class, next).setup().get();
        ListView list = screen.findViewById(R.id.list_doctor);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // getView builds row 1 directly rather than through list layout, and the tap marks the
        // second doctor for a request.
        list.getAdapter().getView(1, null, list).performClick();
        screen.findViewById(R.id.txtSave).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The same array fetched above is read, so the backend's update to the second row is seen
        // without fetching the table again.
        assertEquals("Requested", permissions.getJSONObject(1).getString("doctor_permission_status"));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doctorsPageListsTheHospitalsDoctorsAndATapTogglesTheTick() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_doctors);
        waitUntil(() -> home.findViewById(R.id.list_doctor) != null
                && ((ListView) home.findViewById(R.id.list_doctor)).getAdapter() != null);
        ListView list = home.findViewById(R.id.list_doctor);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("Dr. Meera Iyer", ((TextView) row.findViewById(R.id.txtDoctorName)).getText().toString());
        ImageView tick = row.findViewById(R.id.imgChk);
        // getCreatedFromResId tells which drawable the tick shows. Each tap flips it between
        // unchecked and checked.
        assertEquals(R.drawable.unchecked, shadowOf(tick.getDrawable()).getCreatedFromResId());
        row.performClick();
        assertEquals(R.drawable.checked, shadowOf(tick.getDrawable()).getCreatedFromResId());
        row.performClick();
        assertEquals(R.drawable.unchecked, shadowOf(tick.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void doctorsOfADateAreThoseWorkingThatWeekdayWithNoSecondShiftAsNull() throws Exception {
        Calendar tuesday = Calendar.getInstance();
        // Steps forward a day at a time to the next Tuesday, or keeps today when today is a
        // Tuesday.
        while (tuesday.get(Calendar.DAY_OF_WEEK) != Calendar.TUESDAY) {
            tuesday.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Locale.US keeps the digits ASCII whatever the default locale is.
        String date = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(tuesday.getTime());
        JSONObject reply = doctors("1", date);
        assertEquals(date, reply.getString("sentdate"));
        JSONArray user = reply.getJSONArray("user");
        assertEquals(2, user.length()); // Dr. Meera Iyer does not work on Tuesdays
        assertEquals("17:00", user.getJSONObject(0).getString("WeekdayWorkTimeShift2From"));
        assertEquals("10:00", user.getJSONObject(1).getString("WeekdayWorkTimeShift1From"));
        // A doctor with no second shift has it sent as the string "null", not left out.
        assertEquals("null", user.getJSONObject(1).getString("WeekdayWorkTimeShift2From"));
        assertEquals("null", user.getJSONObject(1).getString("WeekdayWorkTimeShift2To"));

        JSONObject none = doctors("2", date);
        // Hospital 2 has no doctor that day, so the reply fails with the date in its message.
        assertEquals("Failed", none.getString("status"));
        assertEquals("No Doctor Available On " + date, none.getString("message"));
    }

    /** doctor_hospital_list's reply as the booking screens get it. */
    private JSONObject doctors(String hospitalId, String date) throws Exception {
        // Holds the message object until the test thread reads it. It stays null until the handler
        // has run.
        AtomicReference<Object> reply = new AtomicReference<>();
        WebUtil.threadLoadDoctorList(RuntimeEnvironment.getApplication(),
                new JSONObject().put("hospital_id", hospitalId).put("datetime", date).put("receptionist_id", "1"),
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        reply.set(msg.obj);
                    }
                });
        waitUntil(() -> reply.get() != null);
        // The object is turned back into a JSONObject through its text, so a reply given either as
        // a String or as a JSONObject is parsed the same way.
        return new JSONObject(reply.get().toString());
    }
}
