package com.sohu.club.service;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class WeakHandler extends Handler {

    private final WeakReference<TaskBase> ref;

    public WeakHandler(TaskBase v) {
        super();
        ref = new WeakReference<TaskBase>(v);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        final TaskBase v = ref.get();
        if (null != v) {
            v.dispatch(msg);
        }
    }
}
