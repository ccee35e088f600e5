/*
 * GET request for one page of a forum's threads. The caller sets forumId, pageIndex and pageSize,
 * and ThreadsListTask writes totalCount back. The passport from PassportTask is sent as pp only
 * when the current account is not anonymous.
 */
package com.sohu.club.request;

import com.android.volley.Request;
import com.sohu.club.account.PassportTask;
import com.sohu.club.views.paging.LoadAction;

import java.util.HashMap;

/**
 * 获取某个版块的帖子列表请求
 */
public final class ThreadsListRequest extends PassportTask {



    /**
     * 版块的id
     */
    public String forumId;

    public int pageIndex;

    public int pageSize;

    /**
     * 列表的总数（可以比列表的长度要大），由异步任务在请求结束后填充
     * @see ThreadsListTask#parseResponse(org.json.JSONObject)
     */
    public int totalCount;

    /**
     * 需要更新ui的adapter
     */
    public LoadAction adapter;

    /**
     * @param passport 登陆的账号
     */
    public ThreadsListRequest(String passport) {
        super(passport);
    }

    @Override protected final void fillParams(HashMap<String, String> params) {
        params.put("do", "ngetThreadsList");
        params.put("forumid", forumId);
        // The page index and size are sent as decimal strings; for example, page 2 with size 20
        // becomes "2" and "20".
        params.put("page", String.valueOf(pageIndex));
        params.put("count", String.valueOf(pageSize));
        if (!getAccount().isAnonymous()) params.put("pp", passport);
    }

    @Override public final int getMethod() {
        return Request.Method.GET;
    }
}
