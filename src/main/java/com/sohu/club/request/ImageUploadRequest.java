/*
 * POST request that uploads one image into a thread (do=UploadThreadImage). The image name and
 * thread id are fixed when it is built; uploadUrl starts null and is the only field left open to
 * change.
 */
package com.sohu.club.request;

import java.util.HashMap;

import com.android.volley.Request;
import com.sohu.club.account.PassportTask;

public class ImageUploadRequest extends PassportTask {
    private static final String TAG = ImageUploadRequest.class.getSimpleName();

    public final String threadId;

    public final String imageName;

    public String uploadUrl;

    public ImageUploadRequest(String passport, String imageName, String threadId) {
        super(passport);
        this.threadId = threadId;
        this.imageName = imageName;
    }

    @Override
    public final int getMethod() {
        return Request.Method.POST;
    }

    @Override
    protected final void fillParams(HashMap<String, String> map) {
        map.put("do", "UploadThreadImage");
    }
}
