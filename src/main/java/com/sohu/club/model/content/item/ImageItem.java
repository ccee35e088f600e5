/*
 * Image content item; the url also becomes the item's text.
 */
package com.sohu.club.model.content.item;

import com.sohu.club.model.ContentType;

public final class ImageItem extends UrlItem {
    public ImageItem(String url) {
        super(ContentType.IMAGE, url);
    }
}
