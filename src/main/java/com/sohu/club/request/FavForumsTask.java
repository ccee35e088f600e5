/*
 * Parses a passport's favorite forum list and mirrors it locally. Each list entry updates the
 * shared cached Forum (name, category name, total) and adds its id to a set. onSuccess then
 * deletes every fav_forums row owned by the passport and inserts one row per collected id. Because
 * the ids are kept in a HashSet, an id repeated in the response yields one row.
 */
package com.sohu.club.request;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.sohu.club.cache.AppDatabase;
import com.sohu.club.model.Forum;
import com.sohu.club.model.ForumKey;
import com.sohu.club.network.CacheManager;

import java.io.IOException;
import java.util.HashSet;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析服务器上收藏的论坛请求
 */
public class FavForumsTask extends BaseLoader<FavForumsRequest> {
    private static final String TAG = FavForumsTask.class.getSimpleName();

    private final HashSet<String> forumIds = new HashSet<String>();

    public FavForumsTask(ResultCallback<FavForumsRequest> callback, FavForumsRequest model) {
        super(callback, model);
        showLoading = false;
    }

    @Override
    @SneakyThrows
    protected final void parseResponse(JSONObject data) {
        int error = data.getInt("errorCode");
        model.result.setCode(error);
        // On an error code only the server text is kept; forumIds stays empty and onSuccess writes
        // nothing.
        if (!model.result.isSuccess()) {
            model.result.message = data.getString("errorDesc");
            return;
        }
        data = data.getJSONObject("data");
        JSONArray list = data.getJSONArray("list");
        JSONObject item;
        String forumId;
        for (int i = 0; i < list.length(); i++) {
            item = list.getJSONObject(i);
            // The Forum comes from the shared cache and is updated in place. An IOException from
            // flush is only printed, so one failed write does not stop the loop.
            forumId = item.getString("forumid");
            Forum forum = CacheManager.getInstance().get(new ForumKey(forumId));
            forum.setName(item.getString("name"));
            forum.setCategoryName(item.getString("cname"));
            // isNull is true for both a missing and a null value, so either gives a total of 0.
            forum.setTotal(item.isNull("totalnum") ? 0 : item.getInt("totalnum"));
            try {
                forum.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            forumIds.add(forum.forumId);
        }
    }

    @Override
    protected final void onSuccess() {
        if (!model.result.isSuccess()) return;

        AppDatabase instance = AppDatabase.getInstance();
        String passport = model.passport;
        // 首先删除所有
        SQLiteDatabase db = instance.getWritableDatabase();
        // Rows are replaced per owner: an empty list from the server clears this passport's
        // favorites and leaves other owners' rows untouched.
        db.delete("fav_forums", String.format("%s = ? ", "owner"), new String[]{String.valueOf(passport)});

        ContentValues values;
        for (String forumId : forumIds) {
            values = new ContentValues();
            values.put("owner", passport);
            values.put("fav", forumId);
            db.insert("fav_forums", null, values);
        }
    }
}
