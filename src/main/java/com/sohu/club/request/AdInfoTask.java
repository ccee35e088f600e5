/*
 * Fetches one advertisement record and, when the ad points to a thread, caches that thread in the
 * account's local threads table. The loader owns a fresh AdInfoRequest. parseResponse runs first
 * and copies the error code and the ad fields into it. onSuccess then reads those fields back and
 * upserts a row keyed by thread_id.
 */
package com.sohu.club.request;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sohu.club.account.AccountManager;
import com.sohu.club.cache.CursorUtils;
import com.sohu.club.model.ForumThread;

import lombok.SneakyThrows;

import org.json.JSONObject;

public final class AdInfoTask extends BaseLoader<AdInfoRequest> {


    public AdInfoTask(ResultCallback<AdInfoRequest> callback) {
        super(callback, new AdInfoRequest());
        // Turns off the loading indicator for this background fetch.
        showLoading = false;
    }


    @SneakyThrows
    @Override
    protected final void parseResponse(JSONObject response) {
        // The raw response is appended to the result log before parsing, so it is kept even when a
        // later getString throws.
        model.result.log += response;
        // The error code is read as a string here and passed to the string form of setCode.
        String errorCode = response.getString("errorCode");
        model.result.setCode(errorCode);
        // On failure only errorDesc is read, and the ad fields keep their earlier values.
        if (!model.result.isSuccess()) {
            model.result.message = response.getString("errorDesc");
        } else {
            JSONObject ad = response.getJSONObject("ad");

            // Each missing ad field falls back to an empty string, so onSuccess can test threadId
            // with isEmpty instead of checking for null.
            model.type = JsonUtils.optString(ad, "type", "");
            model.imageUrl = JsonUtils.optString(ad, "image_url", "");

            model.threadId = JsonUtils.optString(ad, "threadid", "");

            model.url = JsonUtils.optString(ad, "url", "");


            model.forumId = JsonUtils.optString(ad, "forumid", "");
            model.forumName = JsonUtils.optString(ad, "forumname", "");
            model.title = JsonUtils.optString(ad, "title", "");
        }
    }

    @Override
    protected final void onSuccess() {
        if (model.result.isSuccess()) {
            // An ad without a thread id writes nothing to the database.
            if (!TextUtils.isEmpty(model.threadId)) {
                SQLiteDatabase db = AccountManager.getInstance().getAccountInfo().getDatabase();

                // Only the forum name and title are set, and only they are written with the ids.
                ForumThread thread = ForumThread.create(model.threadId, model.forumId);
                thread.forumName = model.forumName;
                thread.title = model.title;

                // sqlEscapeString quotes the id, so an id of 123 gives the clause thread_id =
                // '123'.
                String where = String.format("%s = %s", "thread_id",
                        DatabaseUtils.sqlEscapeString(model.threadId));

                // updateOrInsert uses the where clause built above to find the row by thread_id.
                CursorUtils.updateOrInsert(db, "threads", only(thread
                        .toContentValues(), "thread_id", "forum_id", "forum_name", "title"), where);


            }
        }
    }
}
