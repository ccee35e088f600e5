/*
 * Public uri and MIME types for posts, matching ClubProvider's post codes.
 */
package com.sohu.club.provider;

import android.content.ContentResolver;
import android.net.Uri;

public final class PostContract extends ProviderContract {

    /**
     * POST消息内容 Uri
     */
    public static final Uri POST_URI = Uri.withAppendedPath(ProviderUris.CONTENT_URI, "post");

    /**
     * Yields vnd.android.cursor.dir/vnd.sohu.club.post, which getType returns for the post
     * collection; the item type uses the cursor.item base instead.
     */
    public static final String CONTENT_TYPE =
            MimeTypes.combine(ContentResolver.CURSOR_DIR_BASE_TYPE, "vnd.sohu.club.post");

    public static final String CONTENT_ITEM_TYPE =
            MimeTypes.combine(ContentResolver.CURSOR_ITEM_BASE_TYPE, "vnd.sohu.club.post");

}
