/*
 * Static helpers for reading a column by name from a Cursor, writing a row as an update with an
 * insert as fallback, and checking that a cursor sits on a real row.
 */
package com.sohu.club.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CursorUtils {

	private static final String TAG = CursorUtils.class.getSimpleName();

	/**
	 * The column must be in the cursor's projection, and the value comes from the cursor's current
	 * row.
	 */
	public static String getString(Cursor cursor, String key) {
		return cursor.getString(cursor.getColumnIndex(key));
	}

	public static int getInt(Cursor cursor, String key) {
		return cursor.getInt(cursor.getColumnIndex(key));
	}

	public static long getLong(Cursor cursor, String key) {
		return cursor.getLong(cursor.getColumnIndex(key));
	}

	public static synchronized void updateOrInsert(SQLiteDatabase database,
			String tableName, ContentValues values, String where) {
		// When the where clause matches no row, update returns 0 and the same values are inserted,
		// replacing any row that clashes on a unique key.
		if (database.update(tableName, values, where, null) <= 0) {
			database.insertWithOnConflict(tableName, null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/**
	 * A freshly queried cursor is at position -1, so it fails this check until it is moved onto a
	 * row, as does an empty or closed cursor.
	 */
	public synchronized static boolean isValid(Cursor cursor) {
		return (cursor != null) && !cursor.isClosed() && !cursor.isBeforeFirst()
				&& !cursor.isAfterLast() && (cursor.getCount() > 0);
	}

}
