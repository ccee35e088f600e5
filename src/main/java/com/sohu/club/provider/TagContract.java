/*
 * Public uri and MIME types for tags, returned by ClubProvider.getType for tag uris.
 */
package com.sohu.club.provider;

import android.content.ContentResolver;
import android.net.Uri;

public final class TagContract extends ProviderContract {

    /**
     * Tag Uri
     */
    public static final Uri TAG_URI = Uri.withAppendedPath(ProviderUris.CONTENT_URI, "tag");

    /**
     * For example vnd.android.cursor.dir/vnd.sohu.club.tag for the collection.
     */
    public static final String CONTENT_TYPE =
            MimeTypes.combine(ContentResolver.CURSOR_DIR_BASE_TYPE, "vnd.sohu.club.tag");

    public static final String CONTENT_ITEM_TYPE =
            MimeTypes.combine(ContentResolver.CURSOR_ITEM_BASE_TYPE, "vnd.sohu.club.tag");

}
