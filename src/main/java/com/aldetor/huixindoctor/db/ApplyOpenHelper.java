/*
 * Open helper for the shared apply database; its upgrade override only delegates, so schema
 * changes follow the inherited greenDAO dev helper unchanged.
 */
package com.aldetor.huixindoctor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.aldetor.huixindoctor.dao.apply.DaoMaster;

public class ApplyOpenHelper extends DaoMaster.DevOpenHelper {

	public ApplyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
	}

}
