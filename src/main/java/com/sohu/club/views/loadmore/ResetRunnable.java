/*
 * Calls PullToRefreshBase.reset from the Handler, so a deferred reset re-checks the animation.
 */
package com.sohu.club.views.loadmore;

final class ResetRunnable implements Runnable {

	final PullToRefreshBase listBase;

	ResetRunnable(PullToRefreshBase listBase) {
		this.listBase = listBase;
	}

	@Override
	public void run() {
		listBase.reset();
	}
}
