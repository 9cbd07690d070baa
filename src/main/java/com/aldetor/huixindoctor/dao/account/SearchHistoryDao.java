/*
 * Maps SearchHistory objects to rows of the SEARCH_HISTORY SQLite table for greenDAO's
 * AbstractDao, keyed by the string historyId. The only other column, time, is a primitive long
 * backed by an INTEGER NOT NULL column. For that reason bindValues always binds it, and both
 * readEntity methods read it without the null check used for nullable fields.
 */
package com.aldetor.huixindoctor.dao.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.aldetor.huixindoctor.bean.account.SearchHistory;

/**
 * DAO for table SEARCH_HISTORY.
 */
public class SearchHistoryDao extends AbstractDao<SearchHistory, String> {

    /**
     * Must match the table name repeated literally in createTable and dropTable.
     */
    public static final String TABLENAME = "SEARCH_HISTORY";

    /**
     * Properties of entity SearchHistory, for QueryBuilder and for column names.
     */
    public static class Properties {
        public final static Property HistoryId = new Property(0, String.class, "historyId", true, "HISTORY_ID");
        /**
         * long.class rather than Long.class marks time as a primitive, which is why the column is
         * declared NOT NULL below.
         */
        public final static Property Time = new Property(1, long.class, "time", false, "TIME");
    };

    public SearchHistoryDao(DaoConfig config) {
        super(config);
    }

    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL on TIME pairs with the primitive field: the entity can never hold null there,
        // so the column never needs to.
        db.execSQL("CREATE TABLE " + constraint + "'SEARCH_HISTORY' (" + //
                "'HISTORY_ID' TEXT PRIMARY KEY ," + // 0: historyId
                "'TIME' INTEGER NOT NULL);"); // 1: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SEARCH_HISTORY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SearchHistory entity) {
        // Clearing is still needed for historyId, which is skipped when null and must then bind as
        // SQL NULL.
        stmt.clearBindings();

        String historyId = entity.getHistoryId();
        if (historyId != null) {
            stmt.bindString(1, historyId);
        }
        // Bound unconditionally, because a primitive long always has a value, for example 0 if
        // never set.
        stmt.bindLong(2, entity.getTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // historyId is column 0, so the key is read at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public SearchHistory readEntity(Cursor cursor, int offset) {
        // time is read directly with getLong; the NOT NULL column means a NULL cell is not
        // expected.
        SearchHistory entity = new SearchHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // historyId
            cursor.getLong(offset + 1) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
        entity.setHistoryId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // Same direct read as the constructor form, with no null branch for the primitive field.
        entity.setTime(cursor.getLong(offset + 1));
    }

    @Override
    protected String updateKeyAfterInsert(SearchHistory entity, long rowId) {
        // The key is the caller-supplied historyId; the SQLite rowId is ignored.
        return entity.getHistoryId();
    }

    @Override
    public String getKey(SearchHistory entity) {
        if(entity != null) {
            return entity.getHistoryId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Allows SearchHistory instances to be refilled in place through their setters.
        return true;
    }

}
