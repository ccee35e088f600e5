package com.sohu.club.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class LoadableUri<T extends UniqueItem> extends UriKey<T> {

    protected abstract ArrayList<String> getPathSegments();

    protected abstract HashMap<String, String> getQueryParams();

    /**
     * 加载Uri所指向的模型 *
     */
    public abstract T load();

    @Override
    protected final Uri buildUri() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("scoi");
        builder.authority("com.sohu.club");
        for (String path : getPathSegments())
            builder.appendPath(path);
        Map<String, String> query = new HashMap<String, String>();
        query.putAll(getQueryParams());
        for (Map.Entry<String, String> entry : query.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }
}
