/*
 * Video content item whose text is the video id. The public constructor takes width and height as
 * strings and parses them before the private constructor stores every field; only description
 * stays mutable.
 */
package com.sohu.club.model.content.item;

import android.text.TextUtils;

import com.sohu.club.model.ContentItem;
import com.sohu.club.model.ContentType;

public final class SohuVideoItem extends ContentItem {
    public final int width;

    public final int height;

    public final String title;

    public final String cover;

    public String description;

    public final String videoId;

    private SohuVideoItem(String videoId, String title, String cover, int width, int height) {
        super(ContentType.SOHU_VIDEO, videoId);

        this.videoId = videoId;
        this.width = width;
        this.height = height;
        this.title = title;
        this.cover = cover;
    }

    public SohuVideoItem(String videoId, String title, String cover, String width,
            String height) {
        // Width and height both pass through parseInt, so "640" gives 640, while a null, empty or
        // non-digit value such as "640px" gives 0.
        this(videoId, title, cover, parseInt(width), parseInt(height));
    }

    private static int parseInt(String src) {
        // Empty or non-digit input such as "-5" or "12px" yields 0; a long digit string can still
        // overflow int.
        return (!TextUtils.isEmpty(src) && TextUtils.isDigitsOnly(src) ? Integer.parseInt(src) : 0);
    }
}
