package com.sohu.club.request;

import java.util.HashMap;

import com.android.volley.Request;

/**
 * The current ad; the fields are filled by {@link AdInfoTask}.
 */
public final class AdInfoRequest extends BaseParamsRequest {

    /**
     * "thread" or "url".
     */
    public String type;

    /**
     * An empty imageUrl makes AdInfoListener drop the whole result.
     */
    public String imageUrl;

    public String threadId;

    public String url;

    public String forumId;

    public String forumName;

    public String title;

    @Override
    public final int getMethod() {
        return Request.Method.GET;
    }

    @Override
    protected final void fillParams(HashMap<String, String> map) {
        // The action name is the only parameter added here.
        map.put("do", "getAd");
    }
}
