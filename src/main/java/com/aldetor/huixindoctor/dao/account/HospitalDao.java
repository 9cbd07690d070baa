/*
 * Maps Hospital objects to the HOSPITAL table. The doctor id in the last column is the primary
 * key, while the hospital id and name are plain text columns. The static methods create and drop
 * the table. The overrides bind an entity into a statement, read cursor rows into new or existing
 * Hospital objects, and supply the key greenDAO uses for its identity scope.
 */
package com.aldetor.huixindoctor.dao.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.aldetor.huixindoctor.bean.account.Hospital;

/**
 * DAO for table HOSPITAL.
 */
public class HospitalDao extends AbstractDao<Hospital, String> {

    public static final String TABLENAME = "HOSPITAL";

    /**
     * Properties of entity Hospital, for QueryBuilder and for column names.
     */
    public static class Properties {
        public final static Property HospitalId = new Property(0, String.class, "hospitalId", false, "HOSPITAL_ID");
        public final static Property HospitalName = new Property(1, String.class, "hospitalName", false, "HOSPITAL_NAME");
        /**
         * Only DocId has the primary-key flag, so each doctor id keeps one hospital row while the
         * same HOSPITAL_ID can appear for many doctors.
         */
        public final static Property DocId = new Property(2, String.class, "docId", true, "DOC_ID");
    };

    public HospitalDao(DaoConfig config) {
        super(config);
    }

    public HospitalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'HOSPITAL' (" + //
                "'HOSPITAL_ID' TEXT ," + // 0: hospitalId
                "'HOSPITAL_NAME' TEXT ," + // 1: hospitalName
                "'DOC_ID' TEXT PRIMARY KEY);"); // 2: docId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HOSPITAL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Hospital entity) {
        // Clearing before binding stops a null field from inheriting the value bound for the
        // previous Hospital on the reused statement.
        stmt.clearBindings();

        String hospitalId = entity.getHospitalId();
        if (hospitalId != null) {
            stmt.bindString(1, hospitalId);
        }

        String hospitalName = entity.getHospitalName();
        if (hospitalName != null) {
            stmt.bindString(2, hospitalName);
        }

        String docId = entity.getDocId();
        if (docId != null) {
            // docId is ordinal 2, so it binds at index 3.
            stmt.bindString(3, docId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is in the third column: with offset 0 it reads column 2, and with offset 5
        // column 7.
        return cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    public Hospital readEntity(Cursor cursor, int offset) {
        Hospital entity = new Hospital( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // hospitalId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // hospitalName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // docId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Hospital entity, int offset) {
        entity.setHospitalId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setHospitalName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDocId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected String updateKeyAfterInsert(Hospital entity, long rowId) {
        // The key comes from the entity; rowId is ignored since DOC_ID is a text key.
        return entity.getDocId();
    }

    @Override
    public String getKey(Hospital entity) {
        // A null entity gives a null key rather than an exception.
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
