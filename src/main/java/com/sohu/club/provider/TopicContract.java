package com.sohu.club.provider;

import android.net.Uri;

/**
 * 主题相关 Uri
 */
public final class TopicContract extends ProviderContract {

    /**
     * Topic Uri
     */
    public static final Uri TOPIC_URI = Uri.withAppendedPath(ProviderUris.CONTENT_URI, "topic");

}
