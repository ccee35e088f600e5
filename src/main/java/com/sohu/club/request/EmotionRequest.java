/*
 * GET request whose only parameter is do=emotion; EmotionTask creates it in its constructor.
 */
package com.sohu.club.request;

import java.util.HashMap;

import com.android.volley.Request;

/**
 * 表情的请求
 */
final class EmotionRequest extends BaseParamsRequest {

    @Override
    public final int getMethod() {
        return Request.Method.GET;
    }

    @Override
    protected final void fillParams(HashMap<String, String> params) {
        params.put("do", "emotion");
    }
}
