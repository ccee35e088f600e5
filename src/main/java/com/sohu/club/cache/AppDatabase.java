/*
 * Global store built on PrefsDatabase. Settings are key-value pairs read and written through the
 * base class's get and put methods, and the tables are created once in onCreate for database
 * "club", version 1. getInstance creates the single instance lazily and immediately calls
 * getDeviceId, so a device id exists from first access. The device id and gid are random UUIDs
 * with the dashes removed, made once and then read back from storage.
 */
package com.sohu.club.cache;

import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sohu.club.account.Account;
import com.sohu.club.core.App;

import java.util.UUID;

/**
 * The global store: app settings in preferences, and the forums, favourites, emotions, drafts,
 * posts and accounts tables.
 */
public class AppDatabase extends PrefsDatabase {

	private static AppDatabase instance;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized AppDatabase getInstance() {
		if (instance == null) {
			instance = new AppDatabase();
			// Forces the device id to be generated and saved on first access rather than on first
			// use.
			instance.getDeviceId();
		}
		return instance;
	}

	private AppDatabase() {
		super(App.getContext(), "club", 1);
	}

	public final SQLiteDatabase getDatabase() {
		return getWritableDb();
	}

	public final SQLiteDatabase getWritableDatabase() {
		return getWritableDb();
	}

	public final String getString(String key) {
		// A missing key reads as the empty string, not null.
		return getString(key, "");
	}

	public final void setFlag(String key, boolean value) {
		putBoolean(key, value);
	}

	/**
	 * The passport of the signed-in user, ANONYMOUS when nobody is.
	 */
	public final String getCurrentPassport() {
		// Returns Account.ANONYMOUS_PASSPORT until setCurrentPassport stores a passport.
		return getString("current_passport", Account.ANONYMOUS_PASSPORT);
	}

	public final void setCurrentPassport(String passport) {
		putString("current_passport", passport);
	}

	/**
	 * A random id made on first use and kept as "dev_id".
	 */
	public final synchronized String getDeviceId() {
		return getOrCreateId("dev_id");
	}

	/**
	 * A random client id made on first use and kept as "gid".
	 */
	public final synchronized String getGid() {
		return getOrCreateId("gid");
	}

	private String getOrCreateId(String key) {
		// Both callers hold this instance's lock, so two threads cannot both see an empty value
		// and save different ids.
		String id = getString(key, "");
		if (TextUtils.isEmpty(id)) {
			// A 36-character UUID string loses its four dashes and becomes 32 hex characters.
			id = UUID.randomUUID().toString().replace("-", "");
			putString(key, id);
		}
		return id;
	}

	/**
	 * The app's versionName.
	 */
	public final String getVersion() {
		try {
			// The lookup is for this app's own package, and the empty string is returned if it is
			// ever reported missing.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public final boolean getConfigFlag() {
		return getBoolean("config_flag", false);
	}

	public final boolean isTrafficControlEnabled() {
		return getBoolean("traffic_control", false);
	}

	public final void setTrafficControlEnabled(boolean enabled) {
		putBoolean("traffic_control", enabled);
	}

	public final boolean isLargeTextSize() {
		return getBoolean("large_text_size", false);
	}

	public final void setLargeTextSize(boolean large) {
		putBoolean("large_text_size", large);
	}

	@Override
	public void onConfigure() {
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE forums (_id INTEGER PRIMARY KEY AUTOINCREMENT, forum_id TEXT UNIQUE,"
				+ " c_id TEXT, name TEXT, c_name TEXT, desc TEXT, logo TEXT, total INTEGER, is_recommend INTEGER)");
		// owner holds a passport and fav holds a forum id, as ForumActivity queries them. The
		// UNIQUE pair allows one row per favourite forum per account.
		db.execSQL("CREATE TABLE fav_forums (owner TEXT, fav TEXT, UNIQUE(owner, fav))");
		db.execSQL("CREATE TABLE emotions (_id INTEGER PRIMARY KEY AUTOINCREMENT, pkg TEXT, desc TEXT, src TEXT)");
		db.execSQL("CREATE TABLE drafts (_id INTEGER PRIMARY KEY AUTOINCREMENT, draft_id TEXT UNIQUE,"
				+ " forum_id TEXT, thread_id TEXT, title TEXT, content TEXT, image_list TEXT,"
				+ " image_uploaded_map TEXT, ref_floor INTEGER, save_time INTEGER)");
		// (thread_id, floor) is unique, so each floor of a thread is stored only once.
		db.execSQL("CREATE TABLE posts (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id TEXT, floor INTEGER,"
				+ " nick_name TEXT, avatar TEXT, brief TEXT, content TEXT, pass_port TEXT, quote INTEGER,"
				+ " page INTEGER, page_p INTEGER, is_op INTEGER, post_time INTEGER, UNIQUE(thread_id, floor))");
		db.execSQL("CREATE TABLE accounts (pass_port TEXT UNIQUE, nike_name TEXT, gender TEXT, title TEXT,"
				+ " description TEXT, avatar TEXT, last_login TEXT, province TEXT, score INTEGER, grade INTEGER,"
				+ " charm INTEGER, elite INTEGER, art INTEGER, line_time INTEGER, LOGIN_COUNT INTEGER,"
				+ " message_total INTEGER, friends_total INTEGER, followers_total INTEGER, reg_date INTEGER)");
	}

	/**
	 * Version 1 is the only schema version, so an upgrade changes nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onOpen() {
	}
}
