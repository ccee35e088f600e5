/*
 * Installed by LoadMoreListView as the ListView's scroll listener. When scrolling comes to rest at
 * the end of the list it starts a load, and it passes every event on to the owner's own scroll
 * listener, if one is set.
 */
package com.sohu.club.views.loadmore;

import android.widget.AbsListView;

import com.sohu.club.util.ScrollUtil;

final class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	private final LoadMoreListView owner;

	LoadMoreScrollListener(LoadMoreListView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (owner.scrollListener != null) {
			owner.scrollListener.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView listView, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if ((owner.loadMoreState != 3)
					&& (owner.loadMoreState != 1) && owner.canLoadMore()) {
				// Loads only when ScrollUtil.canScroll with 1 reports false for the list.
				if (!ScrollUtil.canScroll((AbsListView) owner.refreshableView, 1)) {
					LoadMoreListView.startLoadMore(owner);
				}
			}
			break;
		}
		if (owner.scrollListener != null) {
			owner.scrollListener.onScrollStateChanged(listView, scrollState);
		}
	}
}
