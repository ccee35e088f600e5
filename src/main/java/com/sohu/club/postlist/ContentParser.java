/*
 * Walks a post's HTML with one regex for media tags. It emits a trimmed text item for the markup
 * between matches and one media item per recognised tag, in document order. Each tag's attribute
 * text is parsed into a map with lowercase keys, and toItem picks the item type from the tag name,
 * the src and the vid. Telling an emotion from an image takes one database lookup per image.
 */
package com.sohu.club.postlist;

import android.database.Cursor;
import android.text.Html;
import android.text.TextUtils;

import com.sohu.club.cache.AppDatabase;
import com.sohu.club.model.ContentItem;
import com.sohu.club.model.content.item.EmotionItem;
import com.sohu.club.model.content.item.ImageItem;
import com.sohu.club.model.content.item.SohuVideoItem;
import com.sohu.club.model.content.item.TextItem;
import com.sohu.club.model.content.item.VideoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a post's (already URL-decoded) HTML into content items: the text between media tags
 * becomes text items; an {@code <img>} whose src is a stored emotion's src becomes an emotion,
 * any other {@code <img>} an image; a {@code <video>} with a {@code vid} attribute becomes an
 * own-host video, else a plain video played from its src.
 */
public final class ContentParser {

    /**
     * Matches an opening img or video tag, case-insensitively, and swallows a directly following
     * closing tag of the same name through the \1 backreference. Group 1 is the tag name and group
     * 2 the raw attribute text.
     */
    private static final Pattern MEDIA = Pattern.compile(
            "<(img|video)\\b([^>]*)>(?:\\s*</\\1\\s*>)?", Pattern.CASE_INSENSITIVE);

    /**
     * An attribute is a name with a double-quoted, single-quoted or unquoted value, which lands in
     * group 2, 3 or 4. A bare attribute such as a lone controls has no '=' and is skipped.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile(
            "([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>/]+))");

    private ContentParser() {
    }

    public static ArrayList<ContentItem> parse(String html) {
        final ArrayList<ContentItem> items = new ArrayList<ContentItem>();
        if (TextUtils.isEmpty(html)) {
            return items;
        }
        final Matcher matcher = MEDIA.matcher(html);
        int start = 0;
        while (matcher.find()) {
            // Adds the text from the end of the last match up to this tag. For "Hi<img src=a.png>
            // there" this yields "Hi", then the image, then "there" after the loop.
            addText(items, html.substring(start, matcher.start()));
            start = matcher.end();
            final ContentItem item = toItem(matcher.group(1).toLowerCase(), attributes(matcher.group(2)));
            if (item != null) {
                items.add(item);
            }
        }
        addText(items, html.substring(start));
        return items;
    }

    private static void addText(ArrayList<ContentItem> items, String html) {
        final CharSequence text = Html.fromHtml(html);
        int begin = 0;
        int end = text.length();
        while (begin < end && Character.isWhitespace(text.charAt(begin))) {
            begin++;
        }
        while (end > begin && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        // Text that is empty, or only whitespace after fromHtml, adds no item.
        if (begin < end) {
            items.add(new TextItem(text.subSequence(begin, end)));
        }
    }

    private static ContentItem toItem(String tag, HashMap<String, String> attrs) {
        final String src = attrs.get("src");
        final String vid = attrs.get("vid");
        if ("img".equals(tag)) {
            if (TextUtils.isEmpty(src)) {
                return null;
            }
            return isEmotion(src) ? new EmotionItem(src) : new ImageItem(src);
        }
        // Missing or empty sizes become "0", so both kinds of video get a number string.
        final String width = number(attrs.get("width"));
        final String height = number(attrs.get("height"));
        // A vid wins over src, so a tag carrying both becomes an own-host video.
        if (!TextUtils.isEmpty(vid)) {
            return new SohuVideoItem(vid, attrs.get("title"), attrs.get("poster"), width, height);
        }
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        final VideoItem video = new VideoItem();
        video.url = src;
        video.title = attrs.get("title");
        video.cover = attrs.get("poster");
        video.width = VideoItem.parseInt(width);
        video.height = VideoItem.parseInt(height);
        return video;
    }

    private static String number(String value) {
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    private static HashMap<String, String> attributes(String text) {
        final HashMap<String, String> attrs = new HashMap<String, String>();
        final Matcher matcher = ATTRIBUTE.matcher(text);
        while (matcher.find()) {
            String value = matcher.group(2) != null ? matcher.group(2)
                    : matcher.group(3) != null ? matcher.group(3) : matcher.group(4);
            // Keys are lowercased, so SRC and src match, and a repeated attribute keeps its last
            // value. Values are trimmed and &amp; becomes &.
            attrs.put(matcher.group(1).toLowerCase(), value.trim().replace("&amp;", "&"));
        }
        return attrs;
    }

    private static boolean isEmotion(String src) {
        // Looks for an exact match in the emotions table's src column; the cursor is closed even
        // if counting throws.
        final Cursor cursor = AppDatabase.getInstance().getDatabase()
                .query("emotions", new String[]{"src"}, "src = ?", new String[]{src}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}
