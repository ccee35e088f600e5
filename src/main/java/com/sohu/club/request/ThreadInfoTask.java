/*
 * Refreshes one thread's details from the server and mirrors the outcome in local storage.
 * parseResponse fills the request's ForumThread from the first entry of res.thread, or maps a del
 * flag of 1 or 2 to codes 7503 and -5001. onSuccess then branches on the result code: 0 upserts
 * the thread row, 7503 deletes the thread row and its posts, and any other code only adds a log
 * entry. The same ForumThread object is loaded by the request and changed by this loader.
 */
package com.sohu.club.request;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.sohu.club.account.AccountManager;
import com.sohu.club.cache.CursorUtils;
import com.sohu.club.model.ForumThread;
import com.sohu.club.provider.PostContract;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThreadInfoTask extends BaseLoader<ThreadInfoRequest> {

    private static final String TAG = ThreadInfoTask.class.getSimpleName();


    public ThreadInfoTask(ResultCallback<ThreadInfoRequest> callback, ThreadInfoRequest model) {
        super(callback, model);
        // No loading indicator is shown for this refresh.
        showLoading = false;
    }


    @SneakyThrows
    @Override
    protected final void parseResponse(JSONObject response) {
        int errorCode = response.getInt("errorCode");
        model.result.setCode(errorCode);
        if (!model.result.isSuccess()) {
            // Unlike the other loaders, a missing errorDesc gives an empty message instead of
            // throwing.
            model.result.message = JsonUtils.optString(response, "errorDesc", "");
            model.result.log += "\n  + response : " + response;
        } else {
            final JSONObject res = response.getJSONObject("res");
            final JSONArray thread = res.getJSONArray("thread");
            // An empty thread array leaves the received code and the loaded thread unchanged, so
            // onSuccess may write back the thread as it was loaded.
            if (thread.length() <= 0) {
                model.result.log += "\n response ok, just empty date set!";
            } else {
                final JSONObject data = thread.getJSONObject(0);
                // A missing del gives -1, which takes the default branch and parses the thread.
                int del = JsonUtils.optInt(data, "del", -1);
                switch (del) {
                    case 1:
                        // del 1 maps to 7503, the only code onSuccess treats as a deletion.
                        model.result.setCode(7503);
                        model.result.message = JsonUtils.optString(data, "content", "");
                        model.result.log += " \n this thread has been deleted";
                        break;
                    case 2:
                        // del 2 maps to -5001, which onSuccess only logs, so the local row is
                        // kept.
                        model.result.setCode(-5001);
                        model.result.message = JsonUtils.optString(data, "content", "");
                        model.result.log += " \n this thread has been deleted";
                        break;
                    default:
                        final ForumThread forumThread = model.thread;
                        forumThread.passport = data.getString("passport");
                        forumThread.title = data.getString("title");
                        forumThread.srcUrl = data.getString("threadurl");
                        forumThread.forumName = data.getString("forumname");
                        forumThread.cTime = data.getLong("ctime");
                        // viewnum is read as a string and parsed, so a non-numeric value throws
                        // NumberFormatException, while the other counts are read as ints.
                        forumThread.viewCount = Integer.parseInt(data.getString("viewnum"));
                        forumThread.replyCount = data.getInt("reply_realnum");
                        forumThread.nikeName = data.getString("nickname");
                        forumThread.avatar = data.getString("avatar");
                        forumThread.rTime = data.getLong("rtime");
                        forumThread.likeCount = data.getInt("likeNum");
                        forumThread.type = JsonUtils.optInt(data, "ttype", 0);
                        forumThread.photoCount = data.getInt("photoNum");

                        // The user object is required, and its follow counts are copied onto the
                        // thread.
                        JSONObject userJson = data.getJSONObject("user");
                        forumThread.userFollowedBy = userJson.getInt("followed_by");
                        forumThread.userFollowing = userJson.getInt("following");
                        break;
                }
            }
        }
    }


    @Override
    protected final void onSuccess() {
        final SQLiteDatabase db = AccountManager.getInstance().getAccountInfo().getDatabase();

        // This branches on the raw code rather than isSuccess, so 0 is the only code that writes
        // the thread.
        switch (model.result.code) {
            case 0:
                CursorUtils.updateOrInsert(db, "threads", model.thread
                                .toContentValues(),
                        String.format("%s = %s", "thread_id", DatabaseUtils.sqlEscapeString(
                                model.thread.threadId)));
                break;

            case 7503:

                // The thread row is deleted from the account database with a bound argument, while
                // the posts go through the content resolver with an escaped literal.
                final int deleteThreadCount = db.delete("threads",
                        String.format("%s = ?", "thread_id"),
                        new String[]{model.thread.threadId});

                Context context = getContext();

                final int deletePostCount = context.getContentResolver().delete(PostContract
                                .POST_URI,
                        String.format("%s = %s", "thread_id",
                                DatabaseUtils.sqlEscapeString(model.thread.threadId)),
                        null);

                // Both counts are logged, for example "del thread = 1, del post = 12".
                model.result.log += String.format("\n del thread = %d, del post = %d",
                        deleteThreadCount, deletePostCount);
                // falls through to the default log entry
            default:
                model.result.log += "\n do nothing";
                break;
        }
    }
}
