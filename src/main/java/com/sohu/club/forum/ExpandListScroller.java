/*
 * Runnable that selects the last group of a PostsFragment's expandable list and logs its index; an
 * empty adapter gives index -1.
 */
package com.sohu.club.forum;

import android.util.Log;

final class ExpandListScroller implements Runnable {
	final PostsFragment owner;
	
	ExpandListScroller(PostsFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		int lastGroup = owner.listView.getExpandableListAdapter().getGroupCount() - 1;
		Log.i(PostsFragment.TAG, lastGroup + "");
		owner.listView.setSelectedGroup(lastGroup);
	}
}
