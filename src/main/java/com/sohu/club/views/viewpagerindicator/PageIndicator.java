package com.sohu.club.views.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * A view that shows the pages of a ViewPager. It registers itself as the pager's page change
 * listener and passes every event on to the listener set here.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	/**
	 * Implementations register themselves on the pager, replacing any listener already set there.
	 */
	void setViewPager(ViewPager view);

	/**
	 * Gets every page event passed on; set listeners here, not on the pager.
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
