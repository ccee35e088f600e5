/*
 * Shows the outcome of a favorite or unfavorite request for a forum as a toast, then has
 * ForumActivity refresh its favorite state; only FINISH is handled.
 */
package com.sohu.club.activity;

import android.widget.Toast;

import com.sohu.club.R;
import com.sohu.club.request.FavForumRequest;
import com.sohu.club.request.ResultCallback;
import com.sohu.club.request.TaskState;

final class ForumFavListener implements ResultCallback {
    final ForumActivity activity;

    ForumFavListener(final ForumActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onStateChanged(final TaskState taskState, final Object result) {
        boolean handled = true;
        // The cast runs before the state is checked, so a result of any type other than
        // FavForumRequest throws ClassCastException in every state.
        final FavForumRequest favForumRequest = (FavForumRequest) result;
        switch (taskState) {
            default:
                handled = false;
                break;

            case FINISH:
                final int successResId = favForumRequest.favorite ? R.string.forum_toast_action_fav_complete : R.string.forum_toast_action_fav_cancel_complete;
                final int failedResId = favForumRequest.favorite ? R.string.forum_toast_action_fav_failed : R.string.forum_toast_action_fav_cancel_failed;
                // Four messages are possible: favorite or unfavorite, each either succeeded or
                // failed. A failure message is formatted with the request result's message.
                final String message = favForumRequest.result.isSuccess() ? this.activity.getString(successResId) : this.activity.getString(failedResId, favForumRequest.result.message);
                Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
                this.activity.updateFavState();
                break;
        }
        return handled;
    }
}
