/*
 * Maps BizUpdateTime objects to the three-column BIZ_UPDATE_TIME table for greenDAO, keyed by the
 * text BizId. Column order, Property ordinals, bind indexes and cursor offsets must stay aligned:
 * bindValues writes BizId, updateTime and note to indexes 1 to 3, and both readEntity methods read
 * them from offsets 0 to 2.
 */
package com.aldetor.huixindoctor.dao.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.aldetor.huixindoctor.bean.account.BizUpdateTime;

/**
 * DAO for table BIZ_UPDATE_TIME.
 */
public class BizUpdateTimeDao extends AbstractDao<BizUpdateTime, String> {

    public static final String TABLENAME = "BIZ_UPDATE_TIME";

    /**
     * Properties of entity BizUpdateTime, for QueryBuilder and for column names.
     */
    public static class Properties {
        /**
         * BizId is the only primary key, so at most one row can exist for each non-null BizId;
         * inserting the same BizId again fails unless insertOrReplace is used.
         */
        public final static Property BizId = new Property(0, String.class, "BizId", true, "BIZ_ID");
        public final static Property UpdateTime = new Property(1, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Note = new Property(2, String.class, "note", false, "NOTE");
    };

    public BizUpdateTimeDao(DaoConfig config) {
        super(config);
    }

    public BizUpdateTimeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UPDATE_TIME is INTEGER and holds the Long updateTime as it is, with no unit conversion
        // here.
        db.execSQL("CREATE TABLE " + constraint + "'BIZ_UPDATE_TIME' (" + //
                "'BIZ_ID' TEXT PRIMARY KEY ," + // 0: BizId
                "'UPDATE_TIME' INTEGER ," + // 1: updateTime
                "'NOTE' TEXT);"); // 2: note
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BIZ_UPDATE_TIME'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BizUpdateTime entity) {
        // Clearing resets all three slots, so a null updateTime or note is written as SQL NULL
        // rather than as a value left over from the previous bind.
        stmt.clearBindings();

        String BizId = entity.getBizId();
        if (BizId != null) {
            stmt.bindString(1, BizId);
        }

        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(2, updateTime);
        }

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(3, note);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from column offset + 0, the BizId column.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public BizUpdateTime readEntity(Cursor cursor, int offset) {
        // offset lets the row start later in the cursor; with offset 3, for example, BizId comes
        // from column 3 and note from column 5.
        BizUpdateTime entity = new BizUpdateTime( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // BizId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // updateTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // note
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BizUpdateTime entity, int offset) {
        entity.setBizId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUpdateTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setNote(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected String updateKeyAfterInsert(BizUpdateTime entity, long rowId) {
        // rowId is ignored because the key is BizId itself, which is already set before the
        // insert.
        return entity.getBizId();
    }

    @Override
    public String getKey(BizUpdateTime entity) {
        if(entity != null) {
            return entity.getBizId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Marks BizUpdateTime as changeable in place, which the setter-based readEntity needs.
        return true;
    }

}
