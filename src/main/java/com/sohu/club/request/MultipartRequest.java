/*
 * Base for requests whose body is a multipart entity built by the subclass; it supplies the
 * application context as its context.
 */
package com.sohu.club.request;

import android.content.Context;

import com.sohu.club.core.App;

import org.apache.http.entity.mime.MultipartEntity;

public abstract class MultipartRequest<T extends BaseRequest> extends ApiRequest<T> {


    private final static String TAG = MultipartRequest.class.getSimpleName();


    public MultipartRequest(ResultCallback<T> callback, T model) {
        super(callback, model);
    }


    /**
     * Subclasses build the whole body here, for example text fields followed by a file part.
     */
    public abstract MultipartEntity buildEntity();

    @Override
    protected final Context getContext() {
        return App.getContext();
    }

}
