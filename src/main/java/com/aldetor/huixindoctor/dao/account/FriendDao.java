/*
 * Maps Friend objects to the eleven-column FRIEND table, keyed by the sDocId string. createTable
 * and dropTable run raw SQL on a given database. The overridden methods are called by the greenDAO
 * base class: bindValues fills an insert or update statement, the two readEntity methods build or
 * refill a Friend from a cursor row, and getKey and updateKeyAfterInsert give the key under which
 * the identity scope caches the object. All of them address columns by position, so the order in
 * Properties, the CREATE statement and each bind and read must stay the same.
 */
package com.aldetor.huixindoctor.dao.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.aldetor.huixindoctor.bean.account.Friend;

/**
 * DAO for table FRIEND.
 */
public class FriendDao extends AbstractDao<Friend, String> {

    public static final String TABLENAME = "FRIEND";

    /**
     * Properties of entity Friend, for QueryBuilder and for column names.
     */
    public static class Properties {
        /**
         * Status and Mt are the only numeric properties: Status is an Integer and Mt a Long, both
         * stored in INTEGER columns, and the rest are TEXT.
         */
        public final static Property SDocId = new Property(0, String.class, "sDocId", true, "S_DOC_ID");
        public final static Property SName = new Property(1, String.class, "sName", false, "S_NAME");
        public final static Property Icon = new Property(2, String.class, "icon", false, "ICON");
        public final static Property City = new Property(3, String.class, "city", false, "CITY");
        public final static Property Hospital = new Property(4, String.class, "hospital", false, "HOSPITAL");
        public final static Property DeptName = new Property(5, String.class, "deptName", false, "DEPT_NAME");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property SourceDes = new Property(7, String.class, "sourceDes", false, "SOURCE_DES");
        public final static Property Status = new Property(8, Integer.class, "status", false, "STATUS");
        public final static Property Mt = new Property(9, Long.class, "mt", false, "MT");
        public final static Property Note = new Property(10, String.class, "note", false, "NOTE");
    };

    public FriendDao(DaoConfig config) {
        super(config);
    }

    public FriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Either prefix is placed before the quoted table name.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'FRIEND' (" + //
                "'S_DOC_ID' TEXT PRIMARY KEY ," + // 0: sDocId
                "'S_NAME' TEXT ," + // 1: sName
                "'ICON' TEXT ," + // 2: icon
                "'CITY' TEXT ," + // 3: city
                "'HOSPITAL' TEXT ," + // 4: hospital
                "'DEPT_NAME' TEXT ," + // 5: deptName
                "'TITLE' TEXT ," + // 6: title
                "'SOURCE_DES' TEXT ," + // 7: sourceDes
                "'STATUS' INTEGER ," + // 8: status
                "'MT' INTEGER ," + // 9: mt
                "'NOTE' TEXT);"); // 10: note
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FRIEND'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Friend entity) {
        // Clears earlier bindings on this reused statement, so fields that are null here bind as
        // NULL and not as values from the last Friend.
        stmt.clearBindings();

        String sDocId = entity.getSDocId();
        if (sDocId != null) {
            stmt.bindString(1, sDocId);
        }

        String sName = entity.getSName();
        if (sName != null) {
            stmt.bindString(2, sName);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(4, city);
        }

        String hospital = entity.getHospital();
        if (hospital != null) {
            stmt.bindString(5, hospital);
        }

        String deptName = entity.getDeptName();
        if (deptName != null) {
            stmt.bindString(6, deptName);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }

        String sourceDes = entity.getSourceDes();
        if (sourceDes != null) {
            stmt.bindString(8, sourceDes);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer status is widened to long for bindLong at index 9, which is ordinal 8
            // plus one.
            stmt.bindLong(9, status);
        }

        Long mt = entity.getMt();
        if (mt != null) {
            // mt binds at index 10; a Long fits bindLong without conversion loss.
            stmt.bindLong(10, mt);
        }

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(11, note);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Friend readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset + 10: with offset 4, for example, the key comes from
        // column 4 and note from column 14. The isNull checks keep NULL STATUS and MT as null
        // instead of numeric reads.
        Friend entity = new Friend( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // sDocId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // icon
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // city
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // hospital
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // deptName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sourceDes
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // status
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // mt
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // note
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Friend entity, int offset) {
        // Overwrites every field of the given Friend, its key included, from the row at offset.
        entity.setSDocId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCity(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHospital(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDeptName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSourceDes(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStatus(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setMt(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setNote(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected String updateKeyAfterInsert(Friend entity, long rowId) {
        // sDocId is the key, not the row id, so an entity inserted with a null sDocId gets a null
        // key back.
        return entity.getSDocId();
    }

    @Override
    public String getKey(Friend entity) {
        // A null entity yields null instead of a NullPointerException.
        if(entity != null) {
            return entity.getSDocId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true lets the base class call updateKeyAfterInsert after each insert and attach the
        // Friend to the identity scope under that key.
        return true;
    }

}
