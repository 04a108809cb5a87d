/*
 * Tests receptionist registration on ActivityRegisterReceptionist and the two screens it links to.
 * form() fills every field and submits at once. The OTP dialog is then found among Robolectric's
 * dialogs, and its code is read from the backend's otps table. Results are checked in the
 * receptionists table, in Pref, in the next started activity or in the latest toast. The terms
 * screen is checked by counting each pager page's list rows. The unique-ID screen is checked by
 * running its autocomplete filters directly, then asking for the ID.
 */
package com.cyverix.reception;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.cyverix.reception.Activity.ActivityDoctorList;
import com.cyverix.reception.Activity.ActivityGetUniqueID;
import com.cyverix.reception.Activity.ActivityRegisterReceptionist;
import com.cyverix.reception.Activity.ActivityTermsAndCondition;
import com.cyverix.reception.pref.Pref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration with its OTP, and the terms and unique-ID screens it links to. */
public class RegistrationTest extends BackendTest {

    /**
     * The name and password are fixed; only the unique ID, mobile number and terms box vary
     * between calls.
     */
    private ActivityRegisterReceptionist form(String uniqueId, String mobile, boolean terms) {
        ActivityRegisterReceptionist form = Robolectric.buildActivity(ActivityRegisterReceptionist.class).setup().get();
        ((EditText) form.findViewById(R.id.edtName)).setText("Ravi Patil");
        ((EditText) form.findViewById(R.id.edtHospitalId)).setText(uniqueId);
        ((EditText) form.findViewById(R.id.edtMobileNumber)).setText(mobile);
        ((EditText) form.findViewById(R.id.edtPassword)).setText("pass123");
        ((CheckBox) form.findViewById(R.id.chk_terms)).setChecked(terms);
        // Submits straight away, so the caller checks only what the submit caused.
        form.findViewById(R.id.txtSubmit).performClick();
        return form;
    }

    private static Dialog otpDialog() throws Exception {
        // The latest dialog is taken only once it has an OTP field, so a dialog without one is
        // never returned.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.edtOTP) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void enterOtp(Dialog dialog, String otp) {
        ((EditText) dialog.findViewById(R.id.edtOTP)).setText(otp);
        dialog.findViewById(R.id.txtOk).performClick();
    }

