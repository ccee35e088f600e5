/*
 * Shows forum search matches from the local forums table and highlights the fragment's current
 * keyword in each name. newView inflates a row and caches its views in a ForumViewHolder tag.
 * bindView fills that row from the cursor's name and total columns. runQueryOnBackgroundThread
 * supplies the cursor for each filter constraint.
 */
package com.sohu.club.forum;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.sohu.club.R;
import com.sohu.club.cache.AppDatabase;

final class ForumSearchAdapter extends CursorAdapter {

    final ForumHomeFragment parent;

    public ForumSearchAdapter(ForumHomeFragment parent, Context context) {
        // Starts with no cursor and with auto-requery on.
        super(context, null, true);
        this.parent = parent;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ForumViewHolder holder = (ForumViewHolder) view.getTag();
        String fullName = cursor.getString(cursor.getColumnIndex("name"));
        holder.nameView.setText(parent.highlightKeyword(parent.keyword, fullName));
        holder.countView.setText(parent.getString(R.string.home_thread_total_count, cursor.getInt(cursor.getColumnIndex("total"))));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View view = View.inflate(context, R.layout.home_list_item_forum, null);
        final ForumViewHolder holder = new ForumViewHolder(this.parent);
        holder.nameView = (TextView) view.findViewById(R.id.tv_lbl_forum_name);
        holder.countView = (TextView) view.findViewById(R.id.total_count);
        view.setTag(holder);
        return view;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored rather than passed to the base class.
        if (null != observer) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        SQLiteDatabase db = AppDatabase.getInstance().getDatabase();
        final String selection = String.format("%s LIKE ?", "name");
        // The constraint is bound as an argument wrapped in % wildcards, so "ab" matches any name
        // containing "ab". All columns are returned, in no set order.
        return db.query("forums", null, selection, new String[]{"%" + constraint + "%"}, null, null, null);
    }

}
