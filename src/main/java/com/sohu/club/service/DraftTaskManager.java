package com.sohu.club.service;

import android.content.Context;

import java.util.HashMap;

public class DraftTaskManager extends TaskBase {

    private final static String TAG =
            DraftTaskManager.class.getSimpleName();

    /**
     * Cache the tasks running and on hold.
     */
    private final HashMap<String, DraftSubmitTask> pendingDrafts;

    public DraftTaskManager(Context context) {
        super(context);
        pendingDrafts = new HashMap<String, DraftSubmitTask>();
    }

    @Override
    protected final boolean onCustomMessage() {
        return false;
    }

    @Override
    protected final void onTaskCompleted(TaskBase task) {
        // The submit task itself toasts the outcome.
        sendMessage(-3);
    }

    @Override
    protected final boolean onStart() {
        return true;
    }

    @Override
    protected final void release() {
        pendingDrafts.clear();
    }

    @Override
    protected final boolean onOffer(TaskBase task) {
        boolean r = false;
        if (task instanceof DraftSubmitTask) {
            final DraftSubmitTask submitTask = (DraftSubmitTask) task;
            if (!pendingDrafts.containsKey(submitTask.draftId)) {
                r = true;
            } else {
                final DraftSubmitTask pending = pendingDrafts.get(submitTask.draftId);
                if (null != pending) {
                    switch (pending.state) {
                        case ON_HOLD:
                        case RUNNING:
                            task.result.setCode(-5002);
                            task.result.message = "an old task already onhold or running";
                            break;
                        case FINISH:
                            r = true;
                        default:
                            break;
                    }
                } else {
                    r = true;
                }
            }
            if (r) {
                pendingDrafts.put(submitTask.draftId, submitTask);
            }
        }
        return r;
    }

}
