/*
 * Sends a mail registration and reads the reply into the request's result. getParams builds the
 * form from the request's user name and password, encrypting the password with the current
 * millisecond time and the user name, and sends that same time as "ct". parseResponse appends the
 * raw reply to the result log, sets the code from "errorCode" and, on failure, requires an
 * "errorDesc" message.
 */
package com.sohu.club.account;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.sohu.club.cache.AppDatabase;
import com.sohu.club.request.BaseLoader;
import com.sohu.club.request.ResultCallback;
import com.sohu.club.util.AesEncryptor;

public final class RegisterByEmailTask extends BaseLoader<RegisterByEmailData> {

    public RegisterByEmailTask(final ResultCallback<RegisterByEmailData> callback, final RegisterByEmailData request) {
        super(callback, request);
    }

    @Override
    protected final void parseResponse(final JSONObject response) {
        try {
            model.result.log += response;
            // A successful response may come without "errorDesc".
            model.result.message = response.optString("errorDesc");
            // getInt throws when errorCode is missing or not numeric; sneakyThrow passes that
            // JSONException on unchecked.
            model.result.setCode(response.getInt("errorCode"));
            if (!model.result.isSuccess()) {
                model.result.message = response.getString("errorDesc");
                model.result.log += response;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected final void onSuccess() {

    }

    @Override protected final Map<String, String> getParams() {
        // One timestamp feeds both the cipher and "ct", so both fields carry the same value.
        final String t = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<String, String>();
        params.put("passport", model.userName);
        params.put("password", AesEncryptor.encryptAes(model.password, t, model.userName));
        params.put("gid", AppDatabase.getInstance().getGid());
        params.put("ct", t);

        return params;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
