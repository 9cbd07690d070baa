/*
 * Lazily opens the shared "anxin-db" database through ApplyOpenHelper and caches one greenDAO
 * session for it, which getDaoSession builds on first use.
 */
package com.aldetor.huixindoctor.db;

import android.database.sqlite.SQLiteDatabase;

import com.aldetor.huixindoctor.HuixinApp;
import com.aldetor.huixindoctor.dao.apply.DaoMaster;
import com.aldetor.huixindoctor.dao.apply.DaoSession;

public class ApplyDatabaseLoader {

	private static final String DATABASE_NAME = "anxin-db";

	private static DaoSession daoSession;

	/**
	 * Called directly, this rebuilds the session even when one is cached; getDaoSession calls it
	 * only while the field is null.
	 */
	public static synchronized void init() {
		SQLiteDatabase db = new ApplyOpenHelper(HuixinApp.getInstance(),
				DATABASE_NAME, null).getWritableDatabase();
		DaoMaster daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
	}

	public static DaoSession getDaoSession() {
		if (daoSession == null)
			init();
		return daoSession;
	}
}
