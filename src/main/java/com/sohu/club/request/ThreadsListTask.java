/*
 * Loads one page of a forum's thread list and merges it into the current account's threads table.
 * parseResponse stores the total in the model and turns each thread into ContentValues tagged with
 * the requested page. onSuccess marks the rows that held this page as detached, upserts the new
 * rows by thread id, and deletes this forum's rows that are detached or belong to a later page.
 */
package com.sohu.club.request;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.sohu.club.account.AccountManager;
import com.sohu.club.cache.CursorUtils;
import com.sohu.club.model.ForumThread;

import java.util.ArrayList;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析帖子列表返回的数据
 */
public class ThreadsListTask extends BaseLoader<ThreadsListRequest> {
    private static final String TAG = ThreadsListTask.class.getSimpleName();

    private ArrayList<ContentValues> threadValues = new ArrayList<ContentValues>();

    public ThreadsListTask(ResultCallback<ThreadsListRequest> callback, ThreadsListRequest model) {
        super(callback, model);
        showLoading = false;
    }

    @Override
    @SneakyThrows
    protected final void parseResponse(JSONObject data) {
        int error = data.getInt("errorCode");
        model.result.setCode(error);
        if (!model.result.isSuccess()) {
            model.result.message = data.getString("errorDesc");
            return;
        }
        data = data.getJSONObject("res");
        model.totalCount = data.getInt("total");
        JSONArray threads = data.getJSONArray("thread");
        JSONObject item;
        threadValues.clear();
        for (int i = 0; i < threads.length(); i++) {
            item = threads.getJSONObject(i);
            ForumThread thread = ForumThread.create(item.getString("threadid"),
                    item.getString("forumid"));
            // page_forum records the page a thread was loaded on; onSuccess uses it to find and
            // prune stale rows.
            thread.pageForum = model.pageIndex;
            thread.title = item.getString("title");
            thread.forumName = item.getString("forumname");
            thread.nikeName = item.getString("nickname");
            thread.avatar = item.getString("avatar");
            // viewnum is parsed from a string, so a non-numeric value throws NumberFormatException
            // rather than JSONException.
            thread.viewCount = Integer.parseInt(item.getString("viewnum"));
            thread.replyCount = item.getInt("reply_realnum");
            thread.type = JsonUtils.optInt(item, "ttype", -1);
            thread.rTime = item.getLong("rtime");
            thread.cTime = item.getLong("ctime");
            thread.passport = item.getString("passport"); // 发帖人的账号
            // Only the columns this list owns, so a refresh keeps the read marks and the pages of the
            // other lists.
            threadValues.add(only(thread.toContentValues(), "thread_id", "forum_id", "page_forum", "title",
                    "forum_name", "nike_name", "avatar", "view_count", "reply_count", "type", "r_time",
                    "c_time", "passport"));
        }
    }

    @Override
    protected final void onSuccess() {
        if (threadValues == null) return;
        SQLiteDatabase database = AccountManager.getInstance().getAccountInfo().getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("page_forum", -1);
        // Rows that held this page first get page_forum -1. Threads that reappear are restored by
        // the upsert below, and the rest are removed by the final delete because -1 is below 1.
        // Example: page 2 held threads A and B, and the new page 2 has B and C; A ends at -1 and
        // is deleted, while B and C end at 2.
        database.update("threads", values, String.format("%s = ? AND %s = %d",
                "forum_id", "page_forum", model.pageIndex),
                new String[]{String.valueOf(model.forumId)});

        for (ContentValues threadValue : threadValues) {
            // The where clause matches on the thread id alone, quoted with sqlEscapeString, so a
            // thread stored under another page is updated to this page.
            CursorUtils.updateOrInsert(database, "threads", threadValue,
                    String.format("%s = %s", "thread_id",
                            DatabaseUtils.sqlEscapeString(String.valueOf(threadValue.getAsString("thread_id")))));
        }

        // Loading page N also drops this forum's rows for pages after N; for example, refreshing
        // page 1 removes pages 2 and up.
        database.delete("threads", String.format("%s = ? AND (%s < 1 OR %s > %d)",
                "forum_id",
                "page_forum",
                "page_forum", model.pageIndex),
                new String[]{String.valueOf(model.forumId)});
    }
}
