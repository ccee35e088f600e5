package com.sohu.club.forum;

import android.util.Log;

/**
 * Starts or restarts this page's loader, keyed by the page number, while the fragment is active,
 * so rows written by a fetch are read again (onLoadFinished closes an empty cursor, which ends its
 * change notifications).
 */
final class LoadDataTask implements Runnable {
    final PostsFragment parent;

    LoadDataTask(PostsFragment parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.isAdded()) {
            Log.i(PostsFragment.TAG, "runLoadData:" + parent.page);
            parent.getLoaderManager().restartLoader(parent.page, null, parent);
        }
    }
}
