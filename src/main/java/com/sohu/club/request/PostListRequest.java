/*
 * GET request for one page of posts in a thread (do=getListPost), which can be narrowed to one
 * author. The constructor loads the ForumThread by id, whose forum and thread ids go into the
 * query, and fixes the page size at 60; PostListTask later writes the response total into
 * totalCount and the thread's reply count.
 */
package com.sohu.club.request;

import android.text.TextUtils;

import java.util.HashMap;

import com.android.volley.Request;
import com.sohu.club.account.PassportTask;
import com.sohu.club.model.ForumThread;
import com.sohu.club.views.paging.LoadAction;

public class PostListRequest extends PassportTask {
    private static final String TAG = PostListRequest.class.getSimpleName();

    public final ForumThread thread;

    public final String author;

    public final int page;

    public final int count; // fixed 60

    public final LoadAction loadMode;

    public int totalCount;

    public PostListRequest(String passport, String threadId, String author, int page) {
        this(passport, threadId, author, page, LoadAction.LOAD_PAGE_AT);
    }

    private PostListRequest(String passport, String threadId, String author, int page,
            LoadAction source) {
        super(passport);
        // The thread lookup runs at construction, so fillParams relies on this loaded thread.
        this.thread = ForumThread.loadById(threadId);
        this.author = author;
        this.page = page;
        this.count = 60;
        this.loadMode = source;
    }

    @Override
    public final int getMethod() {
        return Request.Method.GET;
    }

    @Override
    protected final void fillParams(HashMap<String, String> map) {
        map.put("do", "getListPost");
        map.put("forumid", this.thread.forumId);
        map.put("threadid", this.thread.threadId);
        map.put("page", String.valueOf(this.page));
        map.put("count", String.valueOf(this.count));
        // A null or empty author is left out, and pp is sent only for a signed-in account.
        if (!TextUtils.isEmpty(this.author)) {
            map.put("author", this.author);
        }

        if (!getAccount().isAnonymous()) {
            map.put("pp", this.passport);
        }
    }

    public final boolean hasAuthor() {
        return !TextUtils.isEmpty(this.author);
    }
}
