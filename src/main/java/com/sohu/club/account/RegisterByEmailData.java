/*
 * Carries a mail registration's user name and password as POST request data; fillParams adds only
 * the "do" action, while RegisterByEmailTask builds the credential fields itself from these two
 * values.
 */
package com.sohu.club.account;

import java.util.HashMap;

import com.android.volley.Request;
import com.sohu.club.request.BaseParamsRequest;

public final class RegisterByEmailData extends BaseParamsRequest {
    public final String userName;
    public final String password;

    public RegisterByEmailData(final String userName, final String password) {
        this.userName = userName;
        this.password = password;
    }

    @Override protected final void fillParams(final HashMap<String, String> map) {
        map.put("do", "registerbyEmail");
    }

    @Override public final int getMethod() {
        return Request.Method.POST;
    }
}
