package com.sohu.club.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Key for a forum, although it is named for a thread: the path segment is "forum", threadId is
 * sent as "forum_id", and loading goes through Forum.load.
 */
public class ThreadKey extends LoadableUri<Forum> {
    private static final String TAG = ThreadKey.class.getSimpleName();

    public final String threadId;

    public ThreadKey(String threadId) {
        this.threadId = threadId;

        // An empty or null id is rejected at construction, so equals can call threadId.equals
        // without a null check.
        if (TextUtils.isEmpty(this.threadId)) {
            throw new IllegalArgumentException("threadId can not be empty");
        }
    }

    @Override
    protected final ArrayList<String> getPathSegments() {
        ArrayList<String> segs = new ArrayList<String>();
        segs.add("forum");
        return segs;
    }

    @Override
    protected final HashMap<String, String> getQueryParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("forum_id", this.threadId);
        return map;
    }

    @Override
    public final Forum load() {
        return Forum.load(this.threadId);
    }

    @Override
    public boolean equals(Object that) {
        // The superclass check covers the same-instance case; any other ThreadKey is equal when
        // its id matches.
        if (super.equals(that))
            return true;

        if (that == null)
            return false;

        if (!(that instanceof ThreadKey))
            return false;

        ThreadKey that2 = (ThreadKey) that;
        return this.threadId.equals(that2.threadId);
    }
}
