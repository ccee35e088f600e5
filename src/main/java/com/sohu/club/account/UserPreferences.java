/*
 * Per-passport store. forPassport hands out one cached instance per passport, and each instance is
 * backed by its own database named from a hash of the passport. The threads table is built when
 * that database is first created. getDatabase, getWritableDatabase and open all go through the
 * base class's writable handle.
 */
package com.sohu.club.account;

import android.database.sqlite.SQLiteDatabase;

import com.sohu.club.cache.PrefsDatabase;
import com.sohu.club.core.App;
import com.sohu.club.util.HashUtil;

import java.util.HashMap;

/**
 * The store of one passport: its settings in preferences and its threads table.
 */
public class UserPreferences extends PrefsDatabase {

	/**
	 * Keyed by the passport string as passed. It is only read and written inside the synchronized
	 * forPassport, and entries are never removed.
	 */
	private static final HashMap<String, UserPreferences> instances = new HashMap<String, UserPreferences>();

	/**
	 * One instance per passport.
	 */
	public static synchronized UserPreferences forPassport(String passport) {
		UserPreferences preferences = instances.get(passport);
		if (preferences == null) {
			preferences = new UserPreferences(passport);
			instances.put(passport, preferences);
		}
		return preferences;
	}

	private UserPreferences(String passport) {
		// Each account gets its own database name, "user_" plus the hash of its passport, at
		// schema version 1.
		super(App.getContext(), "user_" + HashUtil.hash(passport), 1);
	}

	public final SQLiteDatabase getDatabase() {
		return getWritableDb();
	}

	public final SQLiteDatabase getWritableDatabase() {
		return getWritableDb();
	}

	/**
	 * Opens the store, creating its tables on first use; true once it is open.
	 */
	public final boolean open() {
		return getWritableDb().isOpen();
	}

	@Override
	public void onConfigure() {
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// thread_id is UNIQUE, so each thread has at most one row. The page_forum, page_my_threads
		// and page_prised columns and the is_prised and is_readed flags keep per-list and per-user
		// state on that single row.
		db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id TEXT UNIQUE,"
				+ " forum_id TEXT, title TEXT, forum_name TEXT, nike_name TEXT, avatar TEXT, passport TEXT,"
				+ " src_url TEXT, view_count INTEGER, reply_count INTEGER, type INTEGER, like_count INTEGER,"
				+ " photo_count INTEGER, user_followed_by INTEGER, user_following INTEGER, page_forum INTEGER,"
				+ " page_my_threads INTEGER, page_prised INTEGER, thread_init_page INTEGER, is_prised INTEGER,"
				+ " is_readed INTEGER, r_time INTEGER, c_time INTEGER)");
	}

	/**
	 * Version 1 is the only schema version, so there is nothing to migrate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onOpen() {
	}
}
