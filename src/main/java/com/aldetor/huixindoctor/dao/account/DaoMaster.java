/*
 * Registers the account database's 15 DAOs, creates or drops all their tables, and supplies
 * SQLiteOpenHelper subclasses that build the schema. A helper subclass opens the database, a
 * DaoMaster is built on it, and newSession hands out DaoSessions that share its daoConfigMap.
 * createAllTables, dropAllTables and the constructor list the same 15 classes in the same order,
 * so a new table must be added to all three.
 */
package com.aldetor.huixindoctor.dao.account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs of the account database.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file and calls
     * onUpgrade when this one is higher, so raising it to 3 runs DevOpenHelper's drop-and-recreate
     * on existing databases.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        DoctorDao.createTable(db, ifNotExists);
        DeptDao.createTable(db, ifNotExists);
        HospitalDao.createTable(db, ifNotExists);
        TitleDao.createTable(db, ifNotExists);
        ChatDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        FriendDao.createTable(db, ifNotExists);
        AppointDao.createTable(db, ifNotExists);
        MedicalRecordDao.createTable(db, ifNotExists);
        NoticeDao.createTable(db, ifNotExists);
        DraftDao.createTable(db, ifNotExists);
        SearchHistoryDao.createTable(db, ifNotExists);
        PushModelDao.createTable(db, ifNotExists);
        UnreadDao.createTable(db, ifNotExists);
        BizUpdateTimeDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        DoctorDao.dropTable(db, ifExists);
        DeptDao.dropTable(db, ifExists);
        HospitalDao.dropTable(db, ifExists);
        TitleDao.dropTable(db, ifExists);
        ChatDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        FriendDao.dropTable(db, ifExists);
        AppointDao.dropTable(db, ifExists);
        MedicalRecordDao.dropTable(db, ifExists);
        NoticeDao.dropTable(db, ifExists);
        DraftDao.dropTable(db, ifExists);
        SearchHistoryDao.dropTable(db, ifExists);
        PushModelDao.dropTable(db, ifExists);
        UnreadDao.dropTable(db, ifExists);
        BizUpdateTimeDao.dropTable(db, ifExists);
    }

    /**
     * onUpgrade is left abstract from SQLiteOpenHelper, so every concrete helper has to supply its
     * own upgrade path.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists false is enough here because this runs either for a new database or
            // right after dropAllTables, when no table exists.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true keeps the drop from failing on a table that the old schema never had.
            dropAllTables(db, true);
            // Recreates the tables through onCreate, so the result matches a new database at
            // SCHEMA_VERSION.
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Each registerDaoClass call builds a DaoConfig from the DAO's TABLENAME and Properties
        // and stores it in daoConfigMap, which newSession later passes on.
        super(db, SCHEMA_VERSION);
        registerDaoClass(DoctorDao.class);
        registerDaoClass(DeptDao.class);
        registerDaoClass(HospitalDao.class);
        registerDaoClass(TitleDao.class);
        registerDaoClass(ChatDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(FriendDao.class);
        registerDaoClass(AppointDao.class);
        registerDaoClass(MedicalRecordDao.class);
        registerDaoClass(NoticeDao.class);
        registerDaoClass(DraftDao.class);
        registerDaoClass(SearchHistoryDao.class);
        registerDaoClass(PushModelDao.class);
        registerDaoClass(UnreadDao.class);
        registerDaoClass(BizUpdateTimeDao.class);
    }

    public DaoSession newSession() {
        // IdentityScopeType.Session makes the session cache loaded entities by key, so loading the
        // same key twice in one session can give back the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for example IdentityScopeType.None to turn
        // entity caching off.
        return new DaoSession(db, type, daoConfigMap);
    }

}
