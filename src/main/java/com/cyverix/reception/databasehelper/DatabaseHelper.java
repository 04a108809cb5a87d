/*
 * Keeps a local SQLite copy of appointment, late-appointment, unpaid-invoice and doctor lists,
 * converting between model objects and table rows. Callers bulk-insert lists, clear tables through
 * methods that report completion on a Handler, and read rows back filtered by a fixed status and
 * by a substring of the stored timestamp. Each insert, delete and read method opens the database
 * through SQLiteOpenHelper, keeps the handle in the shared db field and closes it before
 * returning, so no connection carries over between calls. Reads map cursor columns by position, so
 * the column order in each CREATE TABLE statement is what ties a column to a model field.
 */
package com.cyverix.reception.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Message;

import com.cyverix.reception.model.CompleteUnpaidAppointment;
import com.cyverix.reception.model.Doctor;
import com.cyverix.reception.model.InqueueAppointment;

import java.util.ArrayList;

/**
 * SQLiteOpenHelper runs onCreate on the first open when no database file exists yet, and onUpgrade
 * when the stored version is lower than VERSION_NO.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Stored in the database file by SQLiteOpenHelper; raising it makes the next open run
     * onUpgrade, which drops every table, so all cached rows are lost.
     */
    private static final int VERSION_NO = 2;
    /**
     * File name handed to the superclass; changing it makes the next open start from a new empty
     * database instead of upgrading the old one.
     */
    private static final String DB_NAME = "reception";
    /**
     * Reassigned on entry by every method and by onCreate, and closed again before each method
     * returns, so it never carries a usable connection from one call to the next.
     */
    private SQLiteDatabase db;
    private Context mContext;

    /*table name*/
    public static final String TABLE_APPOINTMENT = "table_appointment";
    /**
     * Same shape as TABLE_APPOINTMENT, but every column name carries the l_ prefix.
     */
    public static final String TABLE_LATE_APPOINTMENT = "table_late_appointment";
    /**
     * Created with the first 13 appointment columns only, without fees or counselling permission.
     */
    public static final String TABLE_MISS_APPOINTMENT = "table_miss_appointment";
    /**
     * Holds the 25 invoice columns written by insertDueEntry and read back by getDueRecords.
     */
    public static final String TABLE_DUE_PAYMENT = "table_due_payment";
    public static final String TABLE_DOCTOR = "table_doctor";
    public static final String TABLE_COLLECTION = "table_collection";

    /*common var*/

    public static final String TIMESTAMP = "timestamp";
    /**
     * Column names of TABLE_APPOINTMENT; TIMESTAMP is matched with LIKE by the date-filtered reads
     * and deletes.
     */
    public static final String APPOINTMENT_ID = "appointment_id";
    public static final String STATUS = "status";
    public static final String DOCTOR_ID = "doctor_id";
    public static final String DOCTOR_NAME = "doctor_name";
    public static final String PROFILE = "profile";
    public static final String PATIENT_ID = "patient_id";
    public static final String NAME = "name";
    public static final String PHONE = "phone";
    public static final String SEX = "sex";
    public static final String AGE = "age";
    public static final String PATIENT_PROFILEPIC = "patient_profile_pic";
    public static final String RECEIPT_PATH = "receipt_path";
    public static final String FEES1 = "fees1";
    public static final String COUNSELLING_PERMISSION = "counselling_permission";


    /*late appointment*/
    public static final String L_TIMESTAMP = "l_timestamp";
    public static final String L_APPOINTMENT_ID = "l_appointment_id";
    public static final String L_STATUS = "l_status";
    public static final String L_DOCTOR_ID = "l_doctor_id";
    public static final String L_DOCTOR_NAME = "l_doctor_name";
    public static final String L_PROFILE = "l_profile";
    public static final String L_PATIENT_ID = "l_patient_id";
    public static final String L_NAME = "l_name";
    public static final String L_PHONE = "l_phone";
    public static final String L_SEX = "l_sex";
    public static final String L_AGE = "l_age";
    public static final String L_PATIENT_PROFILEPIC = "l_patient_profile_pic";
    public static final String L_RECEIPT_PATH = "l_receipt_path";
    public static final String L_FEES1 = "l_fees1";
    public static final String L_COUNSELLING_PERMISSION = "l_counselling_permission";


   /*miss appointment*/

    public static final String M_TIMESTAMP = "m_timestamp";
    public static final String M_APPOINTMENT_ID = "m_appointment_id";
    public static final String M_STATUS = "m_status";
    public static final String M_DOCTOR_ID = "m_doctor_id";
    public static final String M_DOCTOR_NAME = "m_doctor_name";
    public static final String M_PROFILE = "m_profile";
    public static final String M_PATIENT_ID = "m_patient_id";
    public static final String M_NAME = "m_name";
    public static final String M_PHONE = "m_phone";
    public static final String M_SEX = "m_sex";
    public static final String M_AGE = "m_age";
    public static final String M_PATIENT_PROFILEPIC = "m_patient_profile_pic";
    public static final String M_RECEIPT_PATH = "m_receipt_path";

    /*complete unpaid appointment*/
    public static final String P_NAME = "p_name";
    public static final String P_AGE = "p_age";
    public static final String P_SEX = "p_sex";
    public static final String P_PHONE = "p_phone";
    public static final String BILL_AMT = "bill_amt";
    public static final String DUE_AMT = "due_amt";
    public static final String INVOICE_STATUS = "invoice_status";
    public static final String P_PROFILE_PIC = "p_profile_pic";
    public static final String PAYMENT_STATUS = "payment_status";
    public static final String INVOICE_ENTRY = "invoice_entry";
    public static final String H_LOGO = "h_logo";
    public static final String H_NAME = "h_name";
    public static final String H_ADD = "h_add";
    public static final String INVOICE_DATE = "invoice_date";
    public static final String INVOICE_NO = "invoice_no";
    public static final String DOCTOR_NAME_INVOICE = "doctor_name_INVOICE";
    public static final String DOCTOR_PROFILE = "doctor_profile";
    public static final String DOCTOR_EDU = "dotor_edu";
    public static final String TOTAL_AMT = "total_amt";
    public static final String DISCOUNT_AMT = "discount_amt";
    public static final String INVOICE_ID = "invoice_id";
    /**
     * Stored under the column name p_id in TABLE_DUE_PAYMENT.
     */
    public static final String D_PATIENT_ID = "p_id";
    public static final String HOSPITAL_POSTAL_ADD = "hospital_postal_add";
    public static final String ID = "id";
    public static final String HOSPITAL_PHONE ="hospital_phone";

    /*doctor*/

    public static final String D_ID = "doctor_id";
    public static final String D_NAME = "d_name";
    public static final String D_PROFILE = "d_profile";
    public static final String D_PROF_PIC = "d_prof_pic";
    public static final String D_STATUS = "d_status";
    public static final String DOCTOR_STATUS_FROM_SERVER = "doctor_status_from_server";
    /**
     * Same string as PHONE; it names the phone column of TABLE_DOCTOR.
     */
    public static final String D_PHONE = "phone";
    public static final String D_PERMISSION_STATUS = "doctor_permission_status";
    public static final String TICK = "tick";

    /*collection*/
    public static final String PAID_AMT = "paid_amt";
    public static final String CASH = "cash";
    public static final String CARD = "card";
    public static final String CARD_CASH = "card_cash";
    /**
     * These repeat the due-payment column strings, but they name columns of TABLE_COLLECTION, so
     * each table keeps its own column.
     */
    public static final String C_DUE_AMT = "due_amt";
    public static final String C_BILL_AMT = "bill_amt";


    /**
     * No database is opened here; SQLiteOpenHelper waits until the first getWritableDatabase or
     * getReadableDatabase call. The null factory gives the default cursors.
     */
    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, VERSION_NO);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // onCreate is invoked from inside getWritableDatabase or getReadableDatabase. The calling
        // method then assigns db again from that call's return value.
        db = database;

        // The column order here fixes the cursor indexes that the appointment readers use:
        // appointment_id is 0, status 1, timestamp 2, and so on up to counselling_permission at
        // 14. SQLite gives VARCHAR columns TEXT affinity and does not enforce the lengths. With no
        // primary key or unique constraint, duplicate appointment ids become separate rows.
        db.execSQL(" CREATE TABLE " + TABLE_APPOINTMENT + " ( " + APPOINTMENT_ID + " VARCHAR(15) , " + STATUS + " VARCHAR(20) , " + TIMESTAMP + " VARCHAR(30) , " + DOCTOR_ID + " VARCHAR(20) , " + DOCTOR_NAME + " VARCHAR(50) , " + PROFILE + " VARCHAR(20) , " + PATIENT_ID + " VARCHAR(15) , " + NAME + " VARCHAR(50) , " + PHONE + " VARCHAR(20) , " + SEX + " VARCHAR(10) , " + AGE + " VARCHAR(10) , " + PATIENT_PROFILEPIC + " VARCHAR(200) , " + RECEIPT_PATH + " VARCHAR(50) , " + FEES1 + " VARCHAR(20) ," + COUNSELLING_PERMISSION + " VARCHAR(20)  ) ");
        db.execSQL(" CREATE TABLE " + TABLE_LATE_APPOINTMENT + " ( " + L_APPOINTMENT_ID + " VARCHAR(15) , " + L_STATUS + " VARCHAR(20) , " + L_TIMESTAMP + " VARCHAR(30) , " + L_DOCTOR_ID + " VARCHAR(20) , " + L_DOCTOR_NAME + " VARCHAR(50) , " + L_PROFILE + " VARCHAR(20) , " + L_PATIENT_ID + " VARCHAR(15) , " + L_NAME + " VARCHAR(50) , " + L_PHONE + " VARCHAR(20) , " + L_SEX + " VARCHAR(10) , " + L_AGE + " VARCHAR(10) , " + L_PATIENT_PROFILEPIC + " VARCHAR(200) , " + L_RECEIPT_PATH + " VARCHAR(50) , " + L_FEES1 + " VARCHAR(20) , " + L_COUNSELLING_PERMISSION + " VARCHAR(20)  ) ");
        // Thirteen columns, ending at m_receipt_path.
        db.execSQL(" CREATE TABLE " + TABLE_MISS_APPOINTMENT + " ( " + M_APPOINTMENT_ID + " VARCHAR(15) , " + M_STATUS + " VARCHAR(20) , " + M_TIMESTAMP + " VARCHAR(30) , " + M_DOCTOR_ID + " VARCHAR(20) , " + M_DOCTOR_NAME + " VARCHAR(50) , " + M_PROFILE + " VARCHAR(20) , " + M_PATIENT_ID + " VARCHAR(15) , " + M_NAME + " VARCHAR(50) , " + M_PHONE + " VARCHAR(20) , " + M_SEX + " VARCHAR(10) , " + M_AGE + " VARCHAR(10) , " + M_PATIENT_PROFILEPIC + " VARCHAR(200) , " + M_RECEIPT_PATH + " VARCHAR(50)  ) ");
        // Twenty-five columns in the order getDueRecords reads them: p_name at index 0 through
        // hospital_phone at index 24.
        db.execSQL(" CREATE TABLE " + TABLE_DUE_PAYMENT + " ( " + P_NAME + " VARCHAR(50) , " + P_AGE + " VARCHAR(10) , " + P_SEX + " VARCHAR(10) , " + P_PHONE + " VARCHAR(20) , " + BILL_AMT + " VARCHAR(10) , " + DUE_AMT + " VARCHAR(10) , " + INVOICE_STATUS + " VARCHAR(15) , " + P_PROFILE_PIC + " VARCHAR(50) , " + PAYMENT_STATUS + " VARCHAR(20) , " + INVOICE_ENTRY + " VARCHAR(2500), " + H_LOGO + " VARCHAR(100) , " + H_NAME + " VARCHAR(25) , " + H_ADD + " VARCHAR(50) , " + INVOICE_DATE + " VARCHAR(15) , " + INVOICE_NO + " VARCHAR(25) , " + DOCTOR_NAME_INVOICE + " VARCHAR(30) , " + DOCTOR_PROFILE + " VARCHAR(20) , " + DOCTOR_EDU + " VARCHAR(20) , " + TOTAL_AMT + " VARCHAR(15) , " + DISCOUNT_AMT + " VARCHAR(15) , " + INVOICE_ID + " VARCHAR(20),"+D_PATIENT_ID+" VARCHAR(10) ," +HOSPITAL_POSTAL_ADD +" VARCHAR(500) , " +ID+" VARCHAR(200) ,"+HOSPITAL_PHONE+" VARCHAR(50)  ) ");
        // Nine columns; getDoctorRecords reads d_id at index 0 through tick at index 8.
        db.execSQL(" CREATE TABLE " + TABLE_DOCTOR + " ( " + D_ID + " VARCHAR(10) , " + D_NAME + " VARCHAR(50) , " + D_PROFILE + " VARCHAR(15),"+D_PROF_PIC+" VARCHAR(150) , " + D_STATUS + " VARCHAR(10), " + DOCTOR_STATUS_FROM_SERVER + " VARCHAR(10), " + D_PHONE + " VARCHAR(20), " + D_PERMISSION_STATUS + " VARCHAR(20), " + TICK + " VARCHAR(10)"+"  ) ");
        // All amounts are kept as text like every other column, so any arithmetic on them must
        // parse the strings first.
        db.execSQL(" CREATE TABLE " + TABLE_COLLECTION + " ( " + PAID_AMT + " VARCHAR(100) , " + C_BILL_AMT + " VARCHAR(100) , " + C_DUE_AMT + " VARCHAR(100) , " + CASH + " VARCHAR(100) , " + CARD + " VARCHAR(100) , " + CARD_CASH + " VARCHAR(100)  ) ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // IF EXISTS lets this run even if a table was never created. oldVersion and newVersion are
        // not consulted, so every upgrade rebuilds all six tables empty through onCreate.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_APPOINTMENT);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_LATE_APPOINTMENT);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_MISS_APPOINTMENT);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_DUE_PAYMENT);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_DOCTOR);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_COLLECTION);
        onCreate(database);
    }


    /**
     * Appends one row per list item; nothing is replaced, so inserting the same list twice doubles
     * the rows. Callers needing a fresh copy clear the table first with deleteAppointment or
     * deleteALLAppointment. An empty list just opens and closes the database.
     */
    public void insertAppointments(ArrayList<InqueueAppointment> list) {
        // A single ContentValues is reused for every row and cleared after each insert, so one
        // item's values never carry over into the next.
        ContentValues values = new ContentValues();

        // This first open may itself run onCreate or onUpgrade before any row is written.
        db = this.getWritableDatabase();
        for (int i = 0; i < list.size(); i++) {
            values.put(APPOINTMENT_ID, list.get(i).getAppointment_id());
            values.put(STATUS, list.get(i).getStatus());
            values.put(TIMESTAMP, list.get(i).getTimestamp());
            values.put(DOCTOR_ID, list.get(i).getDoctor_id());
            values.put(DOCTOR_NAME, list.get(i).getDoctorname());
            values.put(PROFILE, list.get(i).getProfile());
            values.put(PATIENT_ID, list.get(i).getPatient_id());
            values.put(NAME, list.get(i).getName());
            values.put(PHONE, list.get(i).getPhone());
            values.put(SEX, list.get(i).getGender());
            values.put(AGE, list.get(i).getAge());
            values.put(PATIENT_PROFILEPIC, list.get(i).getPatient_profilepic());
            values.put(RECEIPT_PATH, list.get(i).getReceipt_path());
            values.put(FEES1, list.get(i).getFees1());
            values.put(COUNSELLING_PERMISSION, list.get(i).getCounselling_permission());
            // Each insert commits on its own. A row that fails yields -1 from insert and the loop
            // moves on, so rows inserted before it remain.
            db.insert(TABLE_APPOINTMENT, null, values);
            values.clear();
        }

        db.close();
    }

    /**
     * Mirrors insertAppointments column for column, writing to the l_ prefixed columns of
     * TABLE_LATE_APPOINTMENT; rows are appended, not merged.
     */
    public void inserLatetAppointments(ArrayList<InqueueAppointment> list) {
        ContentValues values = new ContentValues();

        db = this.getWritableDatabase();
        for (int i = 0; i < list.size(); i++) {
            values.put(L_APPOINTMENT_ID, list.get(i).getAppointment_id());
            values.put(L_STATUS, list.get(i).getStatus());
            values.put(L_TIMESTAMP, list.get(i).getTimestamp());
            values.put(L_DOCTOR_ID, list.get(i).getDoctor_id());
            values.put(L_DOCTOR_NAME, list.get(i).getDoctorname());
            values.put(L_PROFILE, list.get(i).getProfile());
            values.put(L_PATIENT_ID, list.get(i).getPatient_id());
            values.put(L_NAME, list.get(i).getName());
            values.put(L_PHONE, list.get(i).getPhone());
            values.put(L_SEX, list.get(i).getGender());
            values.put(L_AGE, list.get(i).getAge());
            values.put(L_PATIENT_PROFILEPIC, list.get(i).getPatient_profilepic());
            values.put(L_RECEIPT_PATH, list.get(i).getReceipt_path());
            values.put(L_FEES1, list.get(i).getFees1());
            values.put(L_COUNSELLING_PERMISSION, list.get(i).getCounselling_permission());
            db.insert(TABLE_LATE_APPOINTMENT, null, values);
            values.clear();
        }

        db.close();
    }

    /**
     * Writes each unpaid-invoice object as one TABLE_DUE_PAYMENT row using all 25 columns. Rows
     * are appended, so deleteDueEntry is the way to replace the whole set.
     */
    public void insertDueEntry(ArrayList<CompleteUnpaidAppointment> list) {
        ContentValues values = new ContentValues();

        db = this.getWritableDatabase();
        for (int i = 0; i < list.size(); i++) {
            values.put(P_NAME, list.get(i).getName());
            values.put(P_AGE, list.get(i).getAge());
            values.put(P_SEX, list.get(i).getSex());
            values.put(P_PHONE, list.get(i).getPhone());
            values.put(BILL_AMT, list.get(i).getBill_amount());
            values.put(DUE_AMT, list.get(i).getDue_amount());

            values.put(INVOICE_STATUS, list.get(i).getInvoice_status());
            values.put(P_PROFILE_PIC, list.get(i).getPatient_profilepic());
            // The model's payment-initialised flag is stored in the payment_status column.
            values.put(PAYMENT_STATUS, list.get(i).getPayment_intialised_status());
            values.put(INVOICE_ENTRY, list.get(i).getInvoice_entries());
            values.put(H_LOGO, list.get(i).getLogo());
            values.put(H_NAME, list.get(i).getHospital_name());
            values.put(H_ADD, list.get(i).getHospital_address());
            values.put(INVOICE_DATE, list.get(i).getInvoice_created_date());
            values.put(INVOICE_NO, list.get(i).getInvoice_number());
            values.put(DOCTOR_NAME_INVOICE, list.get(i).getDoctor_name());
            values.put(DOCTOR_PROFILE, list.get(i).getProfile());
            values.put(DOCTOR_EDU, list.get(i).getEducation());
            values.put(TOTAL_AMT, list.get(i).getTotal_amount());
            values.put(DISCOUNT_AMT, list.get(i).getDiscount_amount());
            values.put(INVOICE_ID, list.get(i).getInvoice_id());
            values.put(D_PATIENT_ID, list.get(i).getPatient_id());
            values.put(HOSPITAL_POSTAL_ADD, list.get(i).getHospital_postal_address());
            values.put(ID,list.get(i).getID());
            values.put(HOSPITAL_PHONE,list.get(i).getHospital_phone());

            db.insert(TABLE_DUE_PAYMENT, null, values);
            values.clear();
        }

        db.close();
    }


    /**
     * Appends one TABLE_DOCTOR row per doctor, storing the checked status and the two tick values
     * as separate text columns.
     */
    public void insertDoctorEntry(ArrayList<Doctor> list) {
        ContentValues values = new ContentValues();

        db = this.getWritableDatabase();
        for (int i = 0; i < list.size(); i++) {
            values.put(D_ID, list.get(i).getDoctor_id());
            values.put(D_NAME, list.get(i).getName());
            values.put(D_PROFILE, list.get(i).getProfile());
            values.put(D_PROF_PIC, list.get(i).getDoctor_picture());
            values.put(D_STATUS, list.get(i).getDoctor_checked_status());
            values.put(DOCTOR_STATUS_FROM_SERVER, list.get(i).getTick_from_server());
            values.put(D_PHONE, list.get(i).getPhone());
            values.put(D_PERMISSION_STATUS, list.get(i).getDoctor_permission_status());
            values.put(TICK, list.get(i).getTick());
            db.insert(TABLE_DOCTOR, null, values);
            values.clear();
        }

        db.close();
    }

    /**
     * Deletes rows whose timestamp contains current_date anywhere. The value is bound as a
     * parameter, but % and _ inside it still act as LIKE wildcards. For example, "ab" becomes
     * "%ab%" and removes any row whose timestamp contains ab. An empty string gives "%%", which
     * matches every non-null timestamp, so only rows with a null timestamp survive.
     */
    public void deleteAppointment(final Handler hndler, String current_date) {
        db = this.getWritableDatabase();
        db.execSQL(" DELETE FROM " + TABLE_APPOINTMENT +
                " WHERE " + TIMESTAMP + " LIKE ? ", new Object[]{"%" + current_date + "%"});
        db.close();

        // The delete and close run synchronously before this point, so the handler's "1" arrives
        // only after the rows are gone. If execSQL throws, no message is sent.
        Message msg = new Message();
        msg.obj = "1";
        hndler.sendMessage(msg);

    }

    /**
     * Same date-substring delete and "1" notification as deleteAppointment, applied to the
     * l_timestamp column of the late table.
     */
    public void deleteLateAppointment(final Handler hndler, String current_date) {
        db = this.getWritableDatabase();
        db.execSQL(" DELETE FROM " + TABLE_LATE_APPOINTMENT +
                " WHERE " + L_TIMESTAMP + " LIKE ? ", new Object[]{"%" + current_date + "%"});
        db.close();

        Message msg = new Message();
        msg.obj = "1";
        hndler.sendMessage(msg);

    }

    /**
     * Clears every due-payment row with no filter, then posts "1" to the handler.
     */
    public void deleteDueEntry(final Handler hndler) {
        db = this.getWritableDatabase();
        db.execSQL(" DELETE FROM " + TABLE_DUE_PAYMENT);
        db.close();

        Message msg = new Message();
        msg.obj = "1";
        hndler.sendMessage(msg);

    }

    /**
     * Clears the whole doctor table before notifying, which is the way to replace the doctor list
     * before calling insertDoctorEntry again.
     */
    public void deleteDoctorEntry(final Handler hndler) {
        db = this.getWritableDatabase();
        db.execSQL(" DELETE FROM " + TABLE_DOCTOR);
        db.close();

        Message msg = new Message();
        msg.obj = "1";
        hndler.sendMessage(msg);

    }
    /**
     * Unlike deleteLateAppointment, this ignores dates and clears every late row.
     */
    public void deleteAllLateAppointment(final Handler handler) {
        db = this.getWritableDatabase();
        db.execSQL(" DELETE FROM " + TABLE_LATE_APPOINTMENT);
        db.close();

        Message msg = new Message();
        msg.obj = "1";
        handler.sendMessage(msg);
    }

    /**
     * Clears every row of TABLE_APPOINTMENT regardless of timestamp or status, then posts "1".
     */
    public void deleteALLAppointment(final Handler handler) {
        db = this.getWritableDatabase();
        db.execSQL(" DELETE FROM " + TABLE_APPOINTMENT);
        db.close();

        Message msg = new Message();
        msg.obj = "1";
        handler.sendMessage(msg);
    }

    /**
     * Selects rows whose status equals Completed exactly; SQLite's default comparison is
     * case-sensitive, so a differently cased status is not returned. Only the first 13 columns are
     * copied, which leaves fees1 and counselling permission at whatever InqueueAppointment sets by
     * default. The result is an empty list, never null, when nothing matches.
     */
    public ArrayList<InqueueAppointment> getCompleteAppoitnment(String current_date) {
        db = this.getReadableDatabase();
        ArrayList<InqueueAppointment> data = new ArrayList<InqueueAppointment>();
        String sql = " select * from table_appointment where "
                + " status =  'Completed' "
                + " AND " + TIMESTAMP + " LIKE ? ";
        Cursor cursor = db.rawQuery(sql, new String[]{"%" + current_date + "%"});

        // moveToFirst returns false on an empty result, which skips the do-while loop. Without
        // this check, the loop body would read from a cursor that has no row.
        if (cursor.moveToFirst()) {
            do {
                InqueueAppointment CA = new InqueueAppointment();
                CA.setAppointment_id(cursor.getString(0));
                CA.setStatus(cursor.getString(1));
                CA.setTimestamp(cursor.getString(2));
                CA.setDoctor_id(cursor.getString(3));
                CA.setDoctorname(cursor.getString(4));
                CA.setProfile(cursor.getString(5));
                CA.setPatient_id(cursor.getString(6));
                CA.setName(cursor.getString(7));
                CA.setPhone(cursor.getString(8));
                CA.setGender(cursor.getString(9));
                CA.setAge(cursor.getString(10));
                CA.setPatient_profilepic(cursor.getString(11));
                CA.setReceipt_path(cursor.getString(12));

                data.add(CA);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return data;

    }

    /**
     * Returns every due-payment row. With no ORDER BY, row order is whatever SQLite returns. The
     * 25 indexes read below must stay in step with the CREATE TABLE order in onCreate.
     */
    public ArrayList<CompleteUnpaidAppointment> getDueRecords() {
        db = this.getReadableDatabase();
        ArrayList<CompleteUnpaidAppointment> data = new ArrayList<CompleteUnpaidAppointment>();
        String sql = " select * from table_due_payment ";
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                CompleteUnpaidAppointment CA = new CompleteUnpaidAppointment();
                CA.setName(cursor.getString(0));
                CA.setAge(cursor.getString(1));
                CA.setSex(cursor.getString(2));
                CA.setPhone(cursor.getString(3));
                CA.setBill_amount(cursor.getString(4));
                CA.setDue_amount(cursor.getString(5));
                CA.setInvoice_status(cursor.getString(6));
                CA.setPatient_profilepic(cursor.getString(7));
                CA.setPayment_intialised_status(cursor.getString(8));
                CA.setInvoice_entries(cursor.getString(9));
                CA.setLogo(cursor.getString(10));
                CA.setHospital_name(cursor.getString(11));
                CA.setHospital_address(cursor.getString(12));
                CA.setInvoice_created_date(cursor.getString(13));
                CA.setInvoice_number(cursor.getString(14));
                CA.setDoctor_name(cursor.getString(15));
                CA.setProfile(cursor.getString(16));
                CA.setEducation(cursor.getString(17));
                CA.setTotal_amount(cursor.getString(18));
                CA.setDiscount_amount(cursor.getString(19));
                CA.setInvoice_id(cursor.getString(20));
                CA.setPatient_id(cursor.getString(21));
                CA.setHospital_postal_address(cursor.getString(22));
                CA.setID(cursor.getString(23));
                CA.setHospital_phone(cursor.getString(24));

                data.add(CA);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return data;

    }




    /**
     * Same 13-column mapping as getCompleteAppoitnment, restricted to rows whose status is exactly
     * Appointment Missed and whose timestamp contains currentDate.
     */
    public ArrayList<InqueueAppointment> getMissedAppoitnment(String currentDate) {
        db = this.getReadableDatabase();
        ArrayList<InqueueAppointment> data = new ArrayList<InqueueAppointment>();
        String sql = " select * from table_appointment where "
                + " status =  'Appointment Missed' "
                + " AND " + TIMESTAMP + " LIKE ? ";
        Cursor cursor = db.rawQuery(sql, new String[]{"%" + currentDate + "%"});

        if (cursor.moveToFirst()) {
            do {
                InqueueAppointment CA = new InqueueAppointment();
                CA.setAppointment_id(cursor.getString(0));
                CA.setStatus(cursor.getString(1));
                CA.setTimestamp(cursor.getString(2));
                CA.setDoctor_id(cursor.getString(3));
                CA.setDoctorname(cursor.getString(4));
                CA.setProfile(cursor.getString(5));
                CA.setPatient_id(cursor.getString(6));
                CA.setName(cursor.getString(7));
                CA.setPhone(cursor.getString(8));
                CA.setGender(cursor.getString(9));
                CA.setAge(cursor.getString(10));
                CA.setPatient_profilepic(cursor.getString(11));
                CA.setReceipt_path(cursor.getString(12));

                data.add(CA);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return data;

    }

    /**
     * Filters on status Inqueue and, unlike the completed, missed and cancelled readers, also
     * copies fees1 and counselling permission from indexes 13 and 14.
     */
    public ArrayList<InqueueAppointment> getInqueAppoitnment(String currentDate) {
        db = this.getReadableDatabase();
        ArrayList<InqueueAppointment> data = new ArrayList<InqueueAppointment>();
        String sql = " select * from table_appointment where "
                + " status =  'Inqueue' "
                + " AND " + TIMESTAMP + " LIKE ? ";
        Cursor cursor = db.rawQuery(sql, new String[]{"%" + currentDate + "%"});

        if (cursor.moveToFirst()) {
            do {
                InqueueAppointment CA = new InqueueAppointment();
                CA.setAppointment_id(cursor.getString(0));
                CA.setStatus(cursor.getString(1));
                CA.setTimestamp(cursor.getString(2));
                CA.setDoctor_id(cursor.getString(3));
                CA.setDoctorname(cursor.getString(4));
                CA.setProfile(cursor.getString(5));
                CA.setPatient_id(cursor.getString(6));
                CA.setName(cursor.getString(7));
                CA.setPhone(cursor.getString(8));
                CA.setGender(cursor.getString(9));
                CA.setAge(cursor.getString(10));
                CA.setPatient_profilepic(cursor.getString(11));
                CA.setReceipt_path(cursor.getString(12));
                CA.setFees1(cursor.getString(13));
                CA.setCounselling_permission(cursor.getString(14));

                data.add(CA);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return data;

    }

    /**
     * The late table is filtered only by the timestamp substring, with no status condition. All 15
     * columns are read, in the same positions as the main appointment table.
     */
    public ArrayList<InqueueAppointment> getLateAppoitnment(String currentDate) {
        db = this.getReadableDatabase();
        ArrayList<InqueueAppointment> data = new ArrayList<InqueueAppointment>();
        String sql = " select * from "
                + TABLE_LATE_APPOINTMENT
                + " WHERE " + L_TIMESTAMP + " LIKE ? ";

        Cursor cursor = db.rawQuery(sql, new String[]{"%" + currentDate + "%"});

        if (cursor.moveToFirst()) {
            do {
                InqueueAppointment CA = new InqueueAppointment();
                CA.setAppointment_id(cursor.getString(0));
                CA.setStatus(cursor.getString(1));
                CA.setTimestamp(cursor.getString(2));
                CA.setDoctor_id(cursor.getString(3));
                CA.setDoctorname(cursor.getString(4));
                CA.setProfile(cursor.getString(5));
                CA.setPatient_id(cursor.getString(6));
                CA.setName(cursor.getString(7));
                CA.setPhone(cursor.getString(8));
                CA.setGender(cursor.getString(9));
                CA.setAge(cursor.getString(10));
                CA.setPatient_profilepic(cursor.getString(11));
                CA.setReceipt_path(cursor.getString(12));
                CA.setFees1(cursor.getString(13));
                CA.setCounselling_permission(cursor.getString(14));

                data.add(CA);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return data;

    }

    /**
     * todayDatetime is used only as a LIKE substring, so a longer value that includes more of the
     * timestamp matches fewer rows. Only rows with status Cancelled are returned, mapped through
     * the first 13 columns.
     */
    public ArrayList<InqueueAppointment> getCancelAppoitnment(final String todayDatetime) {
        db = this.getReadableDatabase();
        ArrayList<InqueueAppointment> data = new ArrayList<InqueueAppointment>();
        String sql = " select * from table_appointment where "
                + " status =  'Cancelled' "
                + " AND " + TIMESTAMP + " LIKE ? ";
        Cursor cursor = db.rawQuery(sql, new String[]{"%" + todayDatetime + "%"});

        if (cursor.moveToFirst()) {
            do {
                InqueueAppointment CA = new InqueueAppointment();
                CA.setAppointment_id(cursor.getString(0));
                CA.setStatus(cursor.getString(1));
                CA.setTimestamp(cursor.getString(2));
                CA.setDoctor_id(cursor.getString(3));
                CA.setDoctorname(cursor.getString(4));
                CA.setProfile(cursor.getString(5));
                CA.setPatient_id(cursor.getString(6));
                CA.setName(cursor.getString(7));
                CA.setPhone(cursor.getString(8));
                CA.setGender(cursor.getString(9));
                CA.setAge(cursor.getString(10));
                CA.setPatient_profilepic(cursor.getString(11));
                CA.setReceipt_path(cursor.getString(12));

                data.add(CA);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return data;

    }


    /**
     * Returns every stored doctor as a Doctor object, reading indexes 0 to 8 in CREATE TABLE
     * order, or an empty list if the table is empty.
     */
    public ArrayList<Doctor> getDoctorRecords() {
        db = this.getReadableDatabase();
        ArrayList<Doctor> data = new ArrayList<Doctor>();
        String sql = " select * from " + TABLE_DOCTOR;
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                Doctor doctor = new Doctor();
                doctor.setDoctor_id(cursor.getString(0));
                doctor.setName(cursor.getString(1));
                doctor.setProfile(cursor.getString(2));
                doctor.setDoctor_picture(cursor.getString(3));
                doctor.setDoctor_checked_status(cursor.getString(4));
                doctor.setTick_from_server(cursor.getString(5));
                doctor.setPhone(cursor.getString(6));
                doctor.setDoctor_permission_status(cursor.getString(7));
                doctor.setTick(cursor.getString(8));

                data.add(doctor);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return data;
    }

}
