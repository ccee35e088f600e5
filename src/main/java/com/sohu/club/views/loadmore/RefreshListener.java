/*
 * Forwards pull-to-refresh callbacks to the owner's doRefresh; the LoadMoreListView constructor
 * registers it.
 */
package com.sohu.club.views.loadmore;

final class RefreshListener implements OnRefreshListener{
	final LoadMoreListView owner;

	RefreshListener(LoadMoreListView owner) {
		this.owner = owner;
	}

	@Override
	public final void onRefresh() {
		owner.doRefresh();
	}
}
