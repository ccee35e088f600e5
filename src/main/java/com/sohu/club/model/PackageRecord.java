/*
 * Maps a package row's pkg, desc and src columns to public fields, both from a cursor and back
 * into ContentValues.
 */
package com.sohu.club.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.sohu.club.cache.CursorUtils;

import java.util.HashMap;

public class PackageRecord extends Entity {

    public static final String TAG = PackageRecord.class.getSimpleName();

    public String packageName;
    public String description;
    public String source;

    public PackageRecord() {

    }


    public final ContentValues toContentValues() {
        HashMap<String, String> strings = new HashMap<String, String>();
        strings.put("pkg", packageName);
        strings.put("desc", description);
        strings.put("src", source);
        ContentValues values = new ContentValues();
        putStrings(values, strings);
        return values;
    }

    /**
     * Returns null when CursorUtils.isValid rejects the cursor; otherwise reads the current row
     * without moving the cursor.
     */
    public static PackageRecord fromCursor(Cursor cursor) {
        if (!CursorUtils.isValid(cursor)) {
            return null;
        }
        PackageRecord packageRecord = new PackageRecord();
        if (CursorUtils.isValid(cursor)) {
            packageRecord.source = CursorUtils.getString(cursor, "src");
            packageRecord.packageName = CursorUtils.getString(cursor, "pkg");
            packageRecord.description = CursorUtils.getString(cursor, "desc");
        }
        return packageRecord;
    }

    /**
     * True when packageName is null or empty, such as for a record built with the no-argument
     * constructor and never filled.
     */
    public final boolean isPackageEmpty() {
        return TextUtils.isEmpty(packageName);
    }

}
