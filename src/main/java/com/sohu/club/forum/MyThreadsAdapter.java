/*
 * Binds rows of the user's threads from a cursor into list items. newView inflates a row and
 * caches its three text views in a MyThreadViewHolder tag. bindView reads title, c_time and
 * reply_count by column name and fills those views, passing the time through TimeFormatter first.
 */
package com.sohu.club.forum;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.sohu.club.R;
import com.sohu.club.cache.CursorUtils;
import com.sohu.club.util.TimeFormatter;

final class MyThreadsAdapter extends CursorAdapter {

    final MyThreadsFragment parent;

    public MyThreadsAdapter(MyThreadsFragment fragment, Context context) {
        // No cursor at first and no auto-requery; MyThreadsPager supplies each cursor through
        // changeCursor.
        super(context, null, false);
        parent = fragment;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // c_time is read as a long before formatting, while the other columns are read as strings.
        String timeText = TimeFormatter.formatRelativeTime(context, CursorUtils.getLong(cursor, "c_time"));
        MyThreadViewHolder holder = (MyThreadViewHolder) view.getTag();
        holder.labelView.setText(CursorUtils.getString(cursor, "title"));
        holder.timeView.setText(timeText);
        holder.replyView.setText(String.valueOf(CursorUtils.getString(cursor, "reply_count")));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = View.inflate(context, R.layout.my_thread_list_item, null);
        final MyThreadViewHolder holder = new MyThreadViewHolder(this);
        holder.labelView = (TextView) view.findViewById(R.id.thread_label);
        holder.timeView = (TextView) view.findViewById(R.id.create_time);
        holder.replyView = (TextView) view.findViewById(R.id.reply_count);
        view.setTag(holder);
        return view;
    }
}
