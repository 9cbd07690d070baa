/*
 * Maps PushModel objects to rows of the PUSH_MODEL SQLite table for greenDAO's AbstractDao. Unlike
 * the string-keyed tables, its key is a Long _id generated by SQLite. _id is the last of 18
 * columns, ordinal 17, so readKey reads offset + 17 and bindValues binds it at index 18. After an
 * insert, updateKeyAfterInsert copies the new rowId into the entity, so the object can be found
 * again by getKey. The Boolean isDel is stored as INTEGER 1 or 0 and read back as true for any
 * non-zero value.
 */
package com.aldetor.huixindoctor.dao.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.aldetor.huixindoctor.bean.account.PushModel;

/**
 * DAO for table PUSH_MODEL.
 */
public class PushModelDao extends AbstractDao<PushModel, Long> {

    /**
     * Must stay equal to the table name written literally in createTable and dropTable.
     */
    public static final String TABLENAME = "PUSH_MODEL";

    /**
     * Properties of entity PushModel, for QueryBuilder and for column names.
     */
    public static class Properties {
        /**
         * NoticeId and MsgId are ordinary columns here, with the primary-key flag false; only Id
         * at ordinal 17 is the key.
         */
        public final static Property NoticeId = new Property(0, String.class, "noticeId", false, "NOTICE_ID");
        public final static Property MsgId = new Property(1, String.class, "msgId", false, "MSG_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Style = new Property(4, String.class, "style", false, "STYLE");
        public final static Property BizId = new Property(5, String.class, "bizId", false, "BIZ_ID");
        public final static Property SubBizId = new Property(6, String.class, "subBizId", false, "SUB_BIZ_ID");
        public final static Property MUri = new Property(7, String.class, "mUri", false, "M_URI");
        public final static Property MsgStatus = new Property(8, String.class, "msgStatus", false, "MSG_STATUS");
        public final static Property LocalTime = new Property(9, Long.class, "localTime", false, "LOCAL_TIME");
        public final static Property OpenUri = new Property(10, String.class, "openUri", false, "OPEN_URI");
        public final static Property OpenType = new Property(11, String.class, "openType", false, "OPEN_TYPE");
        public final static Property AppId = new Property(12, String.class, "appId", false, "APP_ID");
        public final static Property Intent = new Property(13, String.class, "intent", false, "INTENT");
        public final static Property Params = new Property(14, String.class, "params", false, "PARAMS");
        /**
         * IsDel is declared Boolean, but SQLite has no boolean type, so the table stores it in an
         * INTEGER column.
         */
        public final static Property IsDel = new Property(15, Boolean.class, "isDel", false, "IS_DEL");
        public final static Property Reserv1 = new Property(16, String.class, "reserv1", false, "RESERV1");
        /**
         * The column name _id differs from the upper-case style of the other columns, and its
         * ordinal 17 puts it after every data column.
         */
        public final static Property Id = new Property(17, Long.class, "id", true, "_id");
    };

    public PushModelDao(DaoConfig config) {
        super(config);
    }

    public PushModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only on request, letting creation run on a database that already
        // has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // As an INTEGER PRIMARY KEY, _id aliases the SQLite rowid, so an insert that leaves it
        // NULL gets a fresh value; AUTOINCREMENT keeps values from being reused after deletes.
        db.execSQL("CREATE TABLE " + constraint + "'PUSH_MODEL' (" + //
                "'NOTICE_ID' TEXT ," + // 0: noticeId
                "'MSG_ID' TEXT ," + // 1: msgId
                "'TITLE' TEXT ," + // 2: title
                "'CONTENT' TEXT ," + // 3: content
                "'STYLE' TEXT ," + // 4: style
                "'BIZ_ID' TEXT ," + // 5: bizId
                "'SUB_BIZ_ID' TEXT ," + // 6: subBizId
                "'M_URI' TEXT ," + // 7: mUri
                "'MSG_STATUS' TEXT ," + // 8: msgStatus
                "'LOCAL_TIME' INTEGER ," + // 9: localTime
                "'OPEN_URI' TEXT ," + // 10: openUri
                "'OPEN_TYPE' TEXT ," + // 11: openType
                "'APP_ID' TEXT ," + // 12: appId
                "'INTENT' TEXT ," + // 13: intent
                "'PARAMS' TEXT ," + // 14: params
                "'IS_DEL' INTEGER ," + // 15: isDel
                "'RESERV1' TEXT ," + // 16: reserv1
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT);"); // 17: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PUSH_MODEL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PushModel entity) {
        // Clearing first matters most for _id: a new entity with a null id then inserts NULL at
        // index 18, and SQLite assigns the key instead of reusing the last bound one.
        stmt.clearBindings();

