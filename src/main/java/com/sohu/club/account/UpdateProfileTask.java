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

/**
 * Multipart loader that uploads the profile fields of an UpdateUserInfoRequest and records the
 * server's error code on its result.
 */
public class UpdateProfileTask extends BaseMultipartLoader<UpdateUserInfoRequest> {
    private static final String TAG = UpdateProfileTask.class.getSimpleName();
    private static final Charset charset = Charset.defaultCharset();

    public UpdateProfileTask(ResultCallback<UpdateUserInfoRequest> callback, UpdateUserInfoRequest request) {
        super(callback, request);
    }

    @Override
    protected final void onResponse(final JSONObject response) {
        int errCode;
        try {
            // Any failure here, including a missing "errorCode" key, is rethrown unchecked rather
            // than swallowed.
            errCode = response.getInt("errorCode");
            request.result.setErrorCode(errCode);
            if (!request.result.isSuccess()) {
                // "errorDesc" is read only on failure, so a successful response need not carry it.
                request.result.errorDesc = response.getString("errorDesc");
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected final void onCancel() {

    }

    @Override
    public final MultipartEntity buildMultipartEntity() {
        MultipartEntity builder = new MultipartEntity();
        // Text parts use the platform default charset, so the encoding of the nickname depends on
        // the device.
        builder.addPart("ct", StringBody.create(request.getTimestamp(), HTTP.PLAIN_TEXT_TYPE, charset));
        builder.addPart("passport", StringBody.create(request.getAccount().passport, HTTP.PLAIN_TEXT_TYPE, charset));
        builder.addPart("app_token", StringBody.create(request.getAppToken(), HTTP.PLAIN_TEXT_TYPE, charset));
        builder.addPart("nick", StringBody.create(request.nickName, HTTP.PLAIN_TEXT_TYPE, charset));
        // The file part is added only when an avatar was chosen; without one only the text fields
        // are sent.
        if (request.avatarUri != null) {

            String pp = request.avatarUri.getPath();
            File file = new File(request.avatarUri.getPath());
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
