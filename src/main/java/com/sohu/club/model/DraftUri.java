/*
 * Names a thread's draft as a loadable URI made of the draft path and a thread_id query parameter;
 * load() fetches the draft through ThreadDraft.loadDraft, passing the thread id as the draft id.
 */
package com.sohu.club.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DraftUri extends LoadableUri<ThreadDraft> {

    private static final String TAG = DraftUri.class.getSimpleName();

    public final String threadId;

    public DraftUri(String threadId) {
        this.threadId = threadId;
        // Rejecting null or empty ids here means equals can call threadId.equals without a null
        // check.
        if (TextUtils.isEmpty(this.threadId))
            throw new IllegalArgumentException("threadId can not be empty");
    }

    @Override
    public final ThreadDraft load() {
        return ThreadDraft.loadDraft(threadId);
    }

    @Override
    protected final ArrayList<String> getPathSegments() {
        ArrayList<String> paths = new ArrayList<String>();
        paths.add("draft");
        return paths;
    }

    @Override
    protected final HashMap<String, String> getQueryParams() {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("thread_id", threadId);
        return args;
    }

    @Override
    public boolean equals(Object object) {
        // If super.equals fails, any other DraftUri with the same thread id still counts as equal.
        if (super.equals(object)) return true;
        else if (object != null && object instanceof DraftUri) {
            DraftUri other = (DraftUri) object;
            return threadId.equals(other.threadId);
        }
        return false;
    }
}
