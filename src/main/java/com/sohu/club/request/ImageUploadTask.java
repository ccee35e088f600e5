/*
 * Uploads one image from a thread draft as a multipart POST and records the returned image URL in
 * that draft. buildEntity loads the image with Picasso, scales it down to at most 1024 pixels
 * wide, compresses it to JPEG and adds it after the credential parts. parseResponse stores the
 * result code and the URL. onSuccess writes the URL into the cached draft and flushes it.
 */
package com.sohu.club.request;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.sohu.club.R;
import com.sohu.club.core.App;
import com.sohu.club.model.DraftUri;
import com.sohu.club.model.ThreadDraft;
import com.sohu.club.network.CacheManager;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import lombok.SneakyThrows;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class ImageUploadTask extends BaseMultipartLoader<ImageUploadRequest> {

    private final static String TAG = ImageUploadTask.class.getSimpleName();
    /**
     * Text parts are encoded with the platform default charset.
     */
    private static final Charset CHARSET = Charset.defaultCharset();


    public ImageUploadTask(ResultCallback<ImageUploadRequest> callback,
                               ImageUploadRequest model) {
        super(callback, model);
    }


    @SneakyThrows
    @Override
    protected final void parseResponse(JSONObject response) {
        // errorDesc is required on failure, and an empty one is replaced by a localized
        // upload-failed message.
        int errorCode = response.getInt("errorCode");
        model.result.setCode(errorCode);

        if (!model.result.isSuccess()) {
            String errorMessage = response.getString("errorDesc");
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = App.getContext()
                        .getString(R.string.network_image_upload_request_faild);
            }
            model.result.message = errorMessage;
        }

        // A failure may come without "imgurl".
        model.uploadUrl = response.optString("imgurl");
    }


    @SuppressLint("NewApi")
    @Override
    public final MultipartEntity buildEntity() {
        // The parts are added in this order: ct, passport and app_token as plain text, then the
        // JPEG as file.
        MultipartEntity entity = new MultipartEntity();

        entity.addPart("ct", StringBody.create(model.getCreateTimeString(), HTTP
                .PLAIN_TEXT_TYPE, CHARSET));

        entity.addPart("passport", StringBody.create(model.passport, HTTP.PLAIN_TEXT_TYPE,
                CHARSET));

        entity.addPart("app_token", StringBody.create(model.getToken(), HTTP.PLAIN_TEXT_TYPE,
                CHARSET));


        Bitmap bm = null;

        try {
            // Picasso's get() loads synchronously and must not run on the main thread.
            bm = Picasso.with(App.getContext()).load(Uri.parse(model.imageName)).get();
        } catch (IOException e) {
            e.printStackTrace();
        }

        final int width = bm.getWidth();
        final int height = bm.getHeight();

        // Only images wider than 1024 are scaled, and the height keeps the aspect ratio: 2048x1536
        // gives 1536*1024/2048 = 768, so the result is 1024x768.
        if (width > 1024) {
            int toHeight = (int) (height * 1024.0F / width);
            int toWidth = 1024;

            Bitmap old = bm;
            bm = ThumbnailUtils.extractThumbnail(bm, toWidth, toHeight);

            // The source bitmap is recycled only after the scaled copy exists, which frees its
            // memory early.
            old.recycle();
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The image is compressed to JPEG at quality 75. The log line gives the size in whole
        // kilobytes, so 153600 bytes logs as 150.
        bm.compress(Bitmap.CompressFormat.JPEG, 75, out);

        Log.i(TAG, "out = " + (out.size() / 1024));

        final byte[] bytes = out.toByteArray();


        // The file name sent is the last path segment of the image URI.
        ByteArrayBody byteArrayBody = new ByteArrayBody(bytes, "image/jpeg", Uri.parse(model
                .imageName).getLastPathSegment());


        // The bitmap can be recycled here because the part holds only the copied byte array.
        bm.recycle();

        entity.addPart("file", byteArrayBody);

        return entity;

    }


    @Override
    protected final void onSuccess() {
        if (model.result.isSuccess()) {
            // The draft is looked up by the request's threadId. If it is not cached, the uploaded
            // URL is not stored anywhere.
            ThreadDraft draft = CacheManager.getInstance().get(new DraftUri(model.threadId));
            if (draft != null) {
                // The local image name is paired with the URL returned by the server.
                draft.putUploadedImage(model.imageName, model.uploadUrl);
                try {
                    // A flush failure is only printed, and the result stays successful.
                    draft.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
