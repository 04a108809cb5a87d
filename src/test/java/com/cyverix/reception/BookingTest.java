/*
 * Booking tests. Some go from home through patient lookup, the doctor list and a slot screen
 * against the seeded server, then check the new row in the appointments table. Others open a slot
 * screen directly through slotScreen with chosen shift times and dates, and check its slot grid on
 * each of the four screens in SLOT_SCREENS. Further tests cover a booking whose answer arrives
 * after the request timeout, and the doctor-list adapter's display of shift times.
 */
package com.cyverix.reception;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyverix.reception.Activity.ActivityDoctorTimeSlot;
import com.cyverix.reception.Activity.ActivityDoctorTimeSlotForAppUser;
import com.cyverix.reception.Activity.ActivityDoctorTimeSlotForAppUserAndMember;
import com.cyverix.reception.Activity.ActivityDoctorTimeSlotForNewMember;
import com.cyverix.reception.Activity.MainActivity;
import com.cyverix.reception.Activity.NewActivityDoctorListForAppointment;
import com.cyverix.reception.Utility.DateUtil;
import com.cyverix.reception.adapter.AdapterDoctorListForAppointment;
import com.cyverix.reception.model.Doctor;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Extends BookingScreens, so every test starts logged in as receptionist 1 of hospital 1 against a
 * freshly seeded server.
 */
public class BookingTest extends BookingScreens {

    /** The four time-slot screens, which count their slots alike. */
    private static final Class[] SLOT_SCREENS = {ActivityDoctorTimeSlot.class, ActivityDoctorTimeSlotForNewMember.class,
            ActivityDoctorTimeSlotForAppUser.class, ActivityDoctorTimeSlotForAppUserAndMember.class};

