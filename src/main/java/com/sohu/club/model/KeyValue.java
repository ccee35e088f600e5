/*
 * An immutable pair of a key string and a value string.
 */
package com.sohu.club.model;

public final class KeyValue extends Entity {

    public final String key;
    public final String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

}
