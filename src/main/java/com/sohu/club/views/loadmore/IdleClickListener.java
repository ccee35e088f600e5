/*
 * Does nothing on click; LoadMoreListView puts it on the footer whenever taps must not start
 * loading.
 */
package com.sohu.club.views.loadmore;

import android.view.View;

final class IdleClickListener implements android.view.View.OnClickListener {
	final LoadMoreListView owner;

	IdleClickListener(LoadMoreListView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
	}

}
