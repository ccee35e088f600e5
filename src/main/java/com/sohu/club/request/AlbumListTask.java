/*
 * Parses the album list response into its AlbumListRequest model. The error code goes into the
 * model's result. On success, the total count and one KeyValue per list entry (image first, then
 * description) replace the model's photos. Nothing is written to the database, and the constructor
 * switches the loading indicator off.
 */
package com.sohu.club.request;

import com.sohu.club.model.Forum;
import com.sohu.club.model.KeyValue;

import java.util.ArrayList;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析帖子内包含的相册列表返回的数据
 */
public class AlbumListTask extends BaseLoader<AlbumListRequest> {
    private static final String TAG = AlbumListTask.class.getSimpleName();

    private ArrayList<Forum> forums = new ArrayList<Forum>();

    public AlbumListTask(ResultCallback<AlbumListRequest> callback, AlbumListRequest model) {
        super(callback, model);
        showLoading = false;
    }

    /**
     * A missing key throws JSONException, which SneakyThrows lets escape without a throws clause.
     * An error code stops parsing once the server's errorDesc is copied into the result message.
     */
    @Override
    @SneakyThrows
    protected final void parseResponse(JSONObject data) {
        String error = data.getString("errorCode");
        model.result.setCode(error);
        if (!model.result.isSuccess()) {
            model.result.message = data.getString("errorDesc");
            return;
        }
        data = data.getJSONObject("data");
        model.totalCount = data.getInt("total_number");
        // The list is cleared before it is refilled, so a reused model never keeps entries from an
        // earlier response.
        model.photos.clear();
        JSONObject item;
        JSONArray list = data.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            item = list.getJSONObject(i);
            model.photos.add(new KeyValue(item.getString("img"), item.getString("desc")));
        }
    }

    @Override
    protected final void onSuccess() {
        // 不存放到数据库
    }
}
