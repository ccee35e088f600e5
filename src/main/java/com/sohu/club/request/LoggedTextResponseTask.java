/*
 * Decodes a raw network response into text using the charset from its headers, logs it, and hands
 * it to subclasses through onTextReceived. The multipart body is built through the parent type.
 */
package com.sohu.club.request;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public abstract class LoggedTextResponseTask<T extends BaseRequest> extends MultipartRequest<T> {


    private final static String TAG = LoggedTextResponseTask.class.getSimpleName();


    public LoggedTextResponseTask(ResultCallback<T> callback, T model) {
        super(callback, model);
    }

    @Override
    protected final void prepareResponse(NetworkResponse response) {
        String body = null;
        try {
            // parseCharset takes the charset from the Content-Type header and falls back to a
            // default when none is given.
            body = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

        } catch (UnsupportedEncodingException e) {
            // An unsupported charset records code -1, a message, a log entry and the exception on
            // the result, and onTextReceived is not called.
            e.printStackTrace();
            model.result.setCode(-1);
            model.result.message = "cause by parse body to String";
            model.result.log += String.format("\n handle a throwable \n NetworkResponse = %s " +
                    "\n throwable = %s", response, e);
            model.result.exception = e;
            return;
        }

        // The whole body is written to the log before it is handed on.
        Log.i(TAG, body);

        onTextReceived(body);
    }


    protected abstract void onTextReceived(String body);

}
