package com.sohu.club.activity;

import android.widget.TextView;

import com.android.volley.ui.NetworkImageViewPlus;

/**
 * Holds one thread row's child views; ThreadListAdapter.newView fills it and sets it as the row's
 * tag, and bindView reads it back.
 */
final class ThreadViewHolder {
    TextView titleView;
    TextView authorView;
    TextView dateView;
    TextView replyCountView;
    TextView readCountView;
    NetworkImageViewPlus avatarView;
    final ThreadListAdapter adapter;

    ThreadViewHolder(final ThreadListAdapter adapter) {
        this.adapter = adapter;
    }
}
