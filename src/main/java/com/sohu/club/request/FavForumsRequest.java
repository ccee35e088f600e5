/*
 * GET request for the favorite forums of one passport. It sends the action name and the passport
 * held by PassportTask, and FavForumsTask reads that passport back when it stores the results.
 */
package com.sohu.club.request;

import com.android.volley.Request;
import com.sohu.club.account.PassportTask;

import java.util.HashMap;

/**
 * 从服务器上收藏的版块列表
 */
public class FavForumsRequest extends PassportTask {
    private static final String TAG = FavForumsRequest.class.getSimpleName();

    public FavForumsRequest(String passport) {
        super(passport);
    }

    @Override
    protected final void fillParams(HashMap<String, String> params) {
        params.put("do", "ngetFavForums");
        params.put("passport", passport);
    }

    @Override
    public final int getMethod() {
        return Request.Method.GET;
    }
}
