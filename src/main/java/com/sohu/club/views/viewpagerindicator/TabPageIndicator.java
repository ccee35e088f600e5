/*
 * Shows one text tab per adapter page in a horizontal scroll row, which refresh builds from the
 * adapter's page titles. Binding a pager makes this view its page change listener and rebuilds the
 * tabs. A page selection marks the matching tab selected and scrolls it toward the centre before
 * passing the event on to the extra listener. A tap on a tab sets the pager's current item, and
 * the pager then reports the selection back through onPageSelected.
 */
package com.sohu.club.views.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable row of tabs titled by the adapter's page titles. The listener set with
 * {@link #setOnPageChangeListener} is kept when the pager is bound again; call {@link #refresh()}
 * after the page count changes.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator, View.OnClickListener {

	/**
	 * ColorStateList takes the first state set that matches, and the empty set matches any state,
	 * so selected tabs get the first colour and all others the second.
	 */
	private static final int[][] TAB_STATES = {{android.R.attr.state_selected}, {}};

	private final LinearLayout tabLayout;
	private final ColorStateList tabColors = new ColorStateList(TAB_STATES, new int[]{0xFF2A7BD0, 0xFF555555});
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		viewPager.setOnPageChangeListener(this);
		refresh();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Rebuilds the tabs from the pager's adapter.
	 */
	public void refresh() {
		// Old tabs are cleared first, so with no pager or adapter the row is left empty.
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		if (adapter == null) {
			return;
		}
		// 12 dp left and right and half that above and below; at density 2 that is 24 px and 12
		// px.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setTextColor(tabColors);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding / 2, padding, padding / 2);
			// The tag holds the page index that onClick reads back as an Integer.
			tab.setTag(i);
			tab.setOnClickListener(this);
			tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		selectTab(viewPager.getCurrentItem());
		requestLayout();
	}

	private void selectTab(int index) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			View tab = tabLayout.getChildAt(i);
			tab.setSelected(i == index);
			if (i == index) {
				// Puts the tab's centre at the view's centre: a 300 px view and a 100 px tab at
				// left 500 give a target x of 500 - (300 - 100) / 2 = 400.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}
	}

	@Override
	public void onClick(View tab) {
		viewPager.setCurrentItem((Integer) tab.getTag());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
