package com.aldetor.huixindoctor.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.aldetor.huixindoctor.HuixinApp;
import com.aldetor.huixindoctor.dao.account.DaoMaster;
import com.aldetor.huixindoctor.dao.account.DaoSession;
import com.aldetor.huixindoctor.util.Logger;

public class AccountDatabaseLoader {

	private static DaoSession daoSession;
	private static String mLoginId; // 当前账户
	private static AccountOpenHelper openHelper;

	/**
	 * Rebuilds the session when none exists, the id is empty, or the id differs from the cached
	 * one; each login id gets its own database file named id plus "g". The database opened before
	 * is closed first.
	 */
	public static synchronized void init(String loginId) {
		if (daoSession == null || TextUtils.isEmpty(loginId)
				|| !loginId.equals(mLoginId)) {
			if (openHelper != null) {
				openHelper.close();
			}
			openHelper = new AccountOpenHelper(
					HuixinApp.getInstance(), loginId+"g",
					null);
			SQLiteDatabase db = openHelper.getWritableDatabase();
			DaoMaster daoMaster = new DaoMaster(db);
			daoSession = daoMaster.newSession();
			Logger.warn("AccountDatabaseLoader", "daoSession:"+daoSession);
			mLoginId = loginId;
		}
	}

	/**
	 * Lazily opens the database of the doctor id stored in preferences, which may be empty.
	 */
	public static DaoSession getDaoSession() {
		if (daoSession == null) {
			init(ConfigDao.getDoctorId());
		} 
		return daoSession;
	}
	
	/**
	 * Drops the cached session so the next init reopens; the database stays open until then.
	 */
	public static void clear(){
		daoSession = null;
		mLoginId = "";
	}
}
