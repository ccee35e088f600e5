/*
 * Copies every entry of a string, integer or long field map into ContentValues under the same key,
 * so a subclass can build a database row from its field maps. A key already present in the values
 * is overwritten, and a null map throws NullPointerException.
 */
package com.sohu.club.model;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the stored models: copies field maps into ContentValues.
 */
public abstract class Entity extends UniqueItem {

    protected static void putStrings(ContentValues values, HashMap<String, String> fields) {
        for (Map.Entry<String, String> entry : fields.entrySet())
            values.put(entry.getKey(), entry.getValue());
    }

    protected static void putInts(ContentValues values, HashMap<String, Integer> fields) {
        for (Map.Entry<String, Integer> entry : fields.entrySet())
            values.put(entry.getKey(), entry.getValue());
    }

    protected static void putLongs(ContentValues values, HashMap<String, Long> fields) {
        for (Map.Entry<String, Long> entry : fields.entrySet())
            values.put(entry.getKey(), entry.getValue());
    }
}
