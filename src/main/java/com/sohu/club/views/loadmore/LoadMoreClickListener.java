/*
 * Starts a load-more when the footer is tapped, if the owner's canLoadMore allows it at that
 * moment.
 */
package com.sohu.club.views.loadmore;

import android.view.View;

final class LoadMoreClickListener implements android.view.View.OnClickListener {
	final LoadMoreListView owner;

	LoadMoreClickListener(LoadMoreListView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (owner.canLoadMore()) {
			LoadMoreListView.startLoadMore(owner);
		}
	}
}
