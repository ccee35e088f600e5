/*
 * GET request for the threads posted by one passport, paged by pageIndex and pageSize. fillParams
 * sends whatever these public fields hold when it runs, so the caller sets them first. The model
 * also carries totalCount and adapter for the code that handles the result.
 */
package com.sohu.club.request;

import com.android.volley.Request;
import com.sohu.club.views.paging.LoadAction;

import java.util.HashMap;

/**
 * 某个用户发表的主题帖
 */
public final class MyThreadRequest extends BaseParamsRequest {

    public String passport;

    public int pageIndex;

    public int pageSize;

    /**
     * 列表的总数（可以比列表的长度要大），由异步任务在请求结束后填充
     */
    public int totalCount;

    /**
     * 需要更新ui的adapter
     */
    public LoadAction adapter;


    @Override
    protected final void fillParams(HashMap<String, String> params) {
        params.put("do", "getMyThread");
        params.put("passport", passport);
        params.put("page", String.valueOf(pageIndex));
        params.put("count", String.valueOf(pageSize));
    }

    @Override
    public final int getMethod() {
        return Request.Method.GET;
    }
}
