/*
 * Walks the new-patient booking paths end to end. Each starts with a mobile lookup on the home
 * screen, then fills the app-user, member or member-with-app-user form, chooses a doctor for
 * tomorrow and books a slot. Every screen is built through next() from the intent the previous one
 * started. Results are checked in the server's patients and appointments tables. describe flattens
 * a patient row into one string, and assertBooked ties the last appointment to the patient. Form
 * validation is checked through toasts, and the age calculation is checked under a fixed clock.
 */
package com.cyverix.reception;

import android.app.Dialog;
import android.os.SystemClock;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.cyverix.reception.Activity.ActivityAddMemberOrAppUser;
import com.cyverix.reception.Activity.ActivityAddNewMember;
import com.cyverix.reception.Activity.ActivityDoctorAppointmentForAppUser;
import com.cyverix.reception.Activity.ActivityDoctorAppointmentForAppUserAndMember;
import com.cyverix.reception.Activity.ActivityDoctorAppointmentForNewMember;
import com.cyverix.reception.Activity.ActivityDoctorTimeSlotForAppUser;
import com.cyverix.reception.Activity.ActivityDoctorTimeSlotForAppUserAndMember;
import com.cyverix.reception.Activity.ActivityDoctorTimeSlotForNewMember;
import com.cyverix.reception.Activity.MainActivity;
import com.cyverix.reception.Utility.AgeCalculator;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewPatientBookingTest extends BookingScreens {

    @Test
    public void newAppUserIsCreatedAndBooked() throws Exception {
        ActivityAddMemberOrAppUser form = createAppointmentFor("9000000001", R.id.txtAppUser);
        type(form, R.id.edtpatientName, "Kiran Rao");
        // pickDate months are zero-based like Calendar, so month 4 is stored as 05 in the dob
        // checked below.
        pickDate(form, R.id.txtDOBappUser, 1990, 4, 12);
        ((RadioButton) form.findViewById(R.id.rdA_female)).setChecked(true);
        ((Spinner) form.findViewById(R.id.spnrBooldappUser)).setSelection(6);
        type(form, R.id.edtAddress, "5 Hill Road");
        click(form, R.id.txtCreateAppointmentAppUser);
        // Creating the patient is a server round trip, so the test waits for the next activity
        // before taking it.
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);

        ActivityDoctorAppointmentForAppUser doctors = next(form, ActivityDoctorAppointmentForAppUser.class);
        chooseDoctorTomorrow(doctors, "Dr. Asha Rao");
        ActivityDoctorTimeSlotForAppUser slots = next(doctors, ActivityDoctorTimeSlotForAppUser.class);
        // For this doctor slot index 1 is stored as 09:30 AM; slot times depend on the doctor, as
        // index 0 gives 10:00 AM or 09:00 AM in the tests below.
        bookSlot(slots, 1);

        JSONObject patient = lastRow("patients");
        assertEquals("Kiran Rao 9000000001 12-05-1990 Female B+ 5 Hill Road", describe(patient));
        // An app user has an empty parent_id, while a member points at its parent's patient_id.
        assertEquals("", patient.getString("parent_id"));
        assertBooked(patient, "09:30 AM");
    }

    @Test
    public void newMemberWithNewAppUserAreBothCreatedAndBooked() throws Exception {
        ActivityAddMemberOrAppUser form = createAppointmentFor("9000000002", R.id.txtMember);
        type(form, R.id.edtMemberName, "Tara Rao");
        pickDate(form, R.id.txtDOB, 2015, 0, 20);
        ((RadioButton) form.findViewById(R.id.rdM_female)).setChecked(true);
        type(form, R.id.edtpatientName, "Kiran Rao");
        pickDate(form, R.id.txtDOBappUser, 1985, 2, 3);
        // Toasts are reset so this click alone decides the message; the member's gender is set but
        // the app user's is not, so the form stops at gender.
        ShadowToast.reset();
        click(form, R.id.txtCreateAppointmentMemberAppUser);
        assertEquals("Select gender", ShadowToast.getTextOfLatestToast());
        ((RadioButton) form.findViewById(R.id.rdA_male)).setChecked(true);
        type(form, R.id.edtAddress, "5 Hill Road");
        click(form, R.id.txtCreateAppointmentMemberAppUser);
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);

        ActivityDoctorAppointmentForAppUserAndMember doctors = next(form, ActivityDoctorAppointmentForAppUserAndMember.class);
        assertEquals("Tara Rao", text(doctors, R.id.txtMemberName));
        chooseDoctorTomorrow(doctors, "Dr. Vikram Shah");
        ActivityDoctorTimeSlotForAppUserAndMember slots = next(doctors, ActivityDoctorTimeSlotForAppUserAndMember.class);
        bookSlot(slots, 0);
        // the patients' details stay out of the log
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("9000000002")));

        // The app user and the member are the last two patient rows, the app user first, and the
        // member links to it through parent_id.
        int count = server.table("patients").length();
        JSONObject appUser = server.table("patients").getJSONObject(count - 2);
        JSONObject member = server.table("patients").getJSONObject(count - 1);
        // The double space is the empty blood group, since no group was chosen on this form.
        assertEquals("Kiran Rao 9000000002 03-03-1985 Male  5 Hill Road", describe(appUser));
        assertEquals("Tara Rao 9000000002 20-01-2015 Female  5 Hill Road", describe(member));
        assertEquals(appUser.getString("patient_id"), member.getString("parent_id"));
        assertBooked(member, "10:00 AM");
    }

    @Test
    public void newMemberUnderFoundPatientIsBooked() throws Exception {
        MainActivity home = openBooking();
        // A known mobile shows its patient, and the fab opens the add-member form with that
        // patient as parent.
        lookUp(home, "9123456780");
        click(home, R.id.fab);
        ActivityAddNewMember form = next(home, ActivityAddNewMember.class);
        assertEquals("Rahul Deshmukh", text(form, R.id.txtParentName));

        type(form, R.id.edtMemberName, "Ira Deshmukh");
        ((RadioButton) form.findViewById(R.id.rdM_female)).setChecked(true);
        pickDate(form, R.id.txtDOB, 2020, 6, 1);
        click(form, R.id.txtCreate);
        ActivityDoctorAppointmentForNewMember doctors = next(form, ActivityDoctorAppointmentForNewMember.class);
        chooseDoctorTomorrow(doctors, "Dr. Asha Rao");
        ActivityDoctorTimeSlotForNewMember slots = next(doctors, ActivityDoctorTimeSlotForNewMember.class);
        bookSlot(slots, 0);

        JSONObject member = lastRow("patients");
        // Empty blood group and address leave two trailing separators; the member takes the
        // parent's mobile and parent_id 1.
        assertEquals("Ira Deshmukh 9123456780 01-07-2020 Female  ", describe(member));
        assertEquals("1", member.getString("parent_id"));
        assertBooked(member, "09:00 AM");
    }

    @Test
    public void appUserFormChecksShowTheirMessages() throws Exception {
        // Each assertToast clicks create after one more field is filled, so the messages follow
        // the form's check order: name, date of birth, gender, mobile.
        ActivityAddMemberOrAppUser form = createAppointmentFor("9123456780", R.id.txtAppUser);
        assertToast(form, "Enter Patient Name");
        type(form, R.id.edtpatientName, "Kiran Rao");
        assertToast(form, "Select DOB");
        pickDate(form, R.id.txtDOBappUser, 1990, 4, 12);
        assertToast(form, "Select gender");
        ((RadioButton) form.findViewById(R.id.rdA_male)).setChecked(true);
        type(form, R.id.edtPhone, "912345678");
        assertToast(form, "Enter Valid Mobile Number");

        // the picker keeps an app user's birth date 18 years back; the form checks the age again
        click(form, R.id.txtDOBappUser);
        // The picker is dismissed and onDateSet is called directly with a date ten years back,
        // which the picker would not offer, to reach the form's own age check.
        ShadowDialog.getLatestDialog().dismiss();
        Calendar tenYearsAgo = Calendar.getInstance();
        tenYearsAgo.add(Calendar.YEAR, -10);
        form.onDateSet(tenYearsAgo.getTimeInMillis());
        assertToast(form, "App User Age must be greater than 18 year.");

        pickDate(form, R.id.txtDOBappUser, 1990, 4, 12);
        type(form, R.id.edtPhone, "9123456780");
        click(form, R.id.txtCreateAppointmentAppUser);
        // With every field valid, the server refuses the registered mobile asynchronously and no
        // activity starts.
        waitUntil(() -> "This mobile number is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }

    @Test
    @Config(instrumentedPackages = "com.cyverix.reception.Utility")
    public void ageBornOnThe31stCountsFromTheEndOfAShorterMonth() {
        // instrumented, the age's "now" is Robolectric's clock, set here to 1 March 2023
        SystemClock.setCurrentTimeMillis(new GregorianCalendar(2023, Calendar.MARCH, 1).getTimeInMillis());
        // Born on the 31st, the age counts 23 whole years, then one month ending at the end of the
        // shorter month, then one more day.
        assertEquals("23 Years, 1 Months, 1 Days",
                AgeCalculator.calculateAge(new GregorianCalendar(2000, Calendar.JANUARY, 31).getTime()).toString());
    }

    /** Looks up an unknown mobile, taps "Create Appointment" and the given choice of its dialog. */
    private ActivityAddMemberOrAppUser createAppointmentFor(String mobile, int choice) throws Exception {
        MainActivity home = openBooking();
        lookUp(home, mobile);
        click(home, R.id.txtCreateAppointment);
        // The latest dialog is the one just shown by the tap, and the chosen view inside it picks
        // the form.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        return next(home, ActivityAddMemberOrAppUser.class);
    }

    /**
     * Resetting first keeps a toast from an earlier click from satisfying the assertion when this
     * click raises none.
     */
    private static void assertToast(ActivityAddMemberOrAppUser form, String message) {
        ShadowToast.reset();
        click(form, R.id.txtCreateAppointmentAppUser);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Joins six fields with single spaces; an empty field still leaves its separator, as the
     * expected strings above show.
     */
    static String describe(JSONObject p) throws Exception {
        return p.getString("name") + " " + p.getString("mobile") + " " + p.getString("dob") + " " + p.getString("sex")
                + " " + p.getString("blood_group") + " " + p.getString("address");
    }

    private void assertBooked(JSONObject patient, String time) throws Exception {
        JSONObject booked = lastRow("appointments");
        assertEquals(patient.getString("patient_id"), booked.getString("patient_id"));
        // The appointment timestamp is tomorrow's date in yyyy-MM-dd followed by the slot time,
        // and a new booking starts as Inqueue.
        assertEquals(tomorrow("yyyy-MM-dd") + " " + time, booked.getString("timestamp"));
        assertEquals("Inqueue", booked.getString("status"));
    }
}
