/*
 * Sends user feedback text. The constructor reads the current account's passport, getParams sends
 * passport, content and a fixed android client value, and parseResponse copies the error code, and
 * on failure the error description, into the request's result. onSuccess does nothing.
 */
package com.sohu.club.request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.sohu.club.account.Account;
import com.sohu.club.account.AccountManager;

public class AdviseTask extends BaseLoader<BaseRequest> {
    private static final String TAG = AdviseTask.class.getSimpleName();

    private final String passport;

    private final String content;

    public AdviseTask(ResultCallback<BaseRequest> callback, String content) {
        super(callback, new AdviseRequest());
        Account account = AccountManager.getInstance().getCurrentAccount();
        // An anonymous account sends an empty passport instead of its own.
        this.passport = (account.isAnonymous() ? "" : account.passport);
        this.content = content;
    }

    @Override
    protected final void parseResponse(JSONObject data) {
        try {
            // A missing errorCode, or a missing errorDesc on failure, throws JSONException, which
            // leaves through sneakyThrow unchecked.
            int errorCode = data.getInt("errorCode");
            this.model.result.setCode(errorCode);
            this.model.result.log += "\n response = " + data;
            if (!this.model.result.isSuccess()) {
                this.model.result.message = data.getString("errorDesc");
            }
        } catch (JSONException e) {
            // The throw keyword only satisfies the compiler; sneakyThrow throws before returning.
            throw sneakyThrow(e);
        }
    }

    @Override
    protected final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("passport", this.passport);
        params.put("content", this.content);
        params.put("client", "android");

        return params;
    }

    @Override
    protected final void onSuccess() {
    }

    // rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
