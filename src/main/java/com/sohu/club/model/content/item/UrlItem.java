/*
 * Base for content items that point at a URL; the public constructor passes the same string as
 * both url and text.
 */
package com.sohu.club.model.content.item;

import com.sohu.club.model.ContentItem;
import com.sohu.club.model.ContentType;

public abstract class UrlItem extends ContentItem {
    public final String url;

    protected UrlItem(ContentType type, String url) {
        this(type, url, url);
    }

    private UrlItem(ContentType type, String text, String url) {
        super(type, text);
        this.url = url;
    }
}
