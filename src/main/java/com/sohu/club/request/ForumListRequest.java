/*
 * GET request whose only parameter is do=listForums; ForumListTask creates it in its constructor.
 */
package com.sohu.club.request;

import java.util.HashMap;

import com.android.volley.Request;

/**
 * 版块列表的请求
 */
final class ForumListRequest extends BaseParamsRequest {

    @Override
    public final int getMethod() {
        return Request.Method.GET;
    }

    @Override
    protected final void fillParams(HashMap<String, String> params) {
        params.put("do", "listForums");
    }

}
