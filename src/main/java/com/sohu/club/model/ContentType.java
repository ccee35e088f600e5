/*
 * Kinds of content item, each paired with a fixed integer code from 0 to 6.
 */
package com.sohu.club.model;

public enum ContentType {
    TEXT(0x00),
    EMOTION(0x01),
    IMAGE(0x02),
    SOHU_VIDEO(0x03),
    VIDEO(0x04),
    FOOTER(0x05),
    FAKE(0x06);

    public final int code;

    private ContentType(int code) {
        this.code = code;
    }
}
