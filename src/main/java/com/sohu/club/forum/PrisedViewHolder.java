/*
 * Caches the four text views of one liked-thread row, which newView sets and bindView fills.
 */
package com.sohu.club.forum;

import android.widget.TextView;

/**
 * 点赞帖子视图缓存对象
 *
 */
final class PrisedViewHolder {

    TextView titleView;
    TextView timeView;
    TextView replyCountView;
    TextView nickNameView;

    final PrisedListAdapter adapter;

    PrisedViewHolder(PrisedListAdapter adapter) {
        this.adapter = adapter;
    }

}
