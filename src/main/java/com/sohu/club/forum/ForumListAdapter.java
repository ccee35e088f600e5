/*
 * Feeds the recommended forum list from the fragment's forumIds, looking up each id in the shared
 * cache for its name, description and logo. Rows reuse a ForumViewHolder stored in the view tag.
 */
package com.sohu.club.forum;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.ui.NetworkImageViewPlus;
import com.sohu.club.R;
import com.sohu.club.model.Forum;
import com.sohu.club.model.ForumKey;
import com.sohu.club.network.CacheManager;

/**
 * 论坛列表的适配器
 *
 */
final class ForumListAdapter extends BaseAdapter {

    final ForumHomeFragment fragment;

    ForumListAdapter(ForumHomeFragment fragment) {
        this.fragment = fragment;
    }

    private String getForumId(int pos) {
        // Positions index forumIds directly, so a position outside its size throws
        // IndexOutOfBoundsException.
        return fragment.forumIds.get( pos );
    }

    @Override
    public final void unregisterDataSetObserver( DataSetObserver observer ){
        // A null observer is ignored instead of being passed to the base class.
        if ( observer != null ) {
            super.unregisterDataSetObserver( observer );
        }
    }

    @Override
    public final int getCount(){
        return fragment.forumIds.size();
    }

    @Override
    public final Object getItem( int pos ){
        return getForumId( pos );
    }

    @Override
    public final long getItemId( int pos ){
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public final View getView( int pos, View convertView, ViewGroup parent ){

        String fid = getForumId( pos );
        View view;
        // A recycled view without a holder tag is inflated afresh rather than reused.
        if (convertView == null || convertView.getTag() == null) {
            view = View.inflate( fragment.getActivity(), R.layout.home_list_item_forum_with_logo, null );
            ForumViewHolder viewHolder = new ForumViewHolder( fragment );
            viewHolder.imageView = (NetworkImageViewPlus) view.findViewById( R.id.logo );
            // set default image resource id for load pending
            viewHolder.imageView.setDefaultImageResId( R.drawable.img_loading );
            viewHolder.nameView = (TextView) view.findViewById( R.id.title );
            viewHolder.subtitleView = (TextView) view.findViewById( R.id.desc );
            view.setTag( viewHolder );
        } else {
            view = convertView;
        }
        ForumViewHolder holder = (ForumViewHolder) view.getTag();
        // Each bind reads the forum from CacheManager by id, so the row shows whatever the cache
        // holds at that moment.
        Forum forum = CacheManager.getInstance().get( new ForumKey( fid ) );
        holder.nameView.setText( forum.getName() );
        holder.subtitleView.setText( forum.getDesc() );
        String logo = forum.getLogo();
        holder.imageView.setImageUrl( logo, fragment.getImageLoaderPlus() );
        return view;
    }

}
