/*
 * GET request listing threads by passport (do=listThreadByPassport) with page and count. total and
 * loadMode are not sent; PrisedThreadListTask writes the response total into total.
 */
package com.sohu.club.request;

import java.util.HashMap;

import com.android.volley.Request;
import com.sohu.club.views.paging.LoadAction;

public final class ThreadListRequest extends BaseParamsRequest {

    public String passport;

    public int page;

    public int count;

    public int total;

    public LoadAction loadMode;

    @Override
    public final int getMethod() {
        return Request.Method.GET;
    }

    @Override
    protected final void fillParams(HashMap<String, String> map) {
        map.put("do", "listThreadByPassport");
        map.put("passport", this.passport);
        map.put("page", String.valueOf(this.page));
        map.put("count", String.valueOf(this.count));
    }
}