    @Test
    public void registerWithOtpOpensDoctorSelectionAndStoresSession() throws Exception {
        ActivityRegisterReceptionist form = form("CCH1001", "9000000001", true);
        Dialog dialog = otpDialog();
        // Enters the OTP that the backend actually issued, read from its first otps row.
        enterOtp(dialog, server.table("otps").getJSONObject(0).getString("otp"));
        waitUntil(form::isFinishing);
        assertEquals(ActivityDoctorList.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        Pref pref = Pref.getmInstance(RuntimeEnvironment.getApplication());
        // The new receptionist is the second row, with id "2", and CCH1001 resolves to hospital id
        // "1".
        assertEquals("2", pref.getReceptionistId());
        assertEquals("1", pref.getHospitalId());
        assertEquals("9000000001", server.table("receptionists").getJSONObject(1).getString("phone"));
    }

    @Test
    public void registrationFailuresShowTheirMessages() throws Exception {
        form("CCH1001", "9000000001", false);
        // The unchecked terms box is refused before any request, so the toast is there without
        // waiting.
        assertEquals("Please accept terms and conditions.", ShadowToast.getTextOfLatestToast());
        form("NOPE", "9000000001", true);
        waitUntil(() -> "Invalid hospital unique ID".equals(ShadowToast.getTextOfLatestToast()));
        form("CCH1001", "9876543210", true);
        waitUntil(() -> "This mobile number is already registered".equals(ShadowToast.getTextOfLatestToast()));
        form("CCH1001", "9000000001", true);
        Dialog dialog = otpDialog();
        String otp = server.table("otps").getJSONObject(0).getString("otp");
        // Picks an OTP guaranteed to differ from the issued one: "654321" if that was "123456",
        // else "123456".
        enterOtp(dialog, otp.equals("123456") ? "654321" : "123456");
        waitUntil(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong OTP, OK is enabled again so the user can retry.
        assertTrue(dialog.findViewById(R.id.txtOk).isEnabled());
        // None of the four failed attempts added a receptionist beyond the existing one.
        assertEquals(1, server.table("receptionists").length());
    }

    @Test
    public void registrationPrintsNoPassword() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush sends each println into the buffer at once.
        System.setOut(new PrintStream(printed, true));
        try {
            form("CCH1001", "9000000001", true);
        } finally {
            // Restored in finally, so a failing form() cannot leave System.out redirected for
            // later tests.
            System.setOut(out);
        }
        // only the backend replacement's own log lines may show what it was sent
        for (String line : printed.toString().split("\n")) {
            // The line itself is the failure message, so a failure shows the offending output.
            assertTrue(line, !line.contains("pass123") || line.startsWith("[backend]"));
        }
    }

    @Test
    public void termsLinkShowsFaqTermsAndPolicyFromServer() throws Exception {
        ActivityRegisterReceptionist form = Robolectric.buildActivity(ActivityRegisterReceptionist.class).setup().get();
        form.findViewById(R.id.txtTermscondition).performClick();
        ActivityTermsAndCondition terms = Robolectric.buildActivity(ActivityTermsAndCondition.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        TabLayout tabs = terms.findViewById(R.id.tabs);
        assertEquals("Privacy Policy", tabs.getTabAt(2).getText());
        ((ViewPager) terms.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Page 0 looks up R.id.lilst_view while pages 1 and 2 use R.id.list_view; the expected
        // counts are 2, 2 and 1.
        waitUntil(() -> listSize(terms, 0, R.id.lilst_view) == 2 && listSize(terms, 1, R.id.list_view) == 2
                && listSize(terms, 2, R.id.list_view) == 1);
    }

    /** Rows shown by the pager's page at the given position, -1 while not filled. */
    private static int listSize(ActivityTermsAndCondition terms, int position, int listId) {
        // Pager fragments carry tags ending in ":" plus their position; ":1" does not match ":11",
        // since endsWith compares the whole suffix.
        for (Fragment fragment : terms.getSupportFragmentManager().getFragments()) {
            if (fragment.getTag() != null && fragment.getTag().endsWith(":" + position) && fragment.getView() != null) {
                ListView list = fragment.getView().findViewById(listId);
                // A found page with no adapter yet also counts as not filled.
                return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
            }
        }
        return -1;
    }

    @Test
    public void uniqueIdLinkFindsHospitalByNameAndAddress() throws Exception {
        ActivityRegisterReceptionist form = Robolectric.buildActivity(ActivityRegisterReceptionist.class).setup().get();
        form.findViewById(R.id.txtGetUniqueID).performClick();
        ActivityGetUniqueID lookup = Robolectric.buildActivity(ActivityGetUniqueID.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        AutoCompleteTextView name = lookup.findViewById(R.id.edtHospitalName);
        AutoCompleteTextView address = lookup.findViewById(R.id.edtHospitalAddress);
        // Both adapters are set only after the hospital data arrives.
        waitUntil(() -> name.getAdapter() != null && address.getAdapter() != null);
        assertEquals(2, name.getAdapter().getCount());
        // a second filter pass, as when typing on, leaves the first pass's suggestions as they were
        assertEquals("City Care Hospital", firstOfTwoPasses(name, "c", "s"));
        assertEquals("12 MG Road, Pune", firstOfTwoPasses(address, "1", "4"));
        name.setText("City Care Hospital");
        address.setText("12 MG Road, Pune");
        // With a matching name and address chosen, Get ID must show CCH1001.
        lookup.findViewById(R.id.txtGetID).performClick();
        waitUntil(() -> "CCH1001".equals(((TextView) lookup.findViewById(R.id.txtUniqueID)).getText().toString()));
    }

    /** Runs the field's filter on the first text, then on the second, and gives the first pass's first suggestion. */
    private static String firstOfTwoPasses(AutoCompleteTextView field, String first, String second) throws Exception {
        // performFiltering is protected, so reflection calls it synchronously on the test thread
        // instead of the filter's worker thread.
        Method perform = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        perform.setAccessible(true);
        Filter filter = ((Filterable) field.getAdapter()).getFilter();
        // The first pass's results object is kept so it can be read after the second pass has run.
        Object results = perform.invoke(filter, first);
        perform.invoke(filter, second);
        // FilterResults.values is a public field; this cast expects the adapter to store its
        // suggestions as a List.
        List<?> suggestions = (List<?>) results.getClass().getField("values").get(results);
        return filter.convertResultToString(suggestions.get(0)).toString();
    }
}
