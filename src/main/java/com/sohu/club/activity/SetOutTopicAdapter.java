/*
 * Cursor adapter for SetOutActivity's forum choice list. It starts with no cursor and no
 * auto-requery, creates a SetOutTopicItem for each row and lets that item bind itself.
 */
package com.sohu.club.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

final class SetOutTopicAdapter extends CursorAdapter {
    final SetOutActivity activity;

    public SetOutTopicAdapter(final SetOutActivity activity, final Context context) {
        super(context, null, false);
        this.activity = activity;
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        // The cast holds because newView only creates SetOutTopicItem rows.
        final SetOutTopicItem setOutTopicItem = (SetOutTopicItem) view;
        setOutTopicItem.bindCursor(cursor);
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup viewGroup) {
        return new SetOutTopicItem(this.activity, context);
    }
}
