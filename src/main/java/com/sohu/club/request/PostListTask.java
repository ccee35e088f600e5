/*
 * Loads a page of posts for a thread and stores each one locally. parseResponse updates the
 * thread's reply count, fills a cached ThreadPost for each list entry and each quoted post, tags
 * it with the requested page and flushes it. onSuccess deletes the thread and its posts when the
 * result code is 7503. Decoding and flush failures are recorded in the request result, while JSON
 * errors are rethrown unchecked.
 */
package com.sohu.club.request;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sohu.club.account.AccountManager;
import com.sohu.club.model.PostKey;
import com.sohu.club.model.ThreadPost;
import com.sohu.club.network.CacheManager;
import com.sohu.club.provider.PostContract;

public class PostListTask extends BaseLoader<PostListRequest> {
    private static final String TAG = PostListTask.class.getSimpleName();

    public PostListTask(ResultCallback<PostListRequest> callback, PostListRequest model) {
        super(callback, model);
        showLoading = false;
    }

    private ThreadPost parsePost(JSONObject post) throws UnsupportedEncodingException, JSONException {
        // The cache key uses post_id as its floor; the returned post is filled in place.
        ThreadPost data = CacheManager.getInstance().get(
                new PostKey(this.model.thread.threadId, post.getInt("post_id")));

        // post_content arrives URL-encoded as UTF-8; an unsupported encoding throws
        // UnsupportedEncodingException, caught in parseResponse.
        String content = URLDecoder.decode(post.getString("post_content"), "utf-8");
        data.setContent(content);

        data.setNickName(post.getString("post_nickname"));
        data.setPostTime(post.getLong("post_time"));
        data.setAvatar(post.getString("avatar"));
        data.setOp(post.getInt("author"));
        // brief holds the plain text of the decoded HTML content.
        data.setBrief(Html.fromHtml(content).toString());

        // An existing passport is kept; only a null or empty one is filled from the response,
        // which defaults to empty.
        if (data.getPassport() == null || "".equals(data.getPassport())) {
            data.setPassport(JsonUtils.optString(post, "passport", ""));
        }

        return data;
    }

    @Override
    protected final void parseResponse(JSONObject data) {
        try {
            int errorCode = data.getInt("errorCode");
            this.model.result.setCode(errorCode);
            if (this.model.result.isSuccess()) {
                int total = data.getInt("total_number");
                // A negative total_number leaves both counts untouched.
                if (total >= 0) {
                    this.model.thread.replyCount = total;
                    this.model.totalCount = total;
                }
                JSONArray postList = data.getJSONArray("list");
                try {
                    for (int i = 0; i < postList.length(); i++) {
                        JSONObject post = postList.getJSONObject(i);
                        ThreadPost store = parsePost(post);

                        // Author-filtered lists record their page through setPageP and plain lists
                        // through setPage, so the two page numbers are stored apart.
                        if (TextUtils.isEmpty(this.model.author)) {
                            store.setPage(this.model.page);
                        } else {
                            store.setPageP(this.model.page);
                        }

                        // A quoted post is parsed and flushed before the post that quotes it, and
                        // only its floor is kept as the link.
                        if (post.has("quote")) {
                            ThreadPost replyTo = parsePost(post.getJSONObject("quote"));
                            replyTo.flush();
                            store.setQuote(replyTo.floor);
                        }

                        store.flush();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    this.model.result.setCode(-3);
                    this.model.result.message = "cause by post content url decode";
                    this.model.result.exception = e;
                } catch (IOException e) {
                    this.model.result.setCode(-6);
                    this.model.result.message = "cause by post flush";
                    this.model.result.exception = e;
                    e.printStackTrace();
                }
            } else {
                this.model.result.message = data.getString("errorDesc");
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected final void onSuccess() {
        // The switch runs whatever the result code; only 7503 causes deletion.
        SQLiteDatabase db = AccountManager.getInstance().getAccountInfo().getWritableDatabase();
        switch (this.model.result.code) {
        case 7503: {
            // For 7503 the thread row goes from the account database and its posts through the
            // content provider, and both deleted counts are appended to the log.
            int deleteThreadCount = db.delete("threads", "thread_id = ?",
                    new String[] { String.valueOf(this.model.thread.threadId) });
            int deletePostCount = this.getContext()
                    .getContentResolver()
                    .delete(
                            PostContract.POST_URI,
                            String.format("%s = %s", "thread_id",
                                    DatabaseUtils.sqlEscapeString(this.model.thread.threadId)), null);

            this.model.result.log += String.format("\n del thread = %d, del post = %d", deleteThreadCount, deletePostCount);
            break;
        }
        default:
            break;
        }

        // This note is appended after the switch in every case, 7503 included.
        this.model.result.log += "\n do nothing";
    }

    // rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
