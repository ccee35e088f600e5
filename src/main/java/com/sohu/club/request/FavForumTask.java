/*
 * Sends a favourite-forum change and mirrors it in the local fav_forums table once the server
 * reports success. getParams sends create time, passport, token and forum id; parseResponse stores
 * the error code and, on failure, errorDesc; onSuccess then inserts or deletes the owner and forum
 * row according to the request's favorite flag.
 */
package com.sohu.club.request;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.sohu.club.cache.AppDatabase;

public class FavForumTask extends BaseLoader<FavForumRequest> {
    private static final String TAG = FavForumTask.class.getSimpleName();

    public FavForumTask(ResultCallback<FavForumRequest> callback, FavForumRequest model) {
        super(callback, model);
    }

    @Override
    protected final void parseResponse(JSONObject json) {
        try {
            int errorCode = json.getInt("errorCode");
            this.model.result.setCode(errorCode);
            if (!this.model.result.isSuccess()) {
                this.model.result.message = json.getString("errorDesc");
            }
        } catch (JSONException e) {
            // JSON errors leave unchecked through sneakyThrow, unchanged.
            throw sneakyThrow(e);
        }
    }

    @Override
    protected final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ct", this.model.getCreateTimeString());
        params.put("passport", this.model.passport);
        params.put("app_token", this.model.getToken());
        params.put("forumid", this.model.forumId);

        return params;
    }

    @Override
    protected final void onSuccess() {
        // On a failed error code the local table stays as it was.
        if (this.model.result.isSuccess()) {
            SQLiteDatabase db = AppDatabase.getInstance().getWritableDatabase();

            if (this.model.favorite) {
                ContentValues values = new ContentValues();
                values.put("owner", this.model.passport);
                values.put("fav", this.model.forumId);
                // replace inserts the row, first removing any row it conflicts with on a unique
                // constraint.
                db.replace("fav_forums", null, values);
            } else {
                // The delete matches both owner and forum, so the passport's other favourites
                // stay.
                db.delete("fav_forums", "owner = ? AND fav = ?",
                        new String[] { String.valueOf(this.model.passport),
                                String.valueOf(this.model.forumId) });
            }
        }
    }

    // rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
