/*
 * Binds rows of the liked-threads cursor to list items showing title, relative time, reply count
 * and author nickname. newView inflates a row and caches its text views in a PrisedViewHolder tag;
 * bindView only fills them.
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

/**
 * 我的点赞列表适配器
 *
 */
final class PrisedListAdapter extends CursorAdapter {

    final PrisedThreadFragment owner;

    public PrisedListAdapter(PrisedThreadFragment owner, Context context) {
        // No initial cursor and no auto-requery; PrisedPageLoader.applyDataSet supplies each
        // cursor.
        super(context, null, false);
        this.owner = owner;
    }

    @Override
    public final View newView(Context context, Cursor cur, ViewGroup parent) {
        View view = View.inflate(context, R.layout.prised_list_item, null);
        PrisedViewHolder holder = new PrisedViewHolder(this);

        holder.titleView = (TextView) view.findViewById(R.id.thread_label);
        holder.timeView = (TextView) view.findViewById(R.id.create_time);
        holder.replyCountView = (TextView) view.findViewById(R.id.reply_count);
        holder.nickNameView = (TextView) view.findViewById(R.id.nick_name);

        view.setTag(holder);
        return view;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // c_time is formatted relative to now, so the text reflects the moment of binding.
        String date = TimeFormatter.formatRelativeTime(context, CursorUtils.getLong(cursor, "c_time"));

        PrisedViewHolder holder = (PrisedViewHolder) view.getTag();
        holder.titleView.setText(CursorUtils.getString(cursor, "title"));
        holder.timeView.setText(date);
        // The reply count is shown as plain integer text, and the nickname comes from the
        // "nike_name" column.
        holder.replyCountView.setText(String.valueOf(CursorUtils.getInt(cursor, "reply_count")));
        holder.nickNameView.setText(CursorUtils.getString(cursor, "nike_name"));

    }

}
