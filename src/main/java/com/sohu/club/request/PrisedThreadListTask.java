/*
 * Loads a page of threads for a passport and caches them in the account database, each marked as
 * prised and tagged with the requested page. parseResponse turns each entry of res.thread into
 * ForumThread content values and records the total, and onSuccess writes those rows keyed by
 * thread id. Passport, page and count come from the ThreadListRequest.
 */
package com.sohu.club.request;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sohu.club.account.AccountManager;
import com.sohu.club.cache.CursorUtils;
import com.sohu.club.model.ForumThread;

public class PrisedThreadListTask extends BaseLoader<ThreadListRequest> {
    private static final String TAG = PrisedThreadListTask.class.getSimpleName();

    public PrisedThreadListTask(ResultCallback<ThreadListRequest> callback, ThreadListRequest model) {
        super(callback, model);
        showLoading = false;
    }

    /**
     * Rows are gathered in parseResponse and written in onSuccess. They are cleared at the start of
     * each successful parse.
     */
    ArrayList<ContentValues> threads = new ArrayList<ContentValues>();

    @Override
    protected final void parseResponse(JSONObject data) {
        try {
            int errorCode = data.getInt("errorCode");
            this.model.result.setCode(errorCode);
            if (this.model.result.isSuccess()) {
                JSONObject res = data.getJSONObject("res");
                this.model.total = res.getInt("total");
                // A missing res, total or thread array throws JSONException, which is rethrown
                // unchecked.
                JSONArray thread_list = res.getJSONArray("thread");

                this.threads.clear();
                for (int i = 0; i < thread_list.length(); i++) {
                    JSONObject threadObj = thread_list.getJSONObject(i);
                    ForumThread thread = ForumThread.create(threadObj.getString("threadid"),
                            threadObj.getString("forumid"));
                    // pagePrised records the requested page for this thread.
                    thread.markPrised();

                    thread.pagePrised = this.model.page;
                    thread.passport = threadObj.getString("passport");
                    thread.title = threadObj.getString("title");
                    thread.nikeName = threadObj.getString("nickname");
                    // viewnum is read as a string and parsed, so a non-integer value throws
                    // NumberFormatException instead of JSONException.
                    thread.viewCount = Integer.parseInt(threadObj.getString("viewnum"));
                    thread.replyCount = threadObj.getInt("reply_realnum");
                    thread.type = threadObj.getInt("type");
                    thread.rTime = threadObj.getLong("rtime");
                    thread.cTime = threadObj.getLong("ctime");
                    thread.forumName = threadObj.getString("forumname");
                    thread.avatar = threadObj.getString("avatar");
                    thread.likeCount = threadObj.getInt("likeNum");

                    this.threads.add(thread.toContentValues());
                }
            } else {
                this.model.result.message = data.getString("errorDesc");
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected final void onSuccess() {
        // Rows are written only when the error code reports success.
        if (this.model.result.isSuccess()) {
            SQLiteDatabase db = AccountManager.getInstance().getAccountInfo().getWritableDatabase();
            for (ContentValues ct : this.threads) {
                // Each row is matched on its thread_id quoted by sqlEscapeString, e.g. the id ab'c
                // becomes 'ab''c' in the where clause.
                CursorUtils.updateOrInsert(
                        db,
                        "threads",
                        ct,
                        String.format("%s = %s", "thread_id",
                                DatabaseUtils.sqlEscapeString(ct.getAsString("thread_id"))));

            }
        }
    }

    // rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
