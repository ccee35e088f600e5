/*
 * Reports this device to the server and, when the report succeeds, sets a flag in the app
 * database; no callback is attached.
 */
package com.sohu.club.request;

import com.sohu.club.cache.AppDatabase;

import org.json.JSONObject;

public final class DeviceRegisterTask extends BaseLoader<BaseParamsRequest> {


    public DeviceRegisterTask() {
        super(null, new DeviceStatRequest());
    }

    @Override
    protected final void parseResponse(JSONObject response) {
        // A missing errorCode gives -1 here instead of throwing.
        model.result.setCode(JsonUtils.optInt(response, "errorCode", -1));
    }

    @Override
    protected final void onSuccess() {
        if (model.result.isSuccess()) {
            AppDatabase.getInstance().setFlag("flag_dev_id", true);
        }
    }
}