    /**
     * The full path, ending with the new row checked in the appointments table.
     */
    @Test
    public void foundPatientBooksASlotWithADoctor() throws Exception {
        MainActivity home = openBooking();
        // The lookup lists patients on this number; position 1 must be Sneha Deshmukh, as asserted
        // on the next screen.
        lookUp(home, "9123456780");
        ((ListView) home.findViewById(R.id.list_patient)).performItemClick(null, 1, 0);
        NewActivityDoctorListForAppointment doctors = next(home, NewActivityDoctorListForAppointment.class);
        assertEquals("Sneha Deshmukh", text(doctors, R.id.txtPatientName));

        chooseDoctorTomorrow(doctors, "Dr. Asha Rao");
        ActivityDoctorTimeSlot slots = next(doctors, ActivityDoctorTimeSlot.class);
        // The doctor's first slot tomorrow is expected at 09:00 AM.
        assertEquals("09:00 AM", slot(slots, 0));
        bookSlot(slots, 0);

        // the home list of a date is issue 3's endpoint: the appointment is checked on the server
        JSONObject booked = lastRow("appointments");
        // Patient 2 is the one picked and doctor 1 is Dr. Asha Rao; the timestamp joins tomorrow's
        // yyyy-MM-dd date with the slot's 12-hour time.
        assertEquals("2", booked.getString("patient_id"));
        assertEquals("1", booked.getString("doctor_id"));
        assertEquals("Inqueue", booked.getString("status"));
        assertEquals(tomorrow("yyyy-MM-dd") + " 09:00 AM", booked.getString("timestamp"));
        // After booking, the slot screen goes back to home.
        assertEquals(MainActivity.class.getName(), shadowOf(slots).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void instantBookingBooksNowOnceTheShiftIsOver() throws Exception {
        // A 09:00 to 13:00 shift dated yesterday is over, so the instant-booking link shows.
        ActivityDoctorTimeSlot slots = slotScreen(ActivityDoctorTimeSlot.class, "09:00", "13:00", yesterday());
        assertTrue(shown(slots, R.id.txtBook_instant_appointment));

        // Only the date is compared, as the booked time is the moment of the tap.
        String now = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        int before = server.table("appointments").length();
        click(slots, R.id.txtBook_instant_appointment);
        // Waits until exactly one row has been added on the server.
        waitUntil(() -> server.table("appointments").length() == before + 1);

        JSONObject booked = lastRow("appointments");
        // Patient 1 is the PATINET_ID that slotScreen passes.
        assertEquals("1", booked.getString("patient_id"));
        assertTrue(booked.getString("timestamp").startsWith(now));
    }

    @Test
    public void instantBookingIsHiddenWhileSlotsRemain() {
        // Tomorrow's shift still has slots, so the link stays GONE.
        ActivityDoctorTimeSlot slots = slotScreen(ActivityDoctorTimeSlot.class, "09:00", "13:00", tomorrow("dd-MM-yyyy"));
        assertEquals(View.GONE, slots.findViewById(R.id.txtBook_instant_appointment).getVisibility());
    }

    @Test
    public void shiftOfTenHoursOrMoreGetsAllItsSlots() {
        // 08:00 to 18:45 is 10 h 45 min: the start and 21 half hours, the last at 06:30 PM
        for (Class<? extends android.app.Activity> screen : SLOT_SCREENS) {
            // The screen's simple name heads each failure message, so a failure shows which of the
            // four screens broke.
            android.app.Activity slots = slotScreen(screen, "08:00", "18:45", tomorrow("dd-MM-yyyy"));
            assertEquals(screen.getSimpleName(), 22, ((GridView) slots.findViewById(R.id.grid_slots)).getAdapter().getCount());
            assertEquals("06:30 PM", slot(slots, 21));
        }
    }

    @Test
    public void shiftMinutesCountAsMinutesAndNoSlotStartsAfterTheShift() {
        for (Class<? extends android.app.Activity> screen : SLOT_SCREENS) {
            // Two shifts. 09:00 to 11:05 gives 09:00 through 11:00, since 11:30 starts after
            // 11:05. 17:00 to 18:15 gives 17:00, 17:30 and 18:00, since 18:30 starts after 18:15.
            android.app.Activity slots = slotScreen(screen, "09:00", "11:05", "17:00", "18:15", tomorrow("dd-MM-yyyy"));
            assertEquals(screen.getSimpleName(), "09:00 AM, 09:30 AM, 10:00 AM, 10:30 AM, 11:00 AM, 05:00 PM, 05:30 PM, 06:00 PM", slots(slots));
            // With 11:15 as the end, 11:30 still starts after it, so 11:00 stays the last slot.
            slots = slotScreen(screen, "09:00", "11:15", tomorrow("dd-MM-yyyy"));
            assertEquals(screen.getSimpleName(), "09:00 AM, 09:30 AM, 10:00 AM, 10:30 AM, 11:00 AM", slots(slots));
        }
    }

    @Test
    public void shiftEndingAfterMidnightGetsItsSlots() {
        for (Class<? extends android.app.Activity> screen : SLOT_SCREENS) {
            // From 22:00 across midnight to 00:30 gives six slots. The slot starting exactly at
            // the end time is kept, as with 02:00 PM in the 10:00 AM to 02:00 PM shift below.
            android.app.Activity slots = slotScreen(screen, "22:00", "00:30", tomorrow("dd-MM-yyyy"));
            assertEquals(screen.getSimpleName(), "10:00 PM, 10:30 PM, 11:00 PM, 11:30 PM, 12:00 AM, 12:30 AM", slots(slots));
        }
    }

    @Test
    public void doctorWithNoSecondShiftGetsFirstShiftSlotsOnly() throws Exception {
        MainActivity home = openBooking();
        lookUp(home, "9123456780");
        ((ListView) home.findViewById(R.id.list_patient)).performItemClick(null, 0, 0);
        NewActivityDoctorListForAppointment doctors = next(home, NewActivityDoctorListForAppointment.class);
        chooseDoctorTomorrow(doctors, "Dr. Vikram Shah");

        // 10:00 AM to 02:00 PM: nine slots, none of a second shift
        ActivityDoctorTimeSlot slots = next(doctors, ActivityDoctorTimeSlot.class);
        assertEquals(9, ((GridView) slots.findViewById(R.id.grid_slots)).getAdapter().getCount());
        assertEquals("02:00 PM", slot(slots, 8));
    }

    @Test
    public void bookingsAnsweredLateAreMadeOnce() throws Exception {
        // a found patient's booking and a new member's: the server books, then answers after the timeout
        answerLate("book_appointment_for_existing_patient");
        answerLate("add_memeber_book_appointment");
        // For each screen, the rows are counted before the slot is confirmed, and no success toast
        // is awaited. waitPastTimeout then covers the late reply and anything sent again
        // meanwhile; only one new row may exist.
        for (Class<? extends android.app.Activity> screen : new Class[]{ActivityDoctorTimeSlot.class,
                ActivityDoctorTimeSlotForNewMember.class}) {
            int before = server.table("appointments").length();
            pickSlot(slotScreen(screen, "09:00", "13:00", tomorrow("dd-MM-yyyy")), 0);
            waitPastTimeout();
            assertEquals(screen.getSimpleName(), before + 1, server.table("appointments").length());
        }
    }

    @Test
    public void shiftTimesNotInHourMinuteFormAreShownAsSent() {
        // Builds the adapter directly with three doctors; only the first shift differs, and "Not
        // Available" fills both second-shift fields.
        ArrayList<Doctor> doctors = new ArrayList<>();
        for (String[] shift : new String[][]{{"09:00", "13:00"}, {"9.30", "13:00"}, {" ", "14:00"}}) {
            Doctor doctor = new Doctor();
            doctor.setWeekdayWorkTimeShift1From(shift[0]);
            doctor.setWeekdayWorkTimeShift1To(shift[1]);
            doctor.setWeekdayWorkTimeShift2From("Not Available");
            doctor.setWeekdayWorkTimeShift2To("Not Available");
            doctors.add(doctor);
        }
        AdapterDoctorListForAppointment adapter = new AdapterDoctorListForAppointment(RuntimeEnvironment.getApplication(), doctors);
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // Well-formed HH:mm turns into 12-hour time, such as 13:00 becoming 01:00 PM. "9.30" and a
        // blank are shown as given.
        String[] shown = {"09:00 AM-01:00 PM", "9.30-01:00 PM", " -02:00 PM"};
        for (int i = 0; i < shown.length; i++) {
            TextView times = adapter.getView(i, null, list).findViewById(R.id.txtTimeSlote);
            assertEquals(shown[i], times.getText().toString());
        }
    }

    private static <T extends android.app.Activity> T slotScreen(Class<T> screen, String from, String to, String date) {
        // Uses "Not Available" for both second-shift extras, the same value the adapter test gives
        // a doctor with no second shift.
        return slotScreen(screen, from, to, "Not Available", "Not Available", date);
    }

    /** A time-slot screen opened as the doctor list opens it, for doctor 1 and patient 1 (or a new member under patient 1). */
    private static <T extends android.app.Activity> T slotScreen(Class<T> screen, String from, String to, String from2, String to2, String date) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("FROM", from).putExtra("TO", to).putExtra("FROM2", from2).putExtra("TO2", to2)
                .putExtra("DOCTOR_ID", "1").putExtra("DR.NAME", "Dr. Asha Rao").putExtra("PROFILE", "Physician")
                .putExtra("DOCTOR_PIC", "files/doctor.png").putExtra("PATINET_NAME", "Rahul Deshmukh")
                .putExtra("PATINET_ID", "1").putExtra("SENT_DATE", date)
                .putExtra("parent_id", "1").putExtra("parent_name", "Rahul Deshmukh").putExtra("parent_phone", "9123456780")
                .putExtra("member_name", "Asha").putExtra("member_dob", "01-01-2015").putExtra("member_age", "11")
                .putExtra("member_gender", "Female").putExtra("member_blood", "Select Blood Group").putExtra("parent_add", "");
        // setup() runs create, start and resume, so the grid is filled before the screen is
        // returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Every slot's time, in the grid's order. */
    private static String slots(android.app.Activity screen) {
        GridView grid = screen.findViewById(R.id.grid_slots);
        StringBuilder times = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Joins times with ", ", giving for example "09:00 AM, 09:30 AM".
            times.append(i == 0 ? "" : ", ").append(slot(screen, i));
        }
        return times.toString();
    }

    private static String yesterday() {
        // Takes a day of milliseconds (86,400,000) off the current time and formats that timestamp
        // with the app's DateUtil.
        return DateUtil.timeStampToDate(String.valueOf(System.currentTimeMillis() - 24L * 3600 * 1000));
    }
}
