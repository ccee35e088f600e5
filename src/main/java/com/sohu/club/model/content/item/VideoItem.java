package com.sohu.club.model.content.item;

import android.text.TextUtils;

import com.sohu.club.model.ContentItem;
import com.sohu.club.model.ContentType;

/**
 * Video item with mutable fields that are filled in after construction.
 */
public final class VideoItem extends ContentItem {
    public String url;

    public int width;

    public int height;

    public String title;

    public String cover;

    public VideoItem() {
        super(ContentType.VIDEO);
    }

    /**
     * Same rule as SohuVideoItem: empty or non-digit input gives 0, while very large digit strings
     * throw.
     */
    public static int parseInt(String src) {
        return (!TextUtils.isEmpty(src) && TextUtils.isDigitsOnly(src) ? Integer.parseInt(src) : 0);
    }
}
