package com.sohu.club.request;

import java.util.HashMap;

/**
 * 表情的请求
 */
final class EmotionRequest extends BaseParamsRequest {

    @Override
    public final int getMethod() {
        // Same method code as the other requests.
        return 0;
    }

    @Override
    protected final void fillParams(HashMap<String, String> params) {
        // No other parameters are sent.
        params.put("do", "emotion");
    }
}
