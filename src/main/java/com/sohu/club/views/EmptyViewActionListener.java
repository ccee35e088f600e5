package com.sohu.club.views;

public interface EmptyViewActionListener {

	/**
	 * Called when the user taps the refresh panel.
	 */
	void onRefresh();
}
