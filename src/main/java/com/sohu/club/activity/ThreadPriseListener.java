/*
 * Handles the finished praise request for ThreadActivity: it records success, shows a toast either
 * way, and updates the praise button.
 */
package com.sohu.club.activity;

import android.widget.Toast;

import com.sohu.club.R;
import com.sohu.club.request.AddSupportRequest;
import com.sohu.club.request.ResultCallback;
import com.sohu.club.request.TaskState;

final class ThreadPriseListener implements ResultCallback {
    final ThreadActivity activity;

    ThreadPriseListener(ThreadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onStateChanged(TaskState event, Object request) {
        boolean handled = false;
        final AddSupportRequest r = (AddSupportRequest) request;
        switch (event) {
            case FINISH:
                handled = true;
                final String message;
                if (!r.result.isSuccess()) {
                    message = activity.getString(R.string.thread_toast_action_prise_failed, r.result.message);
                } else {
                    activity.hasPraised = true;
                    message = activity.getString(R.string.thread_toast_action_prise_complete);
                }
                // Clearing the task means the next click has nothing left to cancel.
                activity.priseTask = null;
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                // The button is enabled again only when the praise failed, since success set
                // hasPraised.
                activity.updatePriseButton();
                break;
        }
        return handled;
    }
}
