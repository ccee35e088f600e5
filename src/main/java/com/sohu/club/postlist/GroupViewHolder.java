package com.sohu.club.postlist;

import android.view.View;
import android.widget.TextView;

import com.android.volley.ui.NetworkImageViewPlus;

/**
 * Child views of one post header row.
 */
final class GroupViewHolder {
    NetworkImageViewPlus avatar;
    TextView nickname;
    TextView postTime;
    TextView floor;
    TextView quote;
    View tagOp;
}
