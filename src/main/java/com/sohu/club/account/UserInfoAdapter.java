/*
 * Adapts the owning UserInfoActivity's menuItems list to a ListView, reading the list on each call
 * so the count follows whatever refreshUserInfo last put there. Each row is the list-item layout,
 * used as a TextView that shows the item's title. Recycled views are reused, and only their text
 * changes.
 */
package com.sohu.club.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.club.R;
import com.sohu.club.views.leftmenu.SimpleMenuItem;

final class UserInfoAdapter extends BaseAdapter {
	final UserInfoActivity owner;

	UserInfoAdapter(UserInfoActivity owner) {
		this.owner = owner;
	}

	private SimpleMenuItem getItemAt(int i) {
		return owner.menuItems.get(i);
	}

	@Override
	public final int getCount() {
		return owner.menuItems.size();
	}

	@Override
	public final Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position serves as the id.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(owner,
					R.layout.client_user_info_list_item, null);
		SimpleMenuItem item = getItemAt(position);
		((TextView) convertView).setText(item.getTitle());
		return convertView;
	}
}
