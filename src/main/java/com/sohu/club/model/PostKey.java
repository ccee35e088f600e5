/*
 * Key that picks one post by thread id and floor. It supplies the single path segment post, the
 * query parameters thread_id and floor, and a load that fetches the matching ThreadPost.
 */
package com.sohu.club.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PostKey extends LoadableUri<ThreadPost> {
    private static final String TAG = PostKey.class.getSimpleName();

    public final String threadId;

    public final int floor;

    public PostKey(String threadId, int floor) {
        this.threadId = threadId;
        this.floor = floor;

        // The check runs after the fields are set, and a null or empty thread id throws, so a
        // built key has a non-empty threadId that equals can use without a null check.
        if (TextUtils.isEmpty(this.threadId)) {
            throw new IllegalArgumentException("threadId can not be empty");
        }
    }

    @Override
    protected final ArrayList<String> getPathSegments() {
        ArrayList<String> segs = new ArrayList<String>();
        segs.add("post");
        return segs;
    }

    @Override
    protected final HashMap<String, String> getQueryParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("thread_id", this.threadId);
        map.put("floor", String.valueOf(this.floor));
        return map;
    }

    @Override
    public final ThreadPost load() {
        return ThreadPost.load(this.threadId, this.floor);
    }

    @Override
    public boolean equals(Object that) {
        // Identity returns true at once; otherwise keys match when thread id and floor are both
        // equal, e.g. (t1, 3) equals another (t1, 3) but not (t1, 4).
        if (super.equals(that))
            return true;

        if (that == null)
            return false;

        if (!(that instanceof PostKey))
            return false;

        PostKey other = (PostKey) that;
        return this.threadId.equals(other.threadId) && this.floor == other.floor;
    }
}
