/*
 * Text content item that keeps the styled CharSequence and stores its plain string as text; a null
 * text throws NullPointerException at toString.
 */
package com.sohu.club.model.content.item;

import com.sohu.club.model.ContentItem;
import com.sohu.club.model.ContentType;

public final class TextItem extends ContentItem {

    public final CharSequence styledText;

    public TextItem(CharSequence text) {
        super(ContentType.TEXT, text.toString());
        this.styledText = text;
    }
}
