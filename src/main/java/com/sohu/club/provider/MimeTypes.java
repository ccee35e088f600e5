/*
 * Joins a base type and a subtype with a slash, as a/b.
 */
package com.sohu.club.provider;

public final class MimeTypes {

    public static String combine(String base, String type) {
        return base + "/" + type;
    }

}
