/*
 * Fetches the forum categories and writes every forum into the shared Forum cache while parsing.
 * parseResponse stops on an error code after keeping the server's errorDesc; otherwise saveForums
 * walks each category and its children. onSuccess only records date_of_forums_updated in the
 * current account's preferences, and only for a successful result.
 */
package com.sohu.club.request;

import java.io.IOException;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sohu.club.account.AccountManager;
import com.sohu.club.account.UserPreferences;
import com.sohu.club.model.Forum;
import com.sohu.club.model.ForumKey;
import com.sohu.club.network.CacheManager;

/**
 * 解析服务器上的版块列表请求
 */
public class ForumListTask extends BaseLoader<BaseRequest> {
    private static final String TAG = ForumListTask.class.getSimpleName();

    public ForumListTask(ResultCallback<BaseRequest> callback) {
        super(callback, new ForumListRequest());
        showLoading = false;
    }

    /**
     * Writes each forum to the shared cache as it parses, so parsing and storing happen together;
     * a category without "children" adds no forum.
     */
    public static void saveForums(JSONArray data) throws JSONException {
        String cname, cid;
        JSONObject category;
        JSONArray children;
        final int categoryCount = data.length();
        for (int i = 0; i < categoryCount; ++i) {
            category = data.getJSONObject(i);
            // Every forum in a category gets the same category id and name; a missing or null
            // field becomes an empty string.
            cname = JsonUtils.optString(category, "cname", "");
            cid = JsonUtils.optString(category, "cid", "");
            children = JsonUtils.optJsonArray(category, "children");
            JSONObject child;
            boolean isRecommend;
            CacheManager cacheManager = CacheManager.getInstance();
            for (int j = 0, childCount = children == null ? 0 : children.length(); j < childCount; ++j) {
                child = children.getJSONObject(j);
                // Only hot equal to 1 marks a forum as recommended; a missing hot gives -1, so 0,
                // -1 and any other value mean not recommended.
                isRecommend = JsonUtils.optInt(child, "hot", -1) == 1;
                // A child without forumid is looked up under an empty id.
                Forum forum = cacheManager.get(new ForumKey(JsonUtils.optString(child, "forumid", "")));
                forum.setRecommended(isRecommend);
                forum.setName(JsonUtils.optString(child, "name", ""));
                forum.setLogo(JsonUtils.optString(child, "logo", ""));
                forum.setDesc(JsonUtils.optString(child, "desc", ""));
                forum.setCategoryId(cid);
                forum.setCategoryName(cname);
                forum.setTotal(JsonUtils.optInt(child, "totalnum", 0));
                // A failed flush is printed and skipped, so the remaining forums are still
                // written.
                try {
                    forum.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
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
        // Forums are saved here during parsing; onSuccess only stores the time.
        saveForums(data.getJSONArray("data"));
    }

    @Override
    protected final void onSuccess() {
        // A failed result leaves the previous timestamp in place.
        if (!model.result.isSuccess()) return;
        UserPreferences database = AccountManager.getInstance().getAccountInfo();
        database.putLong("date_of_forums_updated", System.currentTimeMillis());
    }
}
