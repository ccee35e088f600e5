package com.sohu.club.account;

import java.util.HashMap;

import com.android.volley.Request;
import com.sohu.club.request.BaseParamsRequest;

/**
 * Login model: the typed user name, hashed password, gid and signature go in; the passport and
 * tokens come back.
 */
public final class AccountResult extends BaseParamsRequest {

    public String userName;

    public String password;

    public String gid;

    public String sig;

    public String passport;

    public String token;

    public String pptoken;

    @Override
    public final int getMethod() {
        return Request.Method.POST;
    }

    @Override
    protected final void fillParams(HashMap<String, String> map) {
        // Only the action name goes into this map; the user name, password, gid and signature
        // fields are not added here.
        map.put("do", "login");
    }
}
