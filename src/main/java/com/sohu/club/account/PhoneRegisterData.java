package com.sohu.club.account;

import java.util.HashMap;

import com.android.volley.Request;
import com.sohu.club.request.BaseParamsRequest;

/**
 * Phone registration model; the password stays plain here and is encrypted when the task builds
 * its params.
 */
public final class PhoneRegisterData extends BaseParamsRequest {

    public final String mobile;

    public final String password;

    public final String captcha;

    /**
     * The fields are final and set only here, so one instance carries one attempt.
     */
    public PhoneRegisterData(String mobile, String password, String captcha) {
        this.mobile = mobile;
        this.password = password;
        this.captcha = captcha;
    }

    @Override
    public final int getMethod() {
        return Request.Method.POST;
    }

    @Override
    protected final void fillParams(HashMap<String, String> map) {
        // Only the action name goes into this map; mobile, password and captcha are not added
        // here.
        map.put("do", "registerByPhone");
    }
}
