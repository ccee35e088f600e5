/*
 * Bridges SQLiteOpenHelper callbacks to a PrefsDatabase. Around each owner hook it puts the
 * database being opened into owner.database and clears it afterwards, so getWritableDb called
 * inside the hook returns that database instead of re-entering the helper while it is still
 * opening.
 */
package com.sohu.club.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

final class DbOpenHelper extends SQLiteOpenHelper {

	final PrefsDatabase owner;

	DbOpenHelper(PrefsDatabase owner, Context context, String name, int version) {
		super(context, name, null, version);
		this.owner = owner;
	}

	/**
	 * Runs only on API 16 and later, before onCreate, onUpgrade or onOpen.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onConfigure(SQLiteDatabase db) {
		super.onConfigure(db);
		owner.database = db;
		owner.onConfigure();
		owner.database = null;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		owner.database = db;
		owner.onCreate(db);
		owner.database = null;
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		owner.database = db;
		owner.onOpen();
		owner.database = null;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		owner.database = db;
		owner.onUpgrade(db, oldVersion, newVersion);
		owner.database = null;
	}

}
