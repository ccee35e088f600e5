/*
 * Package-private POST request for sending advice; fillParams only adds do=addAdvise to the map it
 * is given.
 */
package com.sohu.club.request;

import java.util.HashMap;

import com.android.volley.Request;

final class AdviseRequest extends BaseParamsRequest {
    @Override
    public final int getMethod() {
        return Request.Method.POST;
    }

    @Override
    protected final void fillParams(HashMap<String, String> map) {
        map.put("do", "addAdvise");
    }
}
