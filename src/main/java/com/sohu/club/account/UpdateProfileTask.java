/*
 * Sends a profile update as a multipart form and reads the reply into the request's result.
 * buildEntity adds the creation time, passport, app token and nickname as text parts, plus the
 * avatar file as image/png when an avatar URI is set. parseResponse sets the result code from
 * "errorCode" and requires "errorDesc" only on failure.
 */
package com.sohu.club.account;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

import com.sohu.club.request.BaseMultipartLoader;
import com.sohu.club.request.ResultCallback;

public class UpdateProfileTask extends BaseMultipartLoader<UpdateUserInfoRequest> {
    private static final String TAG = UpdateProfileTask.class.getSimpleName();
    /**
     * Charset.defaultCharset() is the platform default, and every text part built below is encoded
     * with it.
     */
    private static final Charset charset = Charset.defaultCharset();

    public UpdateProfileTask(ResultCallback<UpdateUserInfoRequest> callback, UpdateUserInfoRequest request) {
        super(callback, request);
    }

    @Override
    protected final void parseResponse(final JSONObject response) {
        int errCode;
        try {
            // A missing or non-numeric errorCode, or a failure reply without errorDesc, throws
            // JSONException, which sneakyThrow rethrows unchecked.
            errCode = response.getInt("errorCode");
            model.result.setCode(errCode);
            if (!model.result.isSuccess()) {
                model.result.message = response.getString("errorDesc");
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected final void onSuccess() {

    }

    @Override
    public final MultipartEntity buildEntity() {
        MultipartEntity builder = new MultipartEntity();
        builder.addPart("ct", StringBody.create(model.getCreateTimeString(), HTTP.PLAIN_TEXT_TYPE, charset));
        builder.addPart("passport", StringBody.create(model.getAccount().passport, HTTP.PLAIN_TEXT_TYPE, charset));
        builder.addPart("app_token", StringBody.create(model.getToken(), HTTP.PLAIN_TEXT_TYPE, charset));
        builder.addPart("nick", StringBody.create(model.nickName, HTTP.PLAIN_TEXT_TYPE, charset));
        if (model.avatarUri != null) {

            // Only the URI's path is used, so it must name a local file; the part is labelled
            // image/png whatever the file holds.
            File file = new File(model.avatarUri.getPath());
            builder.addPart("file", new FileBody(file, "image/png"));
        }

        return builder;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
