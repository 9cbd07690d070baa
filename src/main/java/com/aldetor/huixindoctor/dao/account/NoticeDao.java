/*
 * Maps Notice objects to rows of the NOTICE SQLite table for greenDAO's AbstractDao, keyed by the
 * string msgId. The six columns follow the Property ordinals 0 to 5. createTable, bindValues
 * (indices 1 to 6), readKey and both readEntity methods all depend on that order. createTime is
 * the only numeric field and is stored as INTEGER; the rest are TEXT.
 */
package com.aldetor.huixindoctor.dao.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.aldetor.huixindoctor.bean.account.Notice;

/**
 * DAO for table NOTICE.
 */
public class NoticeDao extends AbstractDao<Notice, String> {

    /**
     * Kept in step with the literal table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "NOTICE";

    /**
     * Properties of entity Notice, for QueryBuilder and for column names.
     */
    public static class Properties {
        /**
         * MsgId is the primary key, flagged by the boolean argument, and sits at column 0.
         */
        public final static Property MsgId = new Property(0, String.class, "msgId", true, "MSG_ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property CreateTime = new Property(2, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property OpenType = new Property(5, String.class, "openType", false, "OPEN_TYPE");
    };

    public NoticeDao(DaoConfig config) {
        super(config);
    }

    public NoticeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Adding IF NOT EXISTS on request makes repeated creation harmless when the table is
        // already present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'NOTICE' (" + //
                "'MSG_ID' TEXT PRIMARY KEY ," + // 0: msgId
                "'TITLE' TEXT ," + // 1: title
                "'CREATE_TIME' INTEGER ," + // 2: createTime
                "'CONTENT' TEXT ," + // 3: content
                "'URL' TEXT ," + // 4: url
                "'OPEN_TYPE' TEXT);"); // 5: openType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTICE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Notice entity) {
        // Resets every slot, so a field left null in this entity ends up as SQL NULL rather than a
        // value from the last bound entity.
        stmt.clearBindings();

        String msgId = entity.getMsgId();
        if (msgId != null) {
            // Each index is the Property ordinal plus one: msgId 0 goes to 1, and openType 5 goes
            // to 6.
            stmt.bindString(1, msgId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            // The Long createTime is bound as a 64-bit integer and read back with getLong at
            // offset + 2.
            stmt.bindLong(3, createTime);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }

        String openType = entity.getOpenType();
        if (openType != null) {
            stmt.bindString(6, openType);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns, starting at offset in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Notice readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order, and isNull checks keep NULL cells as null
        // fields.
        Notice entity = new Notice( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // msgId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // createTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // openType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Notice entity, int offset) {
        // Same mapping as above, but written through setters into an instance the caller already
        // owns.
        entity.setMsgId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOpenType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected String updateKeyAfterInsert(Notice entity, long rowId) {
        // Uses the caller-supplied msgId as the key and ignores the SQLite rowId.
        return entity.getMsgId();
    }

    @Override
    public String getKey(Notice entity) {
        // A null entity maps to a null key.
        if(entity != null) {
            return entity.getMsgId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Permits the library to refill Notice instances in place with the setter-based
        // readEntity.
        return true;
    }

}
