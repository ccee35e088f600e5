/*
 * Request model for the upgrade check: it sends the app's current version code as a GET parameter
 * and holds the latest version's code, name, notes and download URL from the reply.
 */
package com.sohu.club.request;

import java.util.HashMap;

import com.android.volley.Request;
import com.sohu.club.util.VersionUtils;

public final class UpgradeRequest extends BaseParamsRequest {


    public String info;

    public String downloadUrl;

    public int versionCode;

    public String versionName;


    @Override
    public final int getMethod() {
        return Request.Method.GET;
    }

    @Override
    protected final void fillParams(HashMap<String, String> map) {
        map.put("do", "nupgrade");
        map.put("app", "android");
        map.put("v", String.valueOf(VersionUtils.getVersionCode()));
    }
}
