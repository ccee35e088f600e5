/*
 * Describes the GET request for a thread's album. It supplies the query parameters, and
 * AlbumListTask fills the public totalCount and photos fields once the response is parsed.
 */
package com.sohu.club.request;

import com.android.volley.Request;
import com.sohu.club.model.KeyValue;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 帖子的相册列表
 */
public final class AlbumListRequest extends BaseParamsRequest {

    /**
     * 帖子的id
     */
    public final String threadId;

    /**
     * 列表的总数（可以比列表的长度要大），由异步任务在请求结束后填充
     * @see com.sohu.club.request.AlbumListTask#parseResponse(org.json.JSONObject)
     */
    public int totalCount;

    /**
     * 数据，由异步任务在请求结束后填充
     * @see com.sohu.club.request.AlbumListTask#parseResponse(org.json.JSONObject)
     */
    public ArrayList<KeyValue> photos = new ArrayList<KeyValue>();

    public AlbumListRequest(String threadId) {
        this.threadId = threadId;
    }

    @Override
    protected final void fillParams(HashMap<String, String> params) {
        // The fixed action name and the thread id are the only two parameters sent; HashMap
        // accepts a null threadId, so no check is made here.
        params.put("do", "getAlbumList");
        params.put("threadid", threadId);
    }

    @Override
    public final int getMethod() {
        return Request.Method.GET;
    }
}
