/*
 * Maps Dept objects to rows of the DEPT table, keyed by the doctor id rather than the department
 * id. Table creation and dropping are static and run on a raw database. The instance methods are
 * callbacks the greenDAO base class uses to bind an entity into a statement, turn a cursor row
 * back into an entity, and find the key for its identity scope.
 */
package com.aldetor.huixindoctor.dao.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.aldetor.huixindoctor.bean.account.Dept;

/**
 * DAO for table DEPT.
 */
public class DeptDao extends AbstractDao<Dept, String> {

    public static final String TABLENAME = "DEPT";

    /**
     * Properties of entity Dept, for QueryBuilder and for column names.
     */
    public static class Properties {
        /**
         * Ordinals match the column order in createTable; only DocId is flagged as primary key, so
         * DEPT_ID may repeat across rows while each doctor id holds at most one row.
         */
        public final static Property DeptId = new Property(0, String.class, "deptId", false, "DEPT_ID");
        public final static Property DeptName = new Property(1, String.class, "deptName", false, "DEPT_NAME");
        public final static Property DocId = new Property(2, String.class, "docId", true, "DOC_ID");
    };

    public DeptDao(DaoConfig config) {
        super(config);
    }

    public DeptDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when DEPT already exists instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DEPT' (" + //
                "'DEPT_ID' TEXT ," + // 0: deptId
                "'DEPT_NAME' TEXT ," + // 1: deptName
                "'DOC_ID' TEXT PRIMARY KEY);"); // 2: docId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DEPT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Dept entity) {
        // The compiled statement is reused, and a null field is skipped below; clearing first
        // makes that field bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        String deptId = entity.getDeptId();
        if (deptId != null) {
            // Bind indexes are 1-based, one above the property ordinal: deptId ordinal 0 goes to
            // index 1, docId ordinal 2 to index 3.
            stmt.bindString(1, deptId);
        }

        String deptName = entity.getDeptName();
        if (deptName != null) {
            stmt.bindString(2, deptName);
        }

        String docId = entity.getDocId();
        if (docId != null) {
            stmt.bindString(3, docId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the third column, so with offset 0 it reads column 2 and with offset 4 column
        // 6; a NULL key gives null.
        return cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    public Dept readEntity(Cursor cursor, int offset) {
        Dept entity = new Dept( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // deptId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deptName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // docId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Dept entity, int offset) {
        entity.setDeptId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDeptName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDocId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected String updateKeyAfterInsert(Dept entity, long rowId) {
        // The key comes from the entity itself, so the SQLite row id is ignored.
        return entity.getDocId();
    }

    @Override
    public String getKey(Dept entity) {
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
