/*
 * Receives the outcome of a thread-list fetch for ForumActivity and feeds it back into the forum's
 * page loader; states other than FINISH are left unhandled.
 */
package com.sohu.club.activity;

import com.sohu.club.request.ResultCallback;
import com.sohu.club.request.TaskState;
import com.sohu.club.request.ThreadsListRequest;
import com.sohu.club.views.paging.LoadAction;

final class ForumTaskListener implements ResultCallback {
    final ForumActivity activity;

    ForumTaskListener(final ForumActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onStateChanged(final TaskState taskState, final Object result) {
        boolean handled = true;
        final ThreadsListRequest threadsListRequest = (ThreadsListRequest) result;
        switch (taskState) {
            default:
                handled = false;
                break;

            case FINISH:
                // Only a jump to a specific page moves the activity's current page.
                if (LoadAction.LOAD_PAGE_AT == threadsListRequest.adapter) {
                    this.activity.setCurrentPage(threadsListRequest.pageIndex);
                }
                // totalCount is stored before the loader is told, so getLastPage, which reads it,
                // sees this response's count.
                this.activity.totalCount = threadsListRequest.totalCount;
                this.activity.pageLoader.onFetchFinished(threadsListRequest.result.isSuccess(), threadsListRequest.pageIndex, threadsListRequest.adapter);
                break;
        }
        return handled;
    }
}
