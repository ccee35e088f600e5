/*
 * Delivers a task's messages to its dispatch method on the thread that created the handler,
 * holding the task only weakly.
 */
package com.sohu.club.service;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class WeakHandler extends Handler {

    private final WeakReference<TaskBase> ref;

    public WeakHandler(TaskBase task) {
        super();
        ref = new WeakReference<TaskBase>(task);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        final TaskBase task = ref.get();
        // Messages for a task that has been collected are dropped.
        if (null != task) {
            task.dispatch(msg);
        }
    }
}
