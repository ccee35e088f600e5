/*
 * Parses a video info response into its VideoInfoRequest model. It sets code 0 without reading any
 * error field and appends the raw JSON to the result log. It keeps the non-empty entries of
 * clipsURL as the segments, and stores bigcover as playUrl, or an empty string when bigcover is
 * missing or null.
 */
package com.sohu.club.request;

import android.text.TextUtils;

import java.util.ArrayList;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析视频的片段地址与封面
 */
public final class ClipsTask extends BaseLoader<VideoInfoRequest> {

    public ClipsTask(ResultCallback<VideoInfoRequest> callback, VideoInfoRequest model) {
        super(callback, model);
    }

    @Override @SneakyThrows protected final void parseResponse(JSONObject data) {
        model.result.setCode(0);
        model.result.log += data;
        data = data.getJSONObject("data");
        JSONArray clipsUrl = data.getJSONArray("clipsURL");
        int total = clipsUrl.length();
        ArrayList<String> list = new ArrayList<String>();
        String path;
        for (int i = 0; i < total; i++) {
            path = clipsUrl.getString(i);
            // Empty or null clip paths are skipped, so the segments list can be shorter than
            // clipsURL.
            if (!TextUtils.isEmpty(path)) list.add(path);
        }
        model.segments = list;
        model.playUrl = JsonUtils.optString(data, "bigcover", "");
    }

    @Override protected final void onSuccess() { }
}
