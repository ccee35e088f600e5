/*
 * Builds the GET parameters for the device statistics call from the stored device id and the
 * channel id string resource.
 */
package com.sohu.club.request;

import java.util.HashMap;

import com.android.volley.Request;
import com.sohu.club.R;
import com.sohu.club.cache.AppDatabase;
import com.sohu.club.core.App;

final class DeviceStatRequest extends BaseParamsRequest {


    @Override
    public final int getMethod() {
        return Request.Method.GET;
    }

    @Override
    protected final void fillParams(HashMap<String, String> map) {
        // Whatever the app database returns for dev_id is sent as the device value.
        String devId = AppDatabase.getInstance().getString("dev_id");
        String chanId = App.getContext().getString(R.string.channel_id);

        map.put("do", "statapp");
        map.put("device", devId);
        map.put("channel", chanId);
    }
}
