/*
 * Callback invoked once when a released pull enters refreshing.
 */
package com.sohu.club.views.loadmore;

public interface OnRefreshListener {
	void onRefresh();
}
