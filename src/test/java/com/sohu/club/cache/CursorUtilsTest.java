/*
 * Checks CursorUtils.updateOrInsert against the forums table, reading names back ordered by
 * forum_id. One test shows a matching where clause updating a row in place. The other shows that a
 * where clause matching nothing still leaves a single row for an existing forum_id, even when
 * repeated.
 */
package com.sohu.club.cache;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sohu.club.ClubTestCase;

import org.junit.Test;

public class CursorUtilsTest extends ClubTestCase {

	private static ContentValues forum(String id, String name) {
		ContentValues values = new ContentValues();
		values.put("forum_id", id);
		values.put("name", name);
		return values;
	}

	private static String names(SQLiteDatabase db) {
		// Ordering by forum_id makes the joined string predictable: f1 then f2 gives
		// "renamed;second;".
		Cursor cursor = db.query("forums", new String[] { "name" }, null, null, null, null, "forum_id");
		StringBuilder names = new StringBuilder();
		while (cursor.moveToNext())
			names.append(cursor.getString(0)).append(';');
		cursor.close();
		return names.toString();
	}

	@Test
	public void updatesTheMatchingRowElseInserts() {
		SQLiteDatabase db = AppDatabase.getInstance().getDatabase();
		CursorUtils.updateOrInsert(db, "forums", forum("f1", "first"), "forum_id = 'f1'");
		CursorUtils.updateOrInsert(db, "forums", forum("f2", "second"), "forum_id = 'f2'");
		CursorUtils.updateOrInsert(db, "forums", forum("f1", "renamed"), "forum_id = 'f1'");
		assertEquals("renamed;second;", names(db));
	}

	@Test
	public void aWhereThatMissesReplacesTheRowWithTheSameUniqueKey() {
		SQLiteDatabase db = AppDatabase.getInstance().getDatabase();
		CursorUtils.updateOrInsert(db, "forums", forum("f1", "first"), "forum_id = 'f1'");
		CursorUtils.updateOrInsert(db, "forums", forum("f1", "again"), "forum_id = 'none'");
		// The repeated identical call shows the fallback can run twice without adding a duplicate
		// f1 row.
		CursorUtils.updateOrInsert(db, "forums", forum("f1", "again"), "forum_id = 'none'");
		assertEquals("again;", names(db));
	}
}
