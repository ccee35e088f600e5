/*
 * Loads one page of the user's threads. parseResponse reads the JSON reply and records the code,
 * raw log and total count on the shared model. It turns each list entry into ContentValues kept in
 * rows. onSuccess then writes those rows into the account database's "threads" table, updating by
 * thread id or inserting. It only sees what parseResponse left in rows.
 */
package com.sohu.club.request;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.sohu.club.account.AccountManager;
import com.sohu.club.cache.CursorUtils;
import com.sohu.club.model.ForumThread;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThreadListLoader extends BaseLoader<MyThreadRequest> {
    private final static String TAG = ThreadListLoader.class.getSimpleName();

    ArrayList<ContentValues> rows = new ArrayList<ContentValues>();

    public ThreadListLoader(ResultCallback<MyThreadRequest> callback, MyThreadRequest model) {
        super(callback, model);
        showLoading = false;
    }

    @Override
    protected final void parseResponse(JSONObject response) {
        try {
            int errorCode = response.getInt("errorCode");
            // Appends each raw reply to the log, so repeated loads accumulate.
            model.result.log = model.result.log + response;
            model.result.setCode(errorCode);

            if (!model.result.isSuccess()) {
                model.result.message = response.getString("errorDesc");
            } else {
                JSONObject data = response.getJSONObject("data");
                model.totalCount = data.getInt("total");
                JSONArray jsonThreads = data.getJSONArray("list");

                // rows is cleared only on success; onSuccess skips writing on failure, so older
                // rows are never stored again.
                rows.clear();

                for (int i = 0; i < jsonThreads.length(); i++) {
                    JSONObject jsonThread = jsonThreads.getJSONObject(i);

                    ForumThread forumThread = ForumThread.create(
                            jsonThread.getString("threadid"), jsonThread.getString("forumid"));
                    forumThread.pageMyThreads = model.pageIndex;
                    forumThread.passport = model.passport;

                    forumThread.title = jsonThread.getString("title");
                    // viewnum arrives as a string; a non-numeric value throws
                    // NumberFormatException, which reaches the catch below.
                    forumThread.viewCount = Integer.parseInt(jsonThread.getString("viewnum"));
                    forumThread.replyCount = jsonThread.getInt("reply_realnum");
                    forumThread.type = jsonThread.getInt("type");

                    forumThread.rTime = jsonThread.getLong("rtime");
                    forumThread.cTime = jsonThread.getLong("ctime");

                    rows.add(forumThread.toContentValues());
                }
            }
        } catch (Throwable t) {
            // Any Throwable, including the checked JSONException, leaves unchanged even though the
            // method declares none.
            throw sneakyThrow(t);
        }
    }

    @Override
    protected final void onSuccess() {
        if (model.result.isSuccess()) {
            SQLiteDatabase database = AccountManager.getInstance().getAccountInfo().getDatabase();
            for (ContentValues cv : rows) {
                // The id is quoted and escaped, so thread id 123 gives the clause thread_id =
                // '123'.
                CursorUtils.updateOrInsert(database, "threads", cv,
                        String.format("%s = %s", "thread_id",
                                DatabaseUtils.sqlEscapeString(String.valueOf(cv.getAsString("thread_id")))));
            }
        }
    }

    // Rethrows the original exception unchanged, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
