/*
 * Sends a multipart entity as the request body and reads the JSON answer with BaseLoader's shared
 * steps. The entity is built once by the subclass's buildEntity and then reused, so the body and
 * the content type come from the same object.
 */
package com.sohu.club.request;

import com.android.volley.AuthFailureError;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Loader whose body is the multipart entity of {@link #buildEntity()}, built on the network
 * thread; the answer is handled as in {@link BaseLoader}.
 */
public abstract class BaseMultipartLoader<T extends BaseRequest> extends LoggedTextResponseTask<T> {

    /**
     * Built on first use under the instance lock. The content type carries the entity's boundary,
     * so both getters must see one instance.
     */
    private MultipartEntity entity;

    public BaseMultipartLoader(ResultCallback<T> callback, T model) {
        super(callback, model);
    }

    protected abstract void parseResponse(JSONObject response);

    protected abstract void onSuccess();

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            getEntity().writeTo(out);
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so a write failure is wrapped in one.
            throw new AuthFailureError("cause by write multipart body", e);
        }
        return out.toByteArray();
    }

    @Override
    public String getBodyContentType() {
        return getEntity().getContentType().getValue();
    }

    private synchronized MultipartEntity getEntity() {
        if (entity == null) {
            entity = buildEntity();
        }
        return entity;
    }

    @Override
    protected final void onTextReceived(String body) {
        JSONObject json = null;
        try {
            json = new JSONObject(body);
            BaseLoader.readEnvelope(model.result, json);
            parseResponse(json);
        } catch (JSONException e) {
            BaseLoader.onJsonError(model.result, body, e);
        }
        BaseLoader.markFriendly(model.result, json);
        // Runs even after a JSON error, as in BaseLoader, so the subclass sees the result code set
        // by onJsonError.
        onSuccess();
    }
}
