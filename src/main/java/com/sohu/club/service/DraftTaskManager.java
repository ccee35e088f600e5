/*
 * Parent task that runs submitted drafts one at a time and refuses a second submission of a draft
 * that is still waiting or running. pendingDrafts maps each accepted draft id to its task for the
 * length of a run. Each completed child triggers a toast on success and a message to start the
 * next queued task.
 */
package com.sohu.club.service;

import android.content.Context;
import android.widget.Toast;

import com.sohu.club.R;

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
        // Toasts only for a child whose result reports success; failures pass silently before the
        // next task is started.
        if (task.result.isSuccess()) {
            Toast.makeText(context, R.string.thread_editor_toast_submit_ok, Toast.LENGTH_SHORT)
                    .show();
        }
        sendMessage(-3);
    }

    @Override
    protected final boolean onStart() {
        return true;
    }

    @Override
    protected final void release() {
        // Cleared when the run ends, not when it starts: the first draft is offered before the
        // start, and a second submit of it must still find it pending.
        pendingDrafts.clear();
    }

    @Override
    protected final boolean onOffer(TaskBase task) {
        boolean r = false;
        if (task instanceof DraftSubmitTask) {
            final DraftSubmitTask submitTask = (DraftSubmitTask) task;
            // An unseen id is accepted; a known id is accepted again only if its earlier task has
            // finished, and otherwise the new task gets code -5002 and is refused.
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
            // An accepted task replaces any finished entry for the same id.
            if (r) {
                pendingDrafts.put(submitTask.draftId, submitTask);
            }
        }
        return r;
    }

}
