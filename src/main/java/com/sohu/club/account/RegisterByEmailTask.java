package com.sohu.club.account;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.sohu.club.cache.AppDatabase;
import com.sohu.club.request.BaseLoader;
import com.sohu.club.request.ResultCallback;
import com.sohu.club.util.PasswordEncoder;

public final class RegisterByEmailTask extends BaseLoader<RegisterByEmailData> {

    public RegisterByEmailTask(final ResultCallback<RegisterByEmailData> callback, final RegisterByEmailData request) {
        super(callback, request);
    }

    @Override
    protected final void onResponse(final JSONObject response) {
        try {
            // The raw response is appended to any earlier text, not assigned.
            request.result.response += response;
            request.result.errorDesc = response.getString("errorDesc");
            // The description is taken before the code is set, so a missing "errorDesc" fails even
            // a successful response.
            request.result.setErrorCode(response.getInt("errorCode"));
            if (!request.result.isSuccess()) {
                request.result.errorDesc = response.getString("errorDesc");
                request.result.response += response;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected final void onCancel() {

    }

    @Override protected final Map<String, String> getParams() {
        // One timestamp is used both for "ct" and for encoding the password, so both values must
        // match.
        final String t = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<String, String>();
        params.put("passport", request.userName);
        // The password is never sent raw; it is encoded with the timestamp and passport.
        params.put("password", PasswordEncoder.encode(request.password, t, request.userName));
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
