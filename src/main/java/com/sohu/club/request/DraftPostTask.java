/*
 * Posts a cached draft to the server and, on success, updates the stored reply count of its thread
 * and deletes the draft row. getParams packs the draft text, its uploaded image links, the
 * passport, token, create time and gid into one JSON string under the params key. parseResponse
 * records the error code, total and award on the request model. onSuccess reads the draft from
 * CacheManager again, so it must still be cached at that point.
 */
package com.sohu.club.request;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.sohu.club.cache.AppDatabase;
import com.sohu.club.cache.CursorUtils;
import com.sohu.club.model.DraftUri;
import com.sohu.club.model.ForumThread;
import com.sohu.club.model.ThreadDraft;
import com.sohu.club.network.CacheManager;

public class DraftPostTask extends BaseLoader<DraftPostRequest> {
    private static final String TAG = DraftPostTask.class.getSimpleName();

    public DraftPostTask(ResultCallback<DraftPostRequest> callback, DraftPostRequest model) {
        super(callback, model);
    }

    private String buildParams() {
        ThreadDraft draft = CacheManager.getInstance().get(new DraftUri(this.model.draftId));
        if (draft == null) {
            // A missing draft sets result code -7 and yields an empty params string instead of
            // throwing.
            this.model.result.setCode(-7);
            this.model.result.log += "can not fount draft";
            return "";
        }

        JSONObject data = new JSONObject();
        try {
            String content = draft.getContent();
            // Each uploaded image URL is appended after the text as its own paragraph holding an
            // img tag.
            for (String img : draft.getUploadedImages()) {
                if (!TextUtils.isEmpty(img)) {
                    // For content hi and one image a.jpg the result is hi<p><img src='a.jpg'
                    // /></p>; empty image entries are skipped.
                    content += String.format("<p><img src='%s' /></p>", img);
                }
            }

            data.put("passport", this.model.passport);
            data.put("ct", this.model.getCreateTime());
            data.put("app_token", this.model.getToken());
            data.put("origin", "android");
            data.put("gid", this.model.gid);
            data.put("app", "android");
            data.put("forumid", draft.getForumId());
            data.put("threadid", draft.getThreadId());
            data.put("content", content);

            // Floor is sent only when positive; 0 or a negative value leaves it out.
            int floor = draft.getRefFloor();
            if (floor > 0) {
                data.put("floor", floor);
            }
        } catch (JSONException e) {
            // A JSONException is only printed, and the fields already put are still serialised
            // below.
            e.printStackTrace();
        }

        return data.toString();
    }

    @Override
    protected final void parseResponse(JSONObject json) {
        try {
            int errorCode = json.getInt("errorCode");
            this.model.result.setCode(errorCode);
            // message first holds the whole response and is replaced by errorDesc only on failure.
            this.model.result.message = json.toString();
            this.model.result.log += "\n response = " + json;
            if (!this.model.result.isSuccess()) {
                this.model.result.message = json.getString("errorDesc");
            }

            // res is read even when errorCode reports failure, so a failure response without res
            // throws JSONException.
            JSONObject data = json.getJSONObject("res");
            // total falls back to -1 when absent; onSuccess then stores -1 as the reply count.
            this.model.total = JsonUtils.optInt(data, "total", -1);
            this.model.award = JsonUtils.optString(data, "award", "");
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("params", this.buildParams());

        return params;
    }

    @Override
    protected final void onSuccess() {
        // Nothing changes locally unless errorCode reported success.
        if (this.model.result.isSuccess()) {
            // update thread info
            ThreadDraft draft = CacheManager.getInstance().get(new DraftUri(this.model.draftId));
            // The loaded thread gets the reply count from the response, -1 when total was absent,
            // and its row is matched on the thread id quoted by sqlEscapeString.
            ForumThread thread = ForumThread.loadById(draft.getThreadId());
            thread.replyCount = this.model.total;
            // The thread row goes to the account's preferences database, while the draft below is
            // deleted from the shared AppDatabase.
            CursorUtils.updateOrInsert(this.model.getAccount().getPreferences()
                    .getWritableDatabase(), "threads", thread.toContentValues(),
                    String.format("%s = %s", "thread_id",
                            DatabaseUtils.sqlEscapeString(thread.threadId)));

            // del draft
            AppDatabase.getInstance()
                    .getWritableDatabase()
                    .delete("drafts", "draft_id = ?",
                            new String[] { String.valueOf(this.model.draftId) });
        }
    }

    // rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
