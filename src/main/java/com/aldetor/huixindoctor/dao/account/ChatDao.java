/*
 * Maps Chat objects to the 13-column CHAT table for greenDAO, keyed by the text chatId. Each
 * column has a Property ordinal, a 1-based bind index one higher than that ordinal and a cursor
 * offset equal to it, and these must all change together. bindValues clears all bindings and then
 * writes only the fields that are not null. The two readEntity methods turn NULL columns back into
 * null, so every field, including a missing value, survives a write and a read.
 */
package com.aldetor.huixindoctor.dao.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.aldetor.huixindoctor.bean.account.Chat;

/**
 * DAO for table CHAT.
 */
public class ChatDao extends AbstractDao<Chat, String> {

    /**
     * TABLENAME and Properties are read by reflection when DaoMaster registers this DAO, so
     * renaming either one breaks registration.
     */
    public static final String TABLENAME = "CHAT";

    /**
     * Properties of entity Chat, for QueryBuilder and for column names.
     */
    public static class Properties {
        public final static Property ChatId = new Property(0, String.class, "chatId", true, "CHAT_ID");
        /**
         * Mt, Rt and LocalRt are Long columns and Status is an Integer column; all the others,
         * including the three message id columns, are text.
         */
        public final static Property Mt = new Property(1, Long.class, "mt", false, "MT");
        public final static Property Status = new Property(2, Integer.class, "status", false, "STATUS");
        public final static Property SDocId = new Property(3, String.class, "sDocId", false, "S_DOC_ID");
        public final static Property DocId = new Property(4, String.class, "docId", false, "DOC_ID");
        public final static Property Rt = new Property(5, Long.class, "rt", false, "RT");
        public final static Property LocalRt = new Property(6, Long.class, "localRt", false, "LOCAL_RT");
        public final static Property LocalMsgIdForRt = new Property(7, String.class, "localMsgIdForRt", false, "LOCAL_MSG_ID_FOR_RT");
        public final static Property Name = new Property(8, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(9, String.class, "icon", false, "ICON");
        public final static Property MsgIdForMt = new Property(10, String.class, "msgIdForMt", false, "MSG_ID_FOR_MT");
        public final static Property MsgIdForRt = new Property(11, String.class, "msgIdForRt", false, "MSG_ID_FOR_RT");
        public final static Property Note = new Property(12, String.class, "note", false, "NOTE");
    };

    /**
     * The two-argument form passes the DaoSession to AbstractDao; the one-argument form has no
     * session.
     */
    public ChatDao(DaoConfig config) {
        super(config);
    }

    public ChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, so the call does no harm when CHAT already exists;
        // with false, a second call fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CHAT' (" + //
                "'CHAT_ID' TEXT PRIMARY KEY ," + // 0: chatId
                "'MT' INTEGER ," + // 1: mt
                "'STATUS' INTEGER ," + // 2: status
                "'S_DOC_ID' TEXT ," + // 3: sDocId
                "'DOC_ID' TEXT ," + // 4: docId
                "'RT' INTEGER ," + // 5: rt
                "'LOCAL_RT' INTEGER ," + // 6: localRt
                "'LOCAL_MSG_ID_FOR_RT' TEXT ," + // 7: localMsgIdForRt
                "'NAME' TEXT ," + // 8: name
                "'ICON' TEXT ," + // 9: icon
                "'MSG_ID_FOR_MT' TEXT ," + // 10: msgIdForMt
                "'MSG_ID_FOR_RT' TEXT ," + // 11: msgIdForRt
                "'NOTE' TEXT);"); // 12: note
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true keeps the drop from failing when CHAT is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHAT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Chat entity) {
        // The statement is reused across entities, so clearing it first is what turns a null field
        // into SQL NULL instead of the previous entity's value.
        stmt.clearBindings();

        String chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindString(1, chatId);
        }

        Long mt = entity.getMt();
        if (mt != null) {
            // mt, rt and localRt are bound as longs, and status is an Integer widened to long for
            // bindLong.
            stmt.bindLong(2, mt);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(3, status);
        }

        String sDocId = entity.getSDocId();
        if (sDocId != null) {
            stmt.bindString(4, sDocId);
        }

        String docId = entity.getDocId();
        if (docId != null) {
            stmt.bindString(5, docId);
        }

        Long rt = entity.getRt();
        if (rt != null) {
            stmt.bindLong(6, rt);
        }

        Long localRt = entity.getLocalRt();
        if (localRt != null) {
            stmt.bindLong(7, localRt);
        }

        String localMsgIdForRt = entity.getLocalMsgIdForRt();
        if (localMsgIdForRt != null) {
            // Each message id column is bound on its own from its getter; none of them is derived
            // here from rt, localRt or mt.
            stmt.bindString(8, localMsgIdForRt);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(10, icon);
        }

        String msgIdForMt = entity.getMsgIdForMt();
        if (msgIdForMt != null) {
            stmt.bindString(11, msgIdForMt);
        }

        String msgIdForRt = entity.getMsgIdForRt();
        if (msgIdForRt != null) {
            stmt.bindString(12, msgIdForRt);
        }

        String note = entity.getNote();
        if (note != null) {
            // note goes to index 13, the last of 13 parameters; binding any index above 13 would
            // throw an IllegalArgumentException.
            stmt.bindString(13, note);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads chatId from offset + 0, the primary key column.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Chat readEntity(Cursor cursor, int offset) {
        // Creates a new Chat from the row, passing arguments in column order; with offset 13, for
        // example, chatId comes from column 13 and note from column 25.
        Chat entity = new Chat( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // chatId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // mt
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // status
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sDocId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // docId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // rt
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // localRt
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // localMsgIdForRt
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // name
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // icon
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // msgIdForMt
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // msgIdForRt
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // note
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Chat entity, int offset) {
        // Overwrites every field of an existing Chat, setting null where the column is NULL, so no
        // stale value survives a refresh.
        entity.setChatId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMt(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSDocId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDocId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRt(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setLocalRt(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setLocalMsgIdForRt(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIcon(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMsgIdForMt(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMsgIdForRt(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setNote(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected String updateKeyAfterInsert(Chat entity, long rowId) {
        // SQLite's rowId is ignored: the text chatId is the key, and it is returned as already set
        // on the entity.
        return entity.getChatId();
    }

    @Override
    public String getKey(Chat entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getChatId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Declares Chat as changeable in place, which the setter-based readEntity depends on.
        return true;
    }

}
