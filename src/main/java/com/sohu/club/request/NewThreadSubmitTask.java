/*
 * Submits a cached thread draft as a new thread and, on success, stores the new thread locally and
 * deletes the draft. getParams serializes the draft and the credentials into one JSON string under
 * "params", and parseResponse reads the new thread id. onSuccess upserts the thread into the
 * account database and removes the draft row from the app database. The draft is looked up in the
 * cache by draftId both when the body is built and after success.
 */
package com.sohu.club.request;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sohu.club.cache.AppDatabase;
import com.sohu.club.cache.CursorUtils;
import com.sohu.club.model.DraftUri;
import com.sohu.club.model.ForumThread;
import com.sohu.club.model.ThreadDraft;
import com.sohu.club.network.CacheManager;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewThreadSubmitTask extends BaseLoader<NewThreadRequest> {

    private final static String TAG = NewThreadSubmitTask.class.getSimpleName();


    public NewThreadSubmitTask(ResultCallback<NewThreadRequest> callback, NewThreadRequest model) {
        super(callback, model);
    }


    /**
     * When the draft is not cached, this sets code -7 on the result and returns an empty string,
     * so params is sent empty.
     */
    private String buildDraftJson() {
        ThreadDraft draft = CacheManager.getInstance().get(new DraftUri(model.draftId));

        String json = "";

        if (draft == null) {
            model.result.setCode(-7);
            model.result.log += "can not fount draft";
        } else {
            JSONObject root = new JSONObject();
            try {

                JSONArray photoArray = new JSONArray();
                // Empty image entries are skipped, so photos lists only non-empty uploaded URLs.
                for (String image : draft.getUploadedImages()) {
                    if (!TextUtils.isEmpty(image)) {
                        photoArray.put(image);
                    }
                }

                root.put("passport", model.passport);
                root.put("origin", "android");
                root.put("ct", model.getCreateTime());
                root.put("app_token", model.getToken());
                root.put("gid", model.groupId);
                root.put("forumid", draft.getForumId());
                root.put("title", draft.getTitle());
                root.put("content", draft.getContent());
                root.put("photos", photoArray);

            } catch (JSONException e) {
                // A JSONException is only printed, and root is still serialized with whatever
                // fields were added before it.
                e.printStackTrace();
            }

            json = root.toString();

        }

        return json;
    }


    @SneakyThrows
    @Override
    protected final void parseResponse(JSONObject response) {
        int errorCode = response.getInt("errorCode");
        model.result.setCode(errorCode);
        // The message first holds the full response and is replaced by errorDesc on failure.
        model.result.message = response.toString();
        if (!model.result.isSuccess()) {
            model.result.message = response.getString("errorDesc");
        } else {
            // threadid is required on success, and a missing key throws out of this method.
            model.threadId = response.getString("threadid");
        }
    }


    @Override
    protected final Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("params", buildDraftJson());

        return params;
    }


    @Override
    protected final void onSuccess() {
        if (model.result.isSuccess()) {
            ThreadDraft draft = CacheManager.getInstance().get(new DraftUri(model.draftId));

            ForumThread thread = ForumThread.create(model.threadId, draft.getForumId());

            // The new row gets a reply count of 0 and the draft's title; its other fields keep
            // what create gives them.
            thread.replyCount = 0;
            thread.title = draft.getTitle();

            final SQLiteDatabase db =
                    model.getAccount().getPreferences().getDatabase();

            final String whereClause = String.format("%s = %s", "thread_id",
                    DatabaseUtils.sqlEscapeString(thread.threadId));

            CursorUtils.updateOrInsert(db, "threads",
                    thread.toContentValues(), whereClause);


            // Drafts are kept in the app-wide database, not the account one, so the draft row is
            // deleted there by draft_id with a bound argument.
            SQLiteDatabase appDb = AppDatabase.getInstance().getWritableDatabase();


            final String draftWhere = String.format("%s = ?", "draft_id");
            appDb.delete("drafts", draftWhere, new String[]{model.draftId});

        }
    }
}
