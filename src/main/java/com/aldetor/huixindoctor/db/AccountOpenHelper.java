/*
 * Opens a per-account greenDAO database and customises schema upgrades: a single-step upgrade to
 * version 2 adds the unread table and runs the push-model migration, while other jumps use the
 * inherited upgrade.
 */
package com.aldetor.huixindoctor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.aldetor.huixindoctor.dao.account.DaoMaster;
import com.aldetor.huixindoctor.dao.account.PushModelDao;
import com.aldetor.huixindoctor.dao.account.UnreadDao;
import com.aldetor.huixindoctor.util.Logger;

public class AccountOpenHelper extends DaoMaster.DevOpenHelper {
	private static String TAG = AccountOpenHelper.class.getSimpleName();

	public AccountOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		int versionDiff = newVersion - oldVersion;
		// Only one-version steps are handled here; a one-step upgrade to any version but 2 matches
		// no case and changes nothing.
		if (versionDiff == 1) {
			switch (newVersion) {
			case 2:
				UnreadDao.createTable(db, false);
				MigrationHelper.getInstance().migrate(db,
						PushModelDao.class);
				break;
			}
		} else {
			super.onUpgrade(db, oldVersion, newVersion);
		}

		Logger.warn(TAG, "oldVersion:" + oldVersion + "  newVersion:"
				+ newVersion);
	}

}
