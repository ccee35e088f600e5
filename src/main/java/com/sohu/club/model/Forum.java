/*
 * Holds one forum's details and keeps them in the forums table of the app database. load builds a
 * Forum for an id and calls forceSave; persist copies the matching row into the fields through the
 * setters, and write stores the fields back keyed by forum_id. Every setter marks the record
 * MODIFIED, and equality depends only on forumId.
 */
package com.sohu.club.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.sohu.club.cache.AppDatabase;
import com.sohu.club.cache.CursorUtils;

import java.io.IOException;
import java.util.HashMap;

public class Forum extends PersistentRecord {
    public static final String TAG = Forum.class.getSimpleName();

    /**
     * The constructor is private, so this is the only way to get a Forum; if forceSave throws
     * IOException the record is marked DIRTY and returned anyway, holding whatever fields were
     * already set.
     */
    public static Forum load(String id) {
        Forum forum = new Forum(id);
        try {
            forum.forceSave();
        } catch (IOException e) {
            forum.state = SaveState.DIRTY;
            e.printStackTrace();
        }
        return forum;
    }

    public final String forumId;
    private String categoryId;
    private String categoryName;
    private String name;
    /**
     * total and recommended start at -1 until a value is set or read from the table.
     */
    private int total = -1;
    private String desc;
    private int recommended = -1;
    private String logo;

    public final String getName() {
        return name;
    }

    public final void setCategoryName(String categoryName) {
        state = SaveState.MODIFIED;
        this.categoryName = categoryName;
    }

    public final void setName(String name) {
        state = SaveState.MODIFIED;
        this.name = name;
    }

    public final int getTotal() {
        return total;
    }

    public final void setDesc(String desc) {
        state = SaveState.MODIFIED;
        this.desc = desc;
    }

    public final void setTotal(int total) {
        state = SaveState.MODIFIED;
        this.total = total;
    }

    public final void setLogo(String logo) {
        state = SaveState.MODIFIED;
        this.logo = logo;
    }

    public final String getDesc() {
        return desc;
    }


    public final String getLogo() {
        return logo;
    }

    public final void setCategoryId(String categoryId) {
        state = SaveState.MODIFIED;
        this.categoryId = categoryId;
    }

    /**
     * Stored as 1 or 0 so write can put it in the integer column; a null Boolean throws on
     * unboxing.
     */
    public final void setRecommended(Boolean recommended) {
        state = SaveState.MODIFIED;
        this.recommended = recommended ? 1 : 0;
    }

    private Forum(String forumId) {
        this.forumId = forumId;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof Forum) {
            Forum f = (Forum) o;
            return f.forumId.equals(forumId);
        } else return false;
    }

    @Override
    protected final void persist() {
        // The forum id is passed as a bound argument, so the selection needs no quoting.
        Cursor cursor = AppDatabase.getInstance().getDatabase()
                .query("forums", null, "forum_id = ?", new String[]{String.valueOf(forumId)}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // With no matching row the fields keep their defaults, and the cursor is still
                // closed below.
                if (CursorUtils.isValid(cursor)) {
                    this.setCategoryId(CursorUtils.getString(cursor, "c_id"));
                    this.setName(CursorUtils.getString(cursor, "name"));
                    this.setCategoryName(CursorUtils.getString(cursor, "c_name"));
                    this.setDesc(CursorUtils.getString(cursor, "desc"));
                    this.setLogo(CursorUtils.getString(cursor, "logo"));
                    this.setTotal(CursorUtils.getInt(cursor, "total"));
                    // Assigned directly because is_recommend already holds the integer the field
                    // keeps, while setRecommended takes a Boolean.
                    this.recommended = CursorUtils.getInt(cursor, "is_recommend");
                }
            }
            cursor.close();
        }
    }

    @Override
    protected final void write() {
        // needsFlush comes from PersistentRecord; when it returns false nothing is written.
        if (!needsFlush()) return;
        // sqlEscapeString wraps the id in single quotes, so id 12 gives the clause forum_id =
        // '12'.
        String where = String.format("%s = %s", "forum_id",
                DatabaseUtils.sqlEscapeString(String.valueOf(forumId)));
        SQLiteDatabase db = AppDatabase.getInstance().getDatabase();

        HashMap<String, String> stringField = new HashMap<String, String>();
        stringField.put("forum_id", forumId);
        stringField.put("c_id", categoryId);
        stringField.put("name", name);
        stringField.put("c_name", categoryName);
        stringField.put("desc", desc);
        stringField.put("logo", logo);

        HashMap<String, Integer> intField = new HashMap<String, Integer>();
        intField.put("total", total);
        intField.put("is_recommend", recommended);

        ContentValues values = new ContentValues();
        putStrings(values, stringField);
        putInts(values, intField);

        // Handed to CursorUtils.updateOrInsert with the forums table and the clause built above.
        CursorUtils.updateOrInsert(db, "forums", values, where);
    }

    @Override
    public String toString() {
        return "name = " + name;
    }
}
