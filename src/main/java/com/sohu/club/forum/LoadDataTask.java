package com.sohu.club.forum;

import android.util.Log;

/**
 * Starts or reuses this page's loader, keyed by the page number, while the fragment is active.
 */
final class LoadDataTask implements Runnable {
    final PostsFragment parent;

    LoadDataTask(PostsFragment parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.f()) {
            Log.i(PostsFragment.TAG, "runLoadData:" + parent.page);
            parent.m().a(parent.page, parent);
        }
    }
}