        String noticeId = entity.getNoticeId();
        if (noticeId != null) {
            // Indices run from ordinal plus one: noticeId, ordinal 0, binds at 1.
            stmt.bindString(1, noticeId);
        }

        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String style = entity.getStyle();
        if (style != null) {
            stmt.bindString(5, style);
        }

        String bizId = entity.getBizId();
        if (bizId != null) {
            stmt.bindString(6, bizId);
        }

        String subBizId = entity.getSubBizId();
        if (subBizId != null) {
            stmt.bindString(7, subBizId);
        }

        String mUri = entity.getMUri();
        if (mUri != null) {
            stmt.bindString(8, mUri);
        }

        String msgStatus = entity.getMsgStatus();
        if (msgStatus != null) {
            stmt.bindString(9, msgStatus);
        }

        Long localTime = entity.getLocalTime();
        if (localTime != null) {
            stmt.bindLong(10, localTime);
        }

        String openUri = entity.getOpenUri();
        if (openUri != null) {
            stmt.bindString(11, openUri);
        }

        String openType = entity.getOpenType();
        if (openType != null) {
            stmt.bindString(12, openType);
        }

        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(13, appId);
        }

        String intent = entity.getIntent();
        if (intent != null) {
            stmt.bindString(14, intent);
        }

        String params = entity.getParams();
        if (params != null) {
            stmt.bindString(15, params);
        }

        Boolean isDel = entity.getIsDel();
        if (isDel != null) {
            // true is stored as 1 and false as 0; a null isDel is left unbound and stays NULL.
            stmt.bindLong(16, isDel ? 1l: 0l);
        }

        String reserv1 = entity.getReserv1();
        if (reserv1 != null) {
            stmt.bindString(17, reserv1);
        }

        Long id = entity.getId();
        if (id != null) {
            // id binds at index 18, the last slot, matching its ordinal 17.
            stmt.bindLong(18, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from offset + 17, not offset + 0, because _id is the final column; with
        // offset 0 that is column 17.
        return cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17);
    }

    @Override
    public PushModel readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order; isDel becomes getShort != 0, so a stored 2
        // reads as true and 0 as false.
        PushModel entity = new PushModel( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // noticeId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // style
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bizId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // subBizId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mUri
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // msgStatus
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // localTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // openUri
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // openType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // appId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // intent
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // params
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // isDel
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // reserv1
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PushModel entity, int offset) {
        entity.setNoticeId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStyle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBizId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSubBizId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMUri(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMsgStatus(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLocalTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setOpenUri(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setOpenType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAppId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIntent(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setParams(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // Same conversion as in the constructor form: a NULL cell gives null, and any non-zero
        // value gives true.
        entity.setIsDel(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setReserv1(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // Overwrites the id of the passed instance too, so after this call it reflects the row's
        // key.
        entity.setId(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
    }

    @Override
    protected Long updateKeyAfterInsert(PushModel entity, long rowId) {
        // Writing rowId into the entity is what gives a newly inserted PushModel its key; without
        // it, getKey would still return null after the insert.
        entity.setId(rowId);
        // The returned rowId is the key under which the inserted entity is known from then on.
        return rowId;
    }

    @Override
    public Long getKey(PushModel entity) {
        if(entity != null) {
            // Returns the generated id, which is null for an entity that has not yet been inserted
            // or read.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Signals that PushModel has setters, so the library may refill an existing instance
        // through the in-place readEntity.
        return true;
    }

}
