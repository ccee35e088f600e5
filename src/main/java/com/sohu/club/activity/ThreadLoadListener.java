/*
 * Handles the finished thread-details fetch for ThreadActivity. On success it builds the pager the
 * first time or refreshes the screen afterwards; on failure it shows the returned message.
 */
package com.sohu.club.activity;

import android.widget.Toast;

import com.sohu.club.R;
import com.sohu.club.request.ResultCallback;
import com.sohu.club.request.TaskState;
import com.sohu.club.request.ThreadInfoRequest;

final class ThreadLoadListener implements ResultCallback {
    final ThreadActivity activity;

    ThreadLoadListener(ThreadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onStateChanged(TaskState event, Object request) {
        boolean handled = false;
        final ThreadInfoRequest r = (ThreadInfoRequest) request;
        switch (event) {
            case FINISH:
                if (r.result.isSuccess()) {
                    // rebuildPages creates the adapter that reload needs, so reload runs only once
                    // the pager is ready.
                    if (activity.pagerReady) {
                        activity.reload();
                    } else {
                        activity.rebuildPages();
                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.thread_toast_action_failed, r.result.message),
                            Toast.LENGTH_SHORT).show();
                    // Only codes -5001 and 7503 close the screen; any other failure keeps it open
                    // with the stored data.
                    switch (r.result.code) {
                        case -5001:
                        case 7503:
                            activity.finish();
                            break;

                        default:
                            break;
                    }
                }
                handled = true;
                break;
        }
        // True only for FINISH, so other task states stay unhandled.
        return handled;
    }
}
