/*
 * Maps Message objects to rows of the MESSAGE SQLite table for greenDAO's AbstractDao, keyed by
 * the string msgId that the caller supplies. Twelve columns, ordinals 0 to 11, are listed in
 * Properties. That same order is used by createTable, by the one-based bind indices in bindValues
 * and by the cursor offsets in readKey and both readEntity methods, so all four must change
 * together. Most numeric fields are Integer and are read back with getInt. ct is the one Long
 * field and is read with getLong.
 */
package com.aldetor.huixindoctor.dao.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.aldetor.huixindoctor.bean.account.Message;

/**
 * DAO for table MESSAGE.
 */
public class MessageDao extends AbstractDao<Message, String> {

    /**
     * This value must match the table name written literally in createTable and dropTable.
     */
    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message, for QueryBuilder and for column names.
     */
    public static class Properties {
        /**
         * MsgId is the only property flagged as primary key, and its ordinal 0 makes it the first
         * column in every read and write.
         */
        public final static Property MsgId = new Property(0, String.class, "msgId", true, "MSG_ID");
        public final static Property ChatId = new Property(1, String.class, "chatId", false, "CHAT_ID");
        public final static Property Text = new Property(2, String.class, "text", false, "TEXT");
        public final static Property MsgType = new Property(3, Integer.class, "msgType", false, "MSG_TYPE");
        public final static Property FromType = new Property(4, Integer.class, "fromType", false, "FROM_TYPE");
        public final static Property Status = new Property(5, Integer.class, "status", false, "STATUS");
        public final static Property IsRead = new Property(6, Integer.class, "isRead", false, "IS_READ");
        /**
         * Ct is the only Long among the numeric properties, so it is stored, bound and read as a
         * full 64-bit value, while the Integer fields are narrowed back with getInt on read.
         */
        public final static Property Ct = new Property(7, Long.class, "ct", false, "CT");
        public final static Property Duration = new Property(8, Integer.class, "duration", false, "DURATION");
        public final static Property SendStatus = new Property(9, Integer.class, "sendStatus", false, "SEND_STATUS");
        public final static Property LocalPath = new Property(10, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property ExtObjectJson = new Property(11, String.class, "extObjectJson", false, "EXT_OBJECT_JSON");
    };

    public MessageDao(DaoConfig config) {
        super(config);
    }

    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The optional IF NOT EXISTS clause lets this run on a database that already holds the
        // table without raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals: for example EXT_OBJECT_JSON is last,
        // at ordinal 11.
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE' (" + //
                "'MSG_ID' TEXT PRIMARY KEY ," + // 0: msgId
                "'CHAT_ID' TEXT ," + // 1: chatId
                "'TEXT' TEXT ," + // 2: text
                "'MSG_TYPE' INTEGER ," + // 3: msgType
                "'FROM_TYPE' INTEGER ," + // 4: fromType
                "'STATUS' INTEGER ," + // 5: status
                "'IS_READ' INTEGER ," + // 6: isRead
                "'CT' INTEGER ," + // 7: ct
                "'DURATION' INTEGER ," + // 8: duration
                "'SEND_STATUS' INTEGER ," + // 9: sendStatus
                "'LOCAL_PATH' TEXT ," + // 10: localPath
                "'EXT_OBJECT_JSON' TEXT);"); // 11: extObjectJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Message entity) {
        // Clearing earlier bindings is what turns a null field into SQL NULL, because the null
        // checks below simply skip binding it.
        stmt.clearBindings();

        String msgId = entity.getMsgId();
        if (msgId != null) {
            // Index 1 is ordinal 0 plus one; every later bind follows the same rule, so
            // extObjectJson at ordinal 11 binds at index 12.
            stmt.bindString(1, msgId);
        }

        String chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindString(2, chatId);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }

        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            // Integer fields such as msgType are bound with bindLong, since SQLiteStatement has no
            // int binder; a value of 3 is stored as INTEGER 3.
            stmt.bindLong(4, msgType);
        }

        Integer fromType = entity.getFromType();
        if (fromType != null) {
            stmt.bindLong(5, fromType);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(6, status);
        }

        Integer isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindLong(7, isRead);
        }

        Long ct = entity.getCt();
        if (ct != null) {
            stmt.bindLong(8, ct);
        }

        Integer duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(9, duration);
        }

        Integer sendStatus = entity.getSendStatus();
        if (sendStatus != null) {
            stmt.bindLong(10, sendStatus);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(11, localPath);
        }

        String extObjectJson = entity.getExtObjectJson();
        if (extObjectJson != null) {
            stmt.bindString(12, extObjectJson);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read from offset + 0 because msgId is the first column; offset lets this
        // entity's columns sit after other tables' columns in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Builds a new Message through the all-fields constructor, whose argument order must match
        // the column order; a NULL cell gives a null field rather than 0 or an empty string.
        Message entity = new Message( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // msgId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // chatId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // text
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // msgType
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // fromType
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // status
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // isRead
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // ct
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // duration
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // sendStatus
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // localPath
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // extObjectJson
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Writes the same twelve columns into an existing instance through its setters, the path
        // allowed by isEntityUpdateable returning true.
        entity.setMsgId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setChatId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMsgType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setFromType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setIsRead(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCt(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setDuration(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setSendStatus(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setLocalPath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setExtObjectJson(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected String updateKeyAfterInsert(Message entity, long rowId) {
        // The SQLite rowId is not used: the key is whatever msgId the entity already carried, and
        // nothing is written back to the entity.
        return entity.getMsgId();
    }

    @Override
    public String getKey(Message entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getMsgId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Declares that Message can be refilled in place through its setters by the in-place
        // readEntity.
        return true;
    }

}
