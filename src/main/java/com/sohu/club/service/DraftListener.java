/*
 * Handles the response to a new-thread submission: on FINISH it sets the draft task's result code
 * to 0 on success or -1 otherwise and sends the finish message; every state returns false.
 */
package com.sohu.club.service;

import com.sohu.club.request.NewThreadRequest;
import com.sohu.club.request.TaskState;
import com.sohu.club.request.ResultCallback;

final class DraftListener implements ResultCallback {

    final DraftTask task;

    DraftListener(DraftTask task) {
        this.task = task;
    }

    @Override
    public final boolean onStateChanged(TaskState state, Object data) {
        final NewThreadRequest request = (NewThreadRequest) data;

        switch (state) {
            case FINISH:
                if (request.result.isSuccess()) {
                    task.result.setCode(0);
                } else {
                    task.result.setCode(-1);
                }
                task.sendMessage(-2);
                break;
            default:
                break;
        }
        return false;
    }
}
