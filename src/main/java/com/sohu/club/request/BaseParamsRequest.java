package com.sohu.club.request;

import com.sohu.club.config.AppConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Model whose URL is the API base URL with the query parameters the subclass fills in.
 */
public abstract class BaseParamsRequest extends BaseRequest {

    /**
     * Puts the query parameters, "do" among them; a null value is sent empty.
     */
    protected abstract void fillParams(HashMap<String, String> params);

    @Override
    protected String buildUrl() {
        HashMap<String, String> params = new LinkedHashMap<String, String>();
        fillParams(params);
        StringBuilder url = new StringBuilder(AppConstants.getApiBaseUrl()).append('?');
        String separator = "";
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.append(separator).append(encode(param.getKey())).append('=').append(encode(param.getValue()));
            separator = "&";
        }
        return url.toString();
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
