/*
 * Maps Appoint objects to rows of the APPOINT table for greenDAO, keyed by the text appointmentId.
 * The Properties ordinals, the column order in createTable, the 1-based indexes in bindValues and
 * the cursor offsets in both readEntity methods all describe the same 14 columns. A column that is
 * added or moved must therefore be changed in all four places together. AbstractDao calls
 * bindValues when writing and readKey or readEntity when loading, while getKey and
 * updateKeyAfterInsert supply the key for its identity scope.
 */
package com.aldetor.huixindoctor.dao.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.aldetor.huixindoctor.bean.account.Appoint;

/**
 * DAO for table APPOINT.
 */
public class AppointDao extends AbstractDao<Appoint, String> {

    /**
     * greenDAO's DaoConfig reads TABLENAME and the Properties class by reflection when DaoMaster
     * registers this DAO, so both names must stay as they are.
     */
    public static final String TABLENAME = "APPOINT";

    /**
     * Properties of entity Appoint, for QueryBuilder and for column names.
     */
    public static class Properties {
        /**
         * A Property's first argument is its ordinal and cursor offset, and the boolean marks the
         * primary key; only AppointmentId has it set to true.
         */
        public final static Property AppointmentId = new Property(0, String.class, "appointmentId", true, "APPOINTMENT_ID");
        public final static Property PatientName = new Property(1, String.class, "patientName", false, "PATIENT_NAME");
        public final static Property Operation = new Property(2, String.class, "operation", false, "OPERATION");
        public final static Property SDocId = new Property(3, String.class, "sDocId", false, "S_DOC_ID");
        public final static Property SName = new Property(4, String.class, "sName", false, "S_NAME");
        public final static Property SIcon = new Property(5, String.class, "sIcon", false, "S_ICON");
        public final static Property Status = new Property(6, Integer.class, "status", false, "STATUS");
        public final static Property StatusDes = new Property(7, String.class, "statusDes", false, "STATUS_DES");
        /**
         * SubTime is declared as java.util.Date although its column is INTEGER; bindValues and
         * readEntity convert it through epoch milliseconds.
         */
        public final static Property SubTime = new Property(8, java.util.Date.class, "subTime", false, "SUB_TIME");
        public final static Property AppointmentTime = new Property(9, Long.class, "appointmentTime", false, "APPOINTMENT_TIME");
        public final static Property City = new Property(10, String.class, "city", false, "CITY");
        public final static Property Hospital = new Property(11, String.class, "hospital", false, "HOSPITAL");
        public final static Property Mark = new Property(12, String.class, "mark", false, "MARK");
        public final static Property CaseId = new Property(13, String.class, "caseId", false, "CASE_ID");
    };

    /**
     * Builds a DAO without a session; the second constructor also passes the DaoSession on to
     * AbstractDao.
     */
    public AppointDao(DaoConfig config) {
        super(config);
    }

    public AppointDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a table that already exists is left untouched, so repeated calls
        // do no harm; with false, a second call fails because the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'APPOINT' (" + //
                "'APPOINTMENT_ID' TEXT PRIMARY KEY ," + // 0: appointmentId
                "'PATIENT_NAME' TEXT ," + // 1: patientName
                "'OPERATION' TEXT ," + // 2: operation
                "'S_DOC_ID' TEXT ," + // 3: sDocId
                "'S_NAME' TEXT ," + // 4: sName
                "'S_ICON' TEXT ," + // 5: sIcon
                "'STATUS' INTEGER ," + // 6: status
                "'STATUS_DES' TEXT ," + // 7: statusDes
                "'SUB_TIME' INTEGER ," + // 8: subTime
                "'APPOINTMENT_TIME' INTEGER ," + // 9: appointmentTime
                "'CITY' TEXT ," + // 10: city
                "'HOSPITAL' TEXT ," + // 11: hospital
                "'MARK' TEXT ," + // 12: mark
                "'CASE_ID' TEXT);"); // 13: caseId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'APPOINT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Appoint entity) {
        // The statement is reused, so it has to be cleared first: otherwise a field that is null
        // now would keep the previous entity's bound value instead of becoming SQL NULL.
        stmt.clearBindings();

        String appointmentId = entity.getAppointmentId();
        if (appointmentId != null) {
            // Bind indexes are 1-based, one more than the Property ordinal: appointmentId is
            // ordinal 0 at index 1, and caseId is ordinal 13 at index 14.
            stmt.bindString(1, appointmentId);
        }

        String patientName = entity.getPatientName();
        if (patientName != null) {
            stmt.bindString(2, patientName);
        }

        String operation = entity.getOperation();
        if (operation != null) {
            stmt.bindString(3, operation);
        }

        String sDocId = entity.getSDocId();
        if (sDocId != null) {
            stmt.bindString(4, sDocId);
        }

        String sName = entity.getSName();
        if (sName != null) {
            stmt.bindString(5, sName);
        }

        String sIcon = entity.getSIcon();
        if (sIcon != null) {
            stmt.bindString(6, sIcon);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer status is widened to long for bindLong; SQLite stores it as INTEGER, and
            // readEntity reads it back with getInt.
            stmt.bindLong(7, status);
        }

        String statusDes = entity.getStatusDes();
        if (statusDes != null) {
            stmt.bindString(8, statusDes);
        }

        java.util.Date subTime = entity.getSubTime();
        if (subTime != null) {
            // Dates are stored as milliseconds since the epoch, so a Date of 1000 ms is written as
            // 1000 and read back as new Date(1000).
            stmt.bindLong(9, subTime.getTime());
        }

        Long appointmentTime = entity.getAppointmentTime();
        if (appointmentTime != null) {
            stmt.bindLong(10, appointmentTime);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(11, city);
        }

        String hospital = entity.getHospital();
        if (hospital != null) {
            stmt.bindString(12, hospital);
        }

        String mark = entity.getMark();
        if (mark != null) {
            stmt.bindString(13, mark);
        }

        String caseId = entity.getCaseId();
        if (caseId != null) {
            stmt.bindString(14, caseId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key comes from column offset + 0, which matches the primary key's ordinal 0; a NULL
        // key reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Appoint readEntity(Cursor cursor, int offset) {
        // Builds a fresh Appoint whose constructor arguments follow the column order. offset moves
        // every index when the row's columns do not start at 0; with offset 14, for example,
        // appointmentId is read from column 14.
        Appoint entity = new Appoint( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // appointmentId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // patientName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // operation
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sDocId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sIcon
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // statusDes
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // subTime
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // appointmentTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // city
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // hospital
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // mark
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // caseId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Appoint entity, int offset) {
        // Refreshes an existing Appoint in place with the same column mapping as the constructor
        // path. Every field is overwritten, and NULL columns set their field to null.
        entity.setAppointmentId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPatientName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOperation(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSDocId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSIcon(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setStatusDes(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSubTime(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setAppointmentTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setCity(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setHospital(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMark(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCaseId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    protected String updateKeyAfterInsert(Appoint entity, long rowId) {
        // The row id SQLite assigns is ignored because the key is the text appointmentId, not a
        // rowid alias, so the entity's own id is returned unchanged.
        return entity.getAppointmentId();
    }

    @Override
    public String getKey(Appoint entity) {
        if(entity != null) {
            return entity.getAppointmentId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Tells AbstractDao that Appoint objects can be changed in place, which the setter-based
        // readEntity relies on.
        return true;
    }

}
