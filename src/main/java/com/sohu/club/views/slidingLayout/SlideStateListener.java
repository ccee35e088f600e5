package com.sohu.club.views.slidingLayout;

/**
 * Told when a SlideMenu settles in a new state: 1 closed, 2 primary menu open, 4 secondary menu
 * open.
 */
public interface SlideStateListener {

	/**
	 * Called once per change, as soon as the move starts, even when the move is animated.
	 */
	void onSlideStateChanged(int state);
}
