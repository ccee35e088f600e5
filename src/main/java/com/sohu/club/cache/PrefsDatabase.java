/*
 * Base class for an app store that pairs a SQLite database with a SharedPreferences file, both
 * named by name. Subclasses supply the schema hooks, which DbOpenHelper calls with database set
 * for the duration, so getWritableDb inside a hook returns the database being opened. Typed
 * getters look in an in-memory map first, then in the preferences file, and when the key is in
 * neither they write the default back so later reads find it. Setters update the map and commit to
 * the file, so map and file agree as long as every write goes through this class.
 */
package com.sohu.club.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.HashMap;

public abstract class PrefsDatabase {

	private static final String TAG = PrefsDatabase.class.getSimpleName();

	private final SQLiteOpenHelper dbHelper;
	/**
	 * Non-null only while a DbOpenHelper callback runs; it is package-private so the helper can
	 * set it.
	 */
	SQLiteDatabase database;
	public final String name;
	public final int version;
	public final Context context;

	private SharedPreferences prefs;

	private HashMap<String, String> stringValues = new HashMap<String, String>();
	private HashMap<String, Integer> intValues = new HashMap<String, Integer>();
	private HashMap<String, Long> longValues = new HashMap<String, Long>();
	private HashMap<String, Float> floatValues = new HashMap<String, Float>();
	private HashMap<String, Boolean> booleanValues = new HashMap<String, Boolean>();

	/**
	 * The helper is created here, but the database file is not opened until the first
	 * getWritableDb.
	 */
	public PrefsDatabase(Context context, String name, int version) {
		if (TextUtils.isEmpty(name))
			throw new IllegalArgumentException(
					"the arg 'name' can not be empty");
		this.name = name;
		this.version = version;
		this.context = context;
		dbHelper = new DbOpenHelper(this, context, this.name, version);
	}

	/**
	 * Outside a callback this opens or creates the database through the helper, which may run
	 * onCreate or onUpgrade first.
	 */
	public final SQLiteDatabase getWritableDb() {
		return database == null ? dbHelper.getWritableDatabase() : database;
	}

	private SharedPreferences getPrefs() {
		if (prefs == null)
			prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return prefs;
	}

	public final String getString(String key, String defValue) {
		String str = stringValues.get(key);
		if (str == null) {
			SharedPreferences prefs = getPrefs();
			if (prefs.contains(key)) {
				str = prefs.getString(key, defValue);
				stringValues.put(key, str);
			} else {
				// The missing key is stored with this default, so a later call with a different
				// default still returns the first value stored.
				putString(key, defValue);
				str = defValue;
			}
		}
		return str;
	}

	public final void putString(String key, String value) {
		stringValues.put(key, value);
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread, and its success flag is ignored.
		editor.commit();
	}

	/**
	 * The default is always 0: on a new store, getLong("x") stores x=0 and returns 0.
	 */
	public final long getLong(String key) {
		Long longValue = longValues.get(key);
		if (longValue == null) {
			SharedPreferences prefs = getPrefs();
			if (prefs.contains(key)) {
				longValue = prefs.getLong(key, 0);
				longValues.put(key, longValue);
			} else {
				putLong(key, 0);
				longValue = 0L;
			}
		}
		return longValue;
	}

	public final void putLong(String key, long value) {
		longValues.put(key, value);
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public final boolean getBoolean(String key, boolean defValue) {
		Boolean bValue = booleanValues.get(key);
		if (bValue != null) {
			return bValue;
		}
		SharedPreferences prefs = getPrefs();
		if (prefs.contains(key)) {
			bValue = prefs.getBoolean(key, defValue);
			booleanValues.put(key, bValue);
			return bValue;
		}
		putBoolean(key, defValue);
		return defValue;
	}

	public final void putBoolean(String key, boolean value) {
		booleanValues.put(key, value);
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * onConfigure and onOpen get no database argument, so they reach it through getWritableDb
	 * while the hook runs.
	 */
	public abstract void onConfigure();

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion);

	public abstract void onOpen();

}
