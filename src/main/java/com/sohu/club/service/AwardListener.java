/*
 * Handles the response to a post into an existing thread. On FINISH it records success or failure
 * on the draft task, tells the task to finish, and broadcasts any award text that came back with
 * the request.
 */
package com.sohu.club.service;

import android.content.Intent;
import android.text.TextUtils;

import com.sohu.club.imagepicker.IntentAction;
import com.sohu.club.request.DraftPostRequest;
import com.sohu.club.request.TaskState;
import com.sohu.club.request.ResultCallback;

final class AwardListener implements ResultCallback {

    final DraftTask task;

    AwardListener(DraftTask task) {
        this.task = task;
    }

    @Override
    public final boolean onStateChanged(TaskState state, Object data) {
        final DraftPostRequest request = (DraftPostRequest) data;
        final boolean r;
        switch (state) {
            case FINISH:
                if (request.result.isSuccess()) {
                    task.result.setCode(0);
                } else {
                    task.result.setCode(-1);
                }
                // Message -2 makes the task finish and report completion to its parent listener.
                task.sendMessage(-2);
                // An empty or missing award sends no broadcast.
                if (!TextUtils.isEmpty(request.award)) {
                    final Intent intent = new Intent(IntentAction.ACTION_AWARD);
                    intent.putExtra("extra_string_award", request.award);
                    task.context.sendBroadcast(intent);
                }
                r = true;
                break;
            default:
                // Other states leave the task untouched and return false.
                r = false;
                break;
        }
        return r;
    }
}
