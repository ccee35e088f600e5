/*
 * Binds rows from a cursor over the drafts table to list items with a slide-out menu. newView
 * builds each row once and wires its click and slide listeners to the fragment. bindView fills the
 * row and restores whether its menu was open from the fragment's checkedStates map, keyed by
 * cursor position.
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
import com.sohu.club.network.HtmlImageGetter;
import com.sohu.club.network.PostEditor;
import com.sohu.club.util.TimeFormatter;
import com.sohu.club.views.slidingLayout.SlideMenu;

final class DraftsAdapter extends CursorAdapter {

    final DraftsFragment fragment;

    public DraftsAdapter( DraftsFragment fragment, Context context ){
        // Starts with no cursor and no auto-requery; the fragment supplies every cursor through
        // changeCursor.
        super( context, null, false );
        this.fragment = fragment;
    }

    @Override
    public final void bindView( View view, Context context, Cursor cursor ){
        DraftViewHolder holder = (DraftViewHolder) view.getTag();
        holder.position = cursor.getPosition();
        String draftId = CursorUtils.getString( cursor, "draft_id" );
        String articleTitle = CursorUtils.getString( cursor, "title" );
        holder.titleView.setText( articleTitle );
        String content = CursorUtils.getString( cursor, "content" );
        PostEditor.setHtmlText( holder.contentPreviewHelper, holder.contentView, content );
        String strSaveTime = TimeFormatter.formatRelativeTime( context, CursorUtils.getLong( cursor, "save_time" ) );
        holder.timeView.setText( strSaveTime );
        // set tag for delete button
        holder.itemView.setTag( draftId );
        // The fragment's onClick reads this id from whichever of the two views was clicked, to
        // open or delete the draft.
        holder.menuView.setTag( draftId );

        // A position seen for the first time is recorded as closed, so every bound position has an
        // entry; e.g. binding position 3 with no entry stores 3 -> false and closes its menu.
        boolean open = false;
        if ( fragment.checkedStates.containsKey( holder.position ) ) {
            open = fragment.checkedStates.get( holder.position );
        } else {
            fragment.checkedStates.put( holder.position, false );
        }

        if ( open ) {
            holder.slideMenu.open( true, false );
        } else {
            holder.slideMenu.close( false );
        }
    }

    @Override
    public final View newView( Context context, Cursor cursor, ViewGroup parent ){
        View view = View.inflate( fragment.getActivity(), R.layout.draft_list_item, null );
        DraftViewHolder holder = new DraftViewHolder( fragment );

        holder.slideMenu = (SlideMenu) view.findViewById( R.id.draft_slider );
        holder.itemView = view.findViewById( R.id.draft_item );
        holder.menuView = holder.slideMenu.getSecondaryMenu();

        holder.titleView = (TextView) holder.itemView.findViewById( R.id.draft_item_title );
        holder.contentView = (TextView) holder.itemView.findViewById( R.id.draft_item_content );
        holder.timeView = (TextView) holder.itemView.findViewById( R.id.draft_item_time );

        // One fragment listens to both the row and its secondary menu and tells them apart by view
        // id.
        holder.menuView.setOnClickListener( fragment );
        holder.itemView.setOnClickListener( fragment );

        // The holder listens for slide changes itself so it can store the new state under its
        // current position.
        holder.slideMenu.setOnSlideStateChangeListener( holder );
        holder.contentPreviewHelper = new HtmlImageGetter( holder.contentView , fragment.getActivity(), fragment.getImageLoaderPlus() );

        view.setTag( holder );
        return view;
    }

}
