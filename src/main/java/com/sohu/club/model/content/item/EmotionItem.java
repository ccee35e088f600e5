/*
 * Emotion content item; the given string becomes both its url and its text.
 */
package com.sohu.club.model.content.item;

import com.sohu.club.model.ContentType;

public final class EmotionItem extends UrlItem {
    public EmotionItem(String text) {
        super(ContentType.EMOTION, text);
    }
}
