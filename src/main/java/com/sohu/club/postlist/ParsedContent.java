package com.sohu.club.postlist;

import com.sohu.club.model.ContentItem;
import com.sohu.club.model.content.item.ImageItem;
import com.sohu.club.model.content.item.VideoItem;

import java.util.ArrayList;

/**
 * A post's parsed content: every item as a child row, plus the image URLs (for the photo pager)
 * and the plain video URLs, both in content order.
 */
public final class ParsedContent {

    public final ArrayList<ContentItem> quoteList;

    public final ArrayList<String> imageUrls = new ArrayList<String>();

    public final ArrayList<String> attachmentUrls = new ArrayList<String>();

    public ParsedContent(ArrayList<ContentItem> items) {
        // The list is kept, not copied. Later changes to it show in quoteList but not in the URL
        // lists.
        this.quoteList = items;
        for (ContentItem item : items) {
            if (item instanceof ImageItem) {
                imageUrls.add(((ImageItem) item).url);
            } else if (item instanceof VideoItem) {
                attachmentUrls.add(((VideoItem) item).url);
            }
        }
    }
}
