/*
 * Maps Doctor objects to the nine-column DOCTOR table, whose primary key is the doctor id string
 * in the first column. Static methods create or drop the table. The overridden instance methods
 * are what the greenDAO base class calls to bind an entity into a statement, read a cursor row
 * into a new or existing Doctor, and derive the key for its identity scope. Every method addresses
 * columns by position, so the order in Properties, createTable, bindValues and both readEntity
 * methods must agree.
 */
package com.aldetor.huixindoctor.dao.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.aldetor.huixindoctor.bean.account.Doctor;

/**
 * DAO for table DOCTOR.
 */
public class DoctorDao extends AbstractDao<Doctor, String> {

    public static final String TABLENAME = "DOCTOR";

    /**
     * Properties of entity Doctor, for QueryBuilder and for column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key; AuditStatus is the only numeric property and
         * is stored as INTEGER.
         */
        public final static Property DocId = new Property(0, String.class, "docId", true, "DOC_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Mobile = new Property(2, String.class, "mobile", false, "MOBILE");
        public final static Property Mt = new Property(3, String.class, "mt", false, "MT");
        public final static Property Ct = new Property(4, String.class, "ct", false, "CT");
        public final static Property Qr = new Property(5, String.class, "qr", false, "QR");
        public final static Property Icon = new Property(6, String.class, "icon", false, "ICON");
        public final static Property Achieve = new Property(7, String.class, "achieve", false, "ACHIEVE");
        public final static Property AuditStatus = new Property(8, Integer.class, "auditStatus", false, "AUDIT_STATUS");
    };

    public DoctorDao(DaoConfig config) {
        super(config);
    }

    public DoctorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty constraint makes CREATE TABLE fail if DOCTOR already exists; "IF NOT EXISTS "
        // turns that case into a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DOCTOR' (" + //
                "'DOC_ID' TEXT PRIMARY KEY ," + // 0: docId
                "'NAME' TEXT ," + // 1: name
                "'MOBILE' TEXT ," + // 2: mobile
                "'MT' TEXT ," + // 3: mt
                "'CT' TEXT ," + // 4: ct
                "'QR' TEXT ," + // 5: qr
                "'ICON' TEXT ," + // 6: icon
                "'ACHIEVE' TEXT ," + // 7: achieve
                "'AUDIT_STATUS' INTEGER);"); // 8: auditStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DOCTOR'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Doctor entity) {
        // Clears values left from the previous entity on this reused statement, so a null field
        // ends up bound as NULL.
        stmt.clearBindings();

        String docId = entity.getDocId();
        if (docId != null) {
            // Index is ordinal plus one: docId, ordinal 0, binds at 1 and auditStatus, ordinal 8,
            // at 9.
            stmt.bindString(1, docId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(3, mobile);
        }

        String mt = entity.getMt();
        if (mt != null) {
            stmt.bindString(4, mt);
        }

        String ct = entity.getCt();
        if (ct != null) {
            stmt.bindString(5, ct);
        }

        String qr = entity.getQr();
        if (qr != null) {
            stmt.bindString(6, qr);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(7, icon);
        }

        String achieve = entity.getAchieve();
        if (achieve != null) {
            stmt.bindString(8, achieve);
        }

        Integer auditStatus = entity.getAuditStatus();
        if (auditStatus != null) {
            // The Integer is unboxed and widened to long for binding; a null auditStatus stays
            // unbound and is stored as NULL.
            stmt.bindLong(9, auditStatus);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; with offset 0 the key is
        // column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Doctor readEntity(Cursor cursor, int offset) {
        // The isNull check on every column keeps SQL NULL as Java null, and for column 8 it keeps
        // a NULL AUDIT_STATUS from being read as an int.
        Doctor entity = new Doctor( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // docId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mobile
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mt
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ct
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // qr
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // icon
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // achieve
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // auditStatus
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Doctor entity, int offset) {
        // Refills an existing Doctor in place from the same column positions, including its key,
        // for when the base class refreshes an entity.
        entity.setDocId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMobile(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMt(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCt(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setQr(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIcon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAchieve(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAuditStatus(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
    }

    @Override
    protected String updateKeyAfterInsert(Doctor entity, long rowId) {
        // The string key is supplied by the entity, so rowId is not used; an insert with a null
        // docId returns null here.
        return entity.getDocId();
    }

    @Override
    public String getKey(Doctor entity) {
        if(entity != null) {
            return entity.getDocId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
