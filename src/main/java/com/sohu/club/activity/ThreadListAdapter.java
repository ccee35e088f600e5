/*
 * Cursor adapter that renders forum thread rows for ForumActivity. newView inflates a row, caches
 * its child views in a ThreadViewHolder stored as the row's tag, and routes avatar and nickname
 * clicks to the activity. bindView converts the cursor row to a ForumThread and fills the cached
 * views, coloring the title by read state.
 */
package com.sohu.club.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.android.volley.ui.NetworkImageViewPlus;
import com.sohu.club.R;
import com.sohu.club.model.ForumThread;
import com.sohu.club.util.TimeFormatter;
import com.sohu.club.util.ViewUtils;

final class ThreadListAdapter extends CursorAdapter {
    final ForumActivity activity;

    public ThreadListAdapter(final ForumActivity activity, final Context context) {
        super(context, null, false);
        this.activity = activity;
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        final ForumThread forumThread = ForumThread.fromCursor(cursor);
        final String time = TimeFormatter.formatRelativeTime(context, forumThread.rTime);
        final ThreadViewHolder threadViewHolder = (ThreadViewHolder) view.getTag();
        // Read threads use the activity's readColor and unread ones its unreadColor; the color is
        // set on every bind because rows are recycled.
        threadViewHolder.titleView.setTextColor(forumThread.isReaded() ? this.activity.readColor : this.activity.unreadColor);
        threadViewHolder.titleView.setText(forumThread.title);
        threadViewHolder.authorView.setText(forumThread.nikeName);
        threadViewHolder.dateView.setText(time);
        threadViewHolder.replyCountView.setText(String.valueOf(forumThread.replyCount));
        threadViewHolder.readCountView.setText(String.valueOf(forumThread.viewCount));
        threadViewHolder.avatarView.setImageUrl(forumThread.avatar, this.activity.getImageLoaderPlus());
        // The author's passport is attached as the tag of both clickable views, so each view
        // handed to the activity's click handler carries it.
        threadViewHolder.avatarView.setTag(forumThread.passport);
        threadViewHolder.authorView.setTag(forumThread.passport);
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup viewGroup) {
        final View view = View.inflate(context, R.layout.listitem_thread_list, null);
        final ThreadViewHolder threadViewHolder = new ThreadViewHolder(this);
        threadViewHolder.titleView = (TextView)view.findViewById(R.id.tv_lbl_thread_title);
        threadViewHolder.authorView = (TextView)view.findViewById(R.id.nickname);
        threadViewHolder.dateView = (TextView)view.findViewById(R.id.tv_lbl_datetime);
        threadViewHolder.replyCountView = (TextView)view.findViewById(R.id.tv_lbl_reply_count);
        threadViewHolder.readCountView = (TextView)view.findViewById(R.id.tv_lbl_read_count);
        threadViewHolder.avatarView = (NetworkImageViewPlus)view.findViewById(R.id.avatar);
        threadViewHolder.avatarView.setDefaultImageResId(R.drawable.post_item_avator_def);
        threadViewHolder.avatarView.setOnClickListener(this.activity);
        threadViewHolder.authorView.setOnClickListener(this.activity);
        // The title style is applied only when a row is created, so it follows styledTitle as it
        // was at that moment and is not reset on rebinding.
        if (this.activity.styledTitle) {
            ViewUtils.applyTitleStyle(threadViewHolder.titleView);
        }
        view.setTag(threadViewHolder);
        return view;
    }
}
