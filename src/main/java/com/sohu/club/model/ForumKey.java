package com.sohu.club.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Key for a forum: the path segment is "forum", forumId is sent as "forum_id", and loading goes
 * through Forum.load.
 */
public class ForumKey extends LoadableUri<Forum> {
    private static final String TAG = ForumKey.class.getSimpleName();

    public final String forumId;

    /**
     * The constructor rejects an empty or null id, so every ForumKey holds a non-empty forumId.
     */
    public ForumKey(String forumId) {
        this.forumId = forumId;

        // An empty or null id is rejected at construction, so equals can call forumId.equals
        // without a null check.
        if (TextUtils.isEmpty(this.forumId)) {
            throw new IllegalArgumentException("forumId can not be empty");
        }
    }

    @Override
    protected final ArrayList<String> getPathSegments() {
        // The path has one segment. The id travels as a query parameter, not in the path.
        ArrayList<String> segs = new ArrayList<String>();
        segs.add("forum");
        return segs;
    }

    @Override
    protected final HashMap<String, String> getQueryParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("forum_id", this.forumId);
        return map;
    }

    @Override
    public final Forum load() {
        // Each call loads again. Nothing is cached at this level.
        return Forum.load(this.forumId);
    }

    @Override
    public boolean equals(Object that) {
        // The superclass check covers the same-instance case; any other ForumKey is equal when
        // its id matches.
        if (super.equals(that))
            return true;

        if (that == null)
            return false;

        // instanceof also admits subclasses of ForumKey.
        if (!(that instanceof ForumKey))
            return false;

        ForumKey other = (ForumKey) that;
        return this.forumId.equals(other.forumId);
    }
}
