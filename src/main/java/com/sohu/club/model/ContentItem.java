/*
 * Base for the pieces of post content: each item fixes its ContentType at construction and carries
 * a mutable text plus a Bundle of extras.
 */
package com.sohu.club.model;

import android.os.Bundle;

public abstract class ContentItem extends Entity {
    public final ContentType type;

    public final Bundle extras = new Bundle();

    public String text;

    public ContentItem(ContentType type) {
        this.type = type;
    }

    public ContentItem(ContentType type, String text) {
        this(type);
        this.text = text;
    }
}
