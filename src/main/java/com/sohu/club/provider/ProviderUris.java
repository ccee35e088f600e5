package com.sohu.club.provider;

import android.content.ContentResolver;
import android.net.Uri;

public final class ProviderUris {

    public static final Uri CONTENT_URI;

    static {
        // Content scheme plus this provider's authority, with no path. Contract uris append their
        // segment, and the authority must equal the one in ClubProvider's matcher.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(ContentResolver.SCHEME_CONTENT)
                .authority("com.sohu.club.provider");
        CONTENT_URI = builder.build();
    }

}
