/*
 * Decodes a raw network response body into a string using the charset from the response headers
 * and passes it to onTextReceived for subclasses to parse.
 */
package com.sohu.club.request;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public abstract class TextResponseTask<T extends BaseRequest> extends ApiRequest<T> {


    private final static String TAG = TextResponseTask.class.getSimpleName();


    public TextResponseTask(ResultCallback<T> callback, T model) {
        super(callback, model);
    }


    @Override
    protected final void prepareResponse(NetworkResponse response) {

        String body = null;
        try {
            // The charset comes from the Content-Type header, with a default when none is given.
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

        } catch (UnsupportedEncodingException e) {
            // An unsupported charset records code -1, a message, a log entry and the exception on
            // the result, and onTextReceived is skipped. Unlike LoggedTextResponseTask, this class
            // does not log the body.
            e.printStackTrace();
            model.result.setCode(-1);
            model.result.message = "cause by parse body to String";
            model.result.log += String.format("\n handle a throwable \n NetworkResponse = %s " +
                    "\n throwable = %s", response, e);
            model.result.exception = e;
            return;
        }


        onTextReceived(body);
    }


    protected abstract void onTextReceived(String body);

}
