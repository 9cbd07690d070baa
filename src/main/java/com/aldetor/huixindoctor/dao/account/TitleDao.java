package com.aldetor.huixindoctor.dao.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.aldetor.huixindoctor.bean.account.Title;

/**
 * DAO for table TITLE.
 */
public class TitleDao extends AbstractDao<Title, String> {

    public static final String TABLENAME = "TITLE";

    /**
     * Properties of entity Title, for QueryBuilder and for column names.
     */
    public static class Properties {
        public final static Property TitleId = new Property(0, String.class, "titleId", false, "TITLE_ID");
        public final static Property TitleName = new Property(1, String.class, "titleName", false, "TITLE_NAME");
        public final static Property DocId = new Property(2, String.class, "docId", true, "DOC_ID");
        public final static Property TitleLevel = new Property(3, Integer.class, "titleLevel", false, "TITLE_LEVEL");
    };

    public TitleDao(DaoConfig config) {
        super(config);
    }

    public TitleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'TITLE' (" + //
                "'TITLE_ID' TEXT ," + // 0: titleId
                "'TITLE_NAME' TEXT ," + // 1: titleName
                "'DOC_ID' TEXT PRIMARY KEY ," + // 2: docId
                "'TITLE_LEVEL' INTEGER);"); // 3: titleLevel
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TITLE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Title entity) {
        stmt.clearBindings();

        String titleId = entity.getTitleId();
        if (titleId != null) {
            stmt.bindString(1, titleId);
        }

        String titleName = entity.getTitleName();
        if (titleName != null) {
            stmt.bindString(2, titleName);
        }

        String docId = entity.getDocId();
        if (docId != null) {
            stmt.bindString(3, docId);
        }

        Integer titleLevel = entity.getTitleLevel();
        if (titleLevel != null) {
            stmt.bindLong(4, titleLevel);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    public Title readEntity(Cursor cursor, int offset) {
        Title entity = new Title( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // titleId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // titleName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // docId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // titleLevel
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Title entity, int offset) {
        entity.setTitleId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitleName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDocId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitleLevel(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    protected String updateKeyAfterInsert(Title entity, long rowId) {
        return entity.getDocId();
    }

    @Override
    public String getKey(Title entity) {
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
