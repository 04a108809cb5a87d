/*
 * Tests saving patient records that are not bookings. saveRecordFor() looks up an unknown mobile
 * and opens ActivitySaveMemberOrAppUser through the dialog's App User or Member choice.
 * saveNewMember() adds a member under a found patient through ActivitySaveNewMember. Saved rows
 * are compared as text through NewPatientBookingTest.describe, and each successful save must start
 * MainActivity. The failure tests check that the patients table did not grow, or grew by exactly
 * one.
 */
package com.cyverix.reception;

import android.app.Dialog;
import android.widget.RadioButton;

import com.cyverix.reception.Activity.ActivitySaveMemberOrAppUser;
import com.cyverix.reception.Activity.ActivitySaveNewMember;
import com.cyverix.reception.Activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.cyverix.reception.NewPatientBookingTest.describe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SavePatientTest extends BookingScreens {

    @Test
    public void appUserRecordIsSavedWithoutBooking() throws Exception {
        ActivitySaveMemberOrAppUser form = saveRecordFor("9000000003", R.id.txtAppUser);
        type(form, R.id.edtpatientName, "Kiran Rao");
        // The month argument counts from zero: 1990, 4, 12 is saved as 12-05-1990.
        pickDate(form, R.id.txtDOBappUser, 1990, 4, 12);
        ((RadioButton) form.findViewById(R.id.rdA_male)).setChecked(true);
        click(form, R.id.txtSaveRecord);
        waitUntil(() -> "Patient record saved successfully".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject saved = lastRow("patients");
        // No address was typed; the expected text ends with two spaces where the member test has
        // its address.
        assertEquals("Kiran Rao 9000000003 12-05-1990 Male  ", describe(saved));
        JSONArray appointments = server.table("appointments");
        // No appointment refers to the new patient, so saving the record booked nothing.
        for (int i = 0; i < appointments.length(); i++) {
            assertNotEquals(saved.getString("patient_id"), appointments.getJSONObject(i).getString("patient_id"));
        }
        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void memberWithAppUserRecordIsSaved() throws Exception {
        ActivitySaveMemberOrAppUser form = saveRecordFor("9000000004", R.id.txtMember);
        type(form, R.id.edtMemberName, "Tara Rao");
        pickDate(form, R.id.txtDOB, 2015, 0, 20);
        ((RadioButton) form.findViewById(R.id.rdM_female)).setChecked(true);
        type(form, R.id.edtMemberAdd, "5 Hill Road");
        type(form, R.id.edtpatientName, "Kiran Rao");
        pickDate(form, R.id.txtDOBappUser, 1985, 2, 3);
        ((RadioButton) form.findViewById(R.id.rdA_male)).setChecked(true);
        click(form, R.id.txtSaveRecord);
        waitUntil(() -> "Patient record saved successfully".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject member = lastRow("patients");
        assertEquals("Tara Rao 9000000004 20-01-2015 Female  5 Hill Road", describe(member));
        // The app user row is inserted just before the member, so the parent id is one less: for
        // example, member 12 has parent 11.
        assertEquals(String.valueOf(Integer.parseInt(member.getString("patient_id")) - 1), member.getString("parent_id"));
        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registeredMobileIsNotSavedAgain() throws Exception {
        // This mobile already belongs to a patient on the backend replacement.
        ActivitySaveMemberOrAppUser form = saveRecordFor("9988776655", R.id.txtAppUser);
        type(form, R.id.edtpatientName, "Anil Patil");
        pickDate(form, R.id.txtDOBappUser, 1970, 0, 21);
        ((RadioButton) form.findViewById(R.id.rdA_male)).setChecked(true);
        int before = server.table("patients").length();
        click(form, R.id.txtSaveRecord);
        waitUntil(() -> "This mobile number is already registered".equals(ShadowToast.getTextOfLatestToast()));

        // A refused save adds no row and leaves the form open, with no screen started.
        assertEquals(before, server.table("patients").length());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void newMemberIsSavedUnderFoundPatient() throws Exception {
        ActivitySaveNewMember form = saveNewMember();
        waitUntil(() -> "Patient record saved successfully".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject member = lastRow("patients");
        // 2020, 6, 1 becomes 01-07-2020 by the same zero-based month.
        assertEquals("Ira Deshmukh 9123456780 01-07-2020 Female  ", describe(member));
        // Parent "1" is the patient found for 9123456780.
        assertEquals("1", member.getString("parent_id"));
        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newMemberAnsweredLateIsSavedOnce() throws Exception {
        answerLate("insert_patient");
        int before = server.table("patients").length();
        saveNewMember();
        waitPastTimeout();
        // Despite the late answer, exactly one patient is added.
        assertEquals(before + 1, server.table("patients").length());
    }

    /** Looks up a found patient's mobile, fills "Save member" for Ira, born 1 July 2020, and taps Create. */
    private ActivitySaveNewMember saveNewMember() throws Exception {
        MainActivity home = openBooking();
        lookUp(home, "9123456780");
        click(home, R.id.fab_save_member);
        ActivitySaveNewMember form = next(home, ActivitySaveNewMember.class);
        type(form, R.id.edtMemberName, "Ira Deshmukh");
        ((RadioButton) form.findViewById(R.id.rdM_female)).setChecked(true);
        pickDate(form, R.id.txtDOB, 2020, 6, 1);
        click(form, R.id.txtCreate);
        return form;
    }

    /** Looks up an unknown mobile, taps "Save Patient Record" and the given choice of its dialog. */
    private ActivitySaveMemberOrAppUser saveRecordFor(String mobile, int choice) throws Exception {
        MainActivity home = openBooking();
        lookUp(home, mobile);
        click(home, R.id.txtSavePatientRecord);
        // Takes the latest dialog without waiting, so the click must have shown it synchronously.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        return next(home, ActivitySaveMemberOrAppUser.class);
    }
}
