/*
 * Holds a forum row's views, found once when the row is built, so binding needs no view lookups.
 */
package com.sohu.club.forum;

import android.widget.TextView;

import com.android.volley.ui.NetworkImageViewPlus;

final class ForumViewHolder {
	
	final ForumHomeFragment parent;
	NetworkImageViewPlus imageView;
	TextView nameView;
	TextView subtitleView;
	TextView countView;
	
	ForumViewHolder(ForumHomeFragment parent) {
		this.parent = parent;
	}
}
