/*
 * Stores one text per S_DOC_ID string in the two-column DRAFT table. The static methods create or
 * drop the table. The overrides let the greenDAO base class bind a Draft into a statement, read
 * cursor rows into new or existing Draft objects, and key its identity scope by sDocId.
 */
package com.aldetor.huixindoctor.dao.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.aldetor.huixindoctor.bean.account.Draft;

/**
 * DAO for table DRAFT.
 */
public class DraftDao extends AbstractDao<Draft, String> {

    public static final String TABLENAME = "DRAFT";

    /**
     * Properties of entity Draft, for QueryBuilder and for column names.
     */
    public static class Properties {
        /**
         * S_DOC_ID is the primary key, so a plain insert of a second draft for the same id
         * conflicts; that draft has to replace or update the existing row.
         */
        public final static Property SDocId = new Property(0, String.class, "sDocId", true, "S_DOC_ID");
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
    };

    public DraftDao(DaoConfig config) {
        super(config);
    }

    public DraftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DRAFT' (" + //
                "'S_DOC_ID' TEXT PRIMARY KEY ," + // 0: sDocId
                "'TEXT' TEXT);"); // 1: text
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DRAFT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Draft entity) {
        // Resets bindings left by the previous entity, so a null sDocId or text binds as NULL.
        stmt.clearBindings();

        String sDocId = entity.getSDocId();
        if (sDocId != null) {
            stmt.bindString(1, sDocId);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key column comes first in the row, so it is read at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Draft readEntity(Cursor cursor, int offset) {
        Draft entity = new Draft( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // sDocId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // text
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Draft entity, int offset) {
        entity.setSDocId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected String updateKeyAfterInsert(Draft entity, long rowId) {
        // The key is the entity's own sDocId; rowId is ignored because the table has no integer
        // key.
        return entity.getSDocId();
    }

    @Override
    public String getKey(Draft entity) {
        if(entity != null) {
            return entity.getSDocId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
