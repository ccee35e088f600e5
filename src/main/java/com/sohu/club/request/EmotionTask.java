/*
 * Fetches the emotion list and replaces the local emotions table with it. parseResponse checks the
 * error code and turns the face array into PackageRecord rows through parseEmotions. onSuccess
 * returns early unless the result is a success and rows were parsed. Otherwise it writes the rows
 * with saveEmotions and stores the current time under date_of_emotion_updated. The task has no
 * callback and hides the loading indicator.
 */
package com.sohu.club.request;

import android.database.sqlite.SQLiteDatabase;

import com.sohu.club.cache.AppDatabase;
import com.sohu.club.model.PackageRecord;
import com.sohu.club.util.CollectionUtils;

import java.util.ArrayList;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器上的表情请求
 */
public class EmotionTask extends BaseLoader<BaseRequest> {
    private static final String TAG = EmotionTask.class.getSimpleName();

    private ArrayList<PackageRecord> emotions;

    public EmotionTask() {
        super(null, new EmotionRequest());
        showLoading = false;
    }

    /**
     * Flattens the groups into one list: each entry of a group's value array becomes a record that
     * carries the group's name as packageName. Records for which isPackageEmpty is true are
     * dropped. For example, two groups with three and two values give at most five records.
     */
    public static ArrayList<PackageRecord> parseEmotions(JSONArray data) throws JSONException {
        ArrayList<PackageRecord> emotions = new ArrayList<PackageRecord>();
        JSONObject item;
        for (int i = 0; i < data.length(); i++) {
            item = data.getJSONObject(i);
            final String name = JsonUtils.optString(item, "name", "");
            JSONArray values = JsonUtils.optJsonArray(item, "value");
            for (int j = 0; j < values.length(); j++) {
                JSONObject value = values.getJSONObject(j);
                PackageRecord emotion = new PackageRecord();
                emotion.packageName = name;
                emotion.description = JsonUtils.optString(value, "name", "");
                emotion.source = JsonUtils.optString(value, "src", "");
                if (!emotion.isPackageEmpty()) emotions.add(emotion);
            }
        }
        return emotions;
    }

    /**
     * An empty list returns before the delete, so the stored emotions are kept; otherwise every
     * row is deleted and the new list is inserted. Class-level synchronized stops two saves from
     * interleaving their deletes and inserts.
     */
    public static synchronized void saveEmotions(ArrayList<PackageRecord> emotions, SQLiteDatabase db) {
        if (CollectionUtils.isEmpty(emotions)) return;

        db.delete("emotions", null, null);
        for (PackageRecord emotion : emotions) {
            db.insert("emotions", null, emotion.toContentValues());
        }
    }

    @Override
    @SneakyThrows
    protected final void parseResponse(JSONObject data) {
        String error = data.getString("errorCode");
        model.result.setCode(error);
        if (!model.result.isSuccess()) {
            model.result.message = data.getString("errorDesc");
            return;
        }
        emotions = parseEmotions(data.getJSONArray("face"));
    }

    @Override
    protected final void onSuccess() {
        if (!model.result.isSuccess() || emotions == null) return;
        AppDatabase instance = AppDatabase.getInstance();
        saveEmotions(emotions, instance.getWritableDatabase());
        instance.putLong("date_of_emotion_updated", System.currentTimeMillis());
    }
}
