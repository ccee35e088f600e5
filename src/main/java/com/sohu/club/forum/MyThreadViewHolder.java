/*
 * Holds one thread row's title, time and reply-count views, found once in newView.
 */
package com.sohu.club.forum;

import android.widget.TextView;

final class MyThreadViewHolder {

    final MyThreadsAdapter parent;
    TextView labelView;
    TextView timeView;
    TextView replyView;

    MyThreadViewHolder(MyThreadsAdapter parent) {
        this.parent = parent;
    }
}
