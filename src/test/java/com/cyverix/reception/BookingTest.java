package com.cyverix.reception;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyverix.reception.Activity.ActivityDoctorTimeSlot;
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

public class BookingTest extends BookingScreens {

    @Test
    public void foundPatientBooksASlotWithADoctor() throws Exception {
        MainActivity home = openBooking();
        lookUp(home, "9123456780");
        ((ListView) home.findViewById(R.id.list_patient)).performItemClick(null, 1, 0);
        NewActivityDoctorListForAppointment doctors = next(home, NewActivityDoctorListForAppointment.class);
        assertEquals("Sneha Deshmukh", text(doctors, R.id.txtPatientName));

        chooseDoctorTomorrow(doctors, "Dr. Asha Rao");
        ActivityDoctorTimeSlot slots = next(doctors, ActivityDoctorTimeSlot.class);
        assertEquals("09:00 AM", slot(slots, 0));
        bookSlot(slots, 0);

        // the home list of a date is issue 3's endpoint: the appointment is checked on the server
        JSONObject booked = lastRow("appointments");
        assertEquals("2", booked.getString("patient_id"));
        assertEquals("1", booked.getString("doctor_id"));
        assertEquals("Inqueue", booked.getString("status"));
        assertEquals(tomorrow("yyyy-MM-dd") + " 09:00 AM", booked.getString("timestamp"));
        assertEquals(MainActivity.class.getName(), shadowOf(slots).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void instantBookingBooksNowOnceTheShiftIsOver() throws Exception {
        ActivityDoctorTimeSlot slots = slotScreen(ActivityDoctorTimeSlot.class, "09:00", "13:00", yesterday());
        assertTrue(shown(slots, R.id.txtBook_instant_appointment));

        String now = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        int before = server.table("appointments").length();
        click(slots, R.id.txtBook_instant_appointment);
        waitUntil(() -> server.table("appointments").length() == before + 1);

        JSONObject booked = lastRow("appointments");
        assertEquals("1", booked.getString("patient_id"));
        assertTrue(booked.getString("timestamp").startsWith(now));
    }

    @Test
    public void instantBookingIsHiddenWhileSlotsRemain() {
        ActivityDoctorTimeSlot slots = slotScreen(ActivityDoctorTimeSlot.class, "09:00", "13:00", tomorrow("dd-MM-yyyy"));
        assertEquals(View.GONE, slots.findViewById(R.id.txtBook_instant_appointment).getVisibility());
    }

    @Test
    public void shiftOfTenHoursOrMoreGetsAllItsSlots() {
        // 08:00 to 18:45 is 10 h 45 min: the start and 22 half hours, the last at 07:00 PM
        for (Class<? extends android.app.Activity> screen : new Class[]{ActivityDoctorTimeSlot.class,
                ActivityDoctorTimeSlotForNewMember.class}) {
            android.app.Activity slots = slotScreen(screen, "08:00", "18:45", tomorrow("dd-MM-yyyy"));
            assertEquals(screen.getSimpleName(), 23, ((GridView) slots.findViewById(R.id.grid_slots)).getAdapter().getCount());
            assertEquals("07:00 PM", slot(slots, 22));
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
        String[] shown = {"09:00 AM-01:00 PM", "9.30-01:00 PM", " -02:00 PM"};
        for (int i = 0; i < shown.length; i++) {
            TextView times = adapter.getView(i, null, list).findViewById(R.id.txtTimeSlote);
            assertEquals(shown[i], times.getText().toString());
        }
    }

    /** A time-slot screen opened as the doctor list opens it, for doctor 1 and patient 1 (or a new member under patient 1). */
    private static <T extends android.app.Activity> T slotScreen(Class<T> screen, String from, String to, String date) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("FROM", from).putExtra("TO", to).putExtra("FROM2", "Not Available").putExtra("TO2", "Not Available")
                .putExtra("DOCTOR_ID", "1").putExtra("DR.NAME", "Dr. Asha Rao").putExtra("PROFILE", "Physician")
                .putExtra("DOCTOR_PIC", "files/doctor.png").putExtra("PATINET_NAME", "Rahul Deshmukh")
                .putExtra("PATINET_ID", "1").putExtra("SENT_DATE", date)
                .putExtra("parent_id", "1").putExtra("parent_name", "Rahul Deshmukh").putExtra("parent_phone", "9123456780")
                .putExtra("member_name", "Asha").putExtra("member_dob", "01-01-2015").putExtra("member_age", "11")
                .putExtra("member_gender", "Female").putExtra("member_blood", "Select Blood Group").putExtra("parent_add", "");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String yesterday() {
        return DateUtil.timeStampToDate(String.valueOf(System.currentTimeMillis() - 24L * 3600 * 1000));
    }
}
