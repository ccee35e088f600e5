/*
 * Queues a network fetch of the fragment's current page of posts; PostsFragment posts it on its
 * shared handler through scheduleFetchData. It shows the loading state first and builds a request
 * only when fetchTask is null, and onStateChanged nulls fetchTask on finish, so repeated runs
 * while a fetch is pending queue nothing new.
 */
package com.sohu.club.forum;

import android.util.Log;

import com.sohu.club.account.AccountManager;
import com.sohu.club.network.NetworkModule;
import com.sohu.club.request.PostListRequest;
import com.sohu.club.request.PostListTask;
import com.sohu.club.views.EmptyState;

final class FetchDataTask implements Runnable {
    final PostsFragment parent;

    FetchDataTask(PostsFragment parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.isAdded()) {
            Log.i(PostsFragment.TAG, "runFetchData:" + parent.page);
            parent.emptyView.setStatus(EmptyState.LOADING);
            if (parent.fetchTask == null) {
                PostListRequest request = new PostListRequest(AccountManager.getInstance().getCurrentAccount().passport, parent.getThreadId(), parent.getPassport(), parent.page);
                parent.fetchTask = new PostListTask(parent, request);
                NetworkModule.getInstance().addToRequestQueue(parent.fetchTask);
            }
        }
    }
}
