/*
 * Asks the server about a newer app version, copies the reply into the request model, and stores
 * the current time in the app database when the result code is 7500.
 */
package com.sohu.club.request;

import org.json.JSONObject;

import com.sohu.club.cache.AppDatabase;

import lombok.SneakyThrows;

public final class UpgradeTask extends BaseLoader<UpgradeRequest> {


    public UpgradeTask(ResultCallback callback) {
        super(callback, new UpgradeRequest());
        showLoading = false;
    }

    @SneakyThrows
    @Override
    protected final void parseResponse(JSONObject response) {
        // The raw response is logged before parsing, so it is kept even if a later read throws.
        model.result.log += response;
        String errorCode = response.getString("errorCode");
        model.result.setCode(errorCode);
        if (!model.result.isSuccess()) {
            model.result.message = response.getString("errorDesc");
        } else {
            JSONObject res = response.getJSONObject("res");
            // vcode defaults to 0 when absent, while ver, info and download_url are required and
            // throw if missing.
            model.versionCode = JsonUtils.optInt(res, "vcode", 0);
            model.versionName = res.getString("ver");
            model.info = res.getString("info");
            model.downloadUrl = res.getString("download_url");
        }
    }


    @Override
    protected final void onSuccess() {
        // Only code 7500 records the check time; any other code, including a failure, leaves the
        // stored time unchanged.
        if (model.result.code == 7500) {

            AppDatabase.getInstance().putLong("date_of_version_check", System.currentTimeMillis());

        }
    }
}
