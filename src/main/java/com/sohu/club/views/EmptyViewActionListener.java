package com.sohu.club.views;

public interface EmptyViewActionListener {

	/**
	 * Asks the host to scroll its content back to the top.
	 */
	void onScrollToTop();
}
