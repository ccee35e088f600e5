package com.sohu.club.request;

import android.content.ContentValues;
import android.text.TextUtils;

import com.sohu.club.result.TaskResult;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loader for JSON answers: on the network thread the body is parsed by {@link #parseResponse}
 * and saved by {@link #onSuccess()} before the result reaches the main thread.
 */
public abstract class BaseLoader<T extends BaseRequest> extends TextResponseTask<T> {

    /**
     * Whether a caller shows a loading indicator for this request.
     */
    protected boolean showLoading = true;

    public BaseLoader(ResultCallback<T> callback, T model) {
        super(callback, model);
    }

    /**
     * Reads the answer into the model; runs on the network thread.
     */
    protected abstract void parseResponse(JSONObject response);

    /**
     * Stores what {@link #parseResponse} read; runs on the network thread after it.
     */
    protected abstract void onSuccess();

    /**
     * Keeps only the given columns, so an upsert leaves the columns other lists own untouched.
     */
    protected static ContentValues only(ContentValues values, String... columns) {
        // Removal happens on the copy while the loop walks the original's keys, so the iterated
        // set never changes. For example, values {a,b,c} with columns a and c gives {a,c}.
        ContentValues owned = new ContentValues(values);
        List<String> kept = Arrays.asList(columns);
        for (String column : values.keySet()) {
            if (!kept.contains(column)) {
                owned.remove(column);
            }
        }
        return owned;
    }

    @Override
    protected final void onTextReceived(String body) {
        JSONObject json = null;
        try {
            json = new JSONObject(body);
            // The envelope is read before the parse hook, so the hook can refine the code and
            // message.
            readEnvelope(model.result, json);
            parseResponse(json);
        } catch (JSONException e) {
            // If parsing fails after the envelope was read, the server's error code is kept.
            onJsonError(model.result, body, e);
        }
        // This runs even after a parse error. json is null only when the body itself is not JSON,
        // and then nothing is marked.
        markFriendly(model.result, json);
        // This runs on every path, including failures, so implementations must check model.result
        // themselves.
        onSuccess();
    }

    /**
     * Takes the "errorCode"/"errorDesc" envelope into the result; the parse hook may refine it.
     */
    static void readEnvelope(TaskResult result, JSONObject json) {
        // A body without errorCode leaves the result's code as it was.
        if (json.has("errorCode")) {
            result.setCode(json.optString("errorCode"));
            if (!result.isSuccess()) {
                // The message is replaced only on failure. A missing errorDesc keeps the previous
                // message.
                result.message = json.optString("errorDesc", result.message);
            }
        }
    }

    /**
     * A body or field that is not valid JSON gives code -2, unless an error code was read before.
     */
    static void onJsonError(TaskResult result, String body, JSONException e) {
        if (!result.hasError()) {
            result.setCode(-2);
            result.message = "cause by parse body to JSON";
        }
        // Each error appends to the log rather than replacing it.
        result.log += String.format("\n handle a throwable \n body = %s \n throwable = %s", body, e);
        result.exception = e;
    }

    /**
     * A failure the server described itself is shown to the user.
     */
    static void markFriendly(TaskResult result, JSONObject json) {
        // Needs a nonzero numeric errorCode and a non-empty errorDesc. An errorCode of "0" or a
        // non-numeric one reads as 0.
        if (json != null && !result.isSuccess() && json.optInt("errorCode", 0) != 0
                && !TextUtils.isEmpty(json.optString("errorDesc"))) {
            result.state = TaskResult.State.FRIENDLY_INFO;
        }
    }
}
