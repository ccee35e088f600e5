package com.sohu.club.request;

import java.util.ArrayList;

import com.android.volley.Request;
import com.sohu.club.config.AppConstants;

/**
 * Plain GET for video info on the video host, with the vid appended to the query without encoding.
 */
public final class VideoInfoRequest extends BaseRequest {

    public final String vid;

    /**
     * Filled from the response (not in this class), so these stay null until it is parsed.
     */
    public ArrayList<String> segments;

    public String playUrl;


    public VideoInfoRequest(String vid) {
        this.vid = vid;
    }


    @Override
    public final int getMethod() {
        return Request.Method.GET;
    }

    @Override
    protected final String buildUrl() {
        return AppConstants.getVideoBaseUrl() + "/videoviewinfo.do?vid=" + vid;
    }

}
