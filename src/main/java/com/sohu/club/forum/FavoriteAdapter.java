package com.sohu.club.forum;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.club.R;
import com.sohu.club.network.CacheManager;
import com.sohu.club.model.Forum;
import com.sohu.club.model.ForumKey;

/**
 * Adapter over the host fragment's favorite forum ids; it keeps no list of its own, so the count
 * and items always follow parent.favForumIds.
 */
final class FavoriteAdapter extends BaseAdapter {
	
	final ForumHomeFragment parent;
	
	FavoriteAdapter(ForumHomeFragment parent) {
		this.parent = parent;
	}
	
	private String getForumAt(int position) {
		return parent.favForumIds.get(position);
	}
	
	@Override
	public int getCount() {
		return parent.favForumIds.size();
	}
	
	@Override
	public Object getItem(int position) {
		return getForumAt(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports the same id, so the list cannot tell rows apart by id.
		return 0L;
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored instead of being passed to the base class.
		if (null != observer) {
			super.unregisterDataSetObserver(observer);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// A new row is inflated on every call and convertView is never reused.
		convertView = View.inflate(parent.getActivity(), R.layout.home_fav_cell, null);
        // The forum is looked up in the cache by its id wrapped in a ForumKey; a forum missing
        // from the cache would make getName fail.
        Forum forum = CacheManager.getInstance().get(new ForumKey(getForumAt(position)));
        ((TextView) convertView.findViewById(R.id.title)).setText(forum.getName());
		return convertView;
	}
	
}
