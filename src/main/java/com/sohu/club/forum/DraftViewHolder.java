/*
 * Holds the views of one draft row and keeps the fragment's per-position open/closed map in step
 * with the row's slide menu, so a recycled row can restore the right state when it is bound again.
 */
package com.sohu.club.forum;

import android.view.View;
import android.widget.TextView;

import com.sohu.club.network.HtmlImageGetter;
import com.sohu.club.views.slidingLayout.SlideMenu;
import com.sohu.club.views.slidingLayout.SlideStateListener;

final class DraftViewHolder implements SlideStateListener {

    SlideMenu slideMenu;
    View itemView;
    View menuView;
    TextView titleView;
    TextView contentView;
    TextView timeView;

    HtmlImageGetter contentPreviewHelper;

    final DraftsFragment fragment;
    int position;

    DraftViewHolder(DraftsFragment fragment) {
        this.fragment = fragment;
        // -1 means not yet bound, so slide changes are ignored until bindView sets a real cursor
        // position.
        this.position = -1;
    }

    @Override
    public final void onSlideStateChanged( int state ){
        if ( position >= 0 ) {
            boolean opened = true;
            // Only STATE_CLOSED is stored as closed. Any other state is stored as open.
            if ( state == SlideMenu.STATE_CLOSED ) {
                opened = false;
            }
            fragment.checkedStates.put( position, opened );
        }
    }

}
