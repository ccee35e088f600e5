/*
 * Decides whether a list can scroll further up or down by estimating a scroll offset, range and
 * extent from the visible children. It then compares the offset with range minus extent.
 */
package com.sohu.club.util;

import android.view.View;
import android.widget.AbsListView;

/**
 * 此类主要用来判断list是否可以刷新的工具类.
 *
 */
public final class ScrollUtil {

	/**
	 * Based on listView implementation in api compatibility.
	 *
	 * @param view
	 *            list view
	 * @param direction
	 *            positive is down, or negative is up
	 * @return can scroll up or not
	 */
	public static boolean canScroll(final AbsListView view, final int direction) {
		int offset = 0;
		final int firstPosition = view.getFirstVisiblePosition();
		final int childCount = view.getChildCount();

		// With no visible children the offset stays 0.
		if (firstPosition >= 0 && childCount > 0) {
			if (view.isSmoothScrollbarEnabled()) {
				final View child = view.getChildAt(0);
				final int childTop = child.getTop();
				final int childHeight = child.getHeight();

				int childIndex = 0;

				if (childHeight > 0) {
					// Smooth mode counts in hundredths of an item: first position 3 with a child
					// top of -50 and a height of 200 gives childIndex -25 and offset 325 when
					// scrollY is 0.
					childIndex = childTop * 100 / childHeight;

					offset = Math.max(firstPosition * 100 - childIndex
							+ (int) (view.getScrollY() / (float) view.getHeight() * view.getCount() * 100),
							0);
				}
			} else {
				final int count = view.getCount();
				int extent = childCount;

				// Without smooth scrolling the offset is estimated from item counts: 0 at the top,
				// the full count when the last item is visible, and the middle of the visible run
				// otherwise.
				if (firstPosition == 0) {
					extent = 0;
				} else if (firstPosition + childCount == count) {
					extent = count;
				} else {
					extent = childCount / 2 + firstPosition;
				}

				offset = (int) (firstPosition + childCount * (extent / (float) count));
			}
		}

		int range = 0;
		if (view.isSmoothScrollbarEnabled()) {
			// The range is the item count, times 100 in smooth mode.
			range = Math.max(view.getCount() * 100, 0);
			if (view.getScrollY() != 0) {
				range += Math.abs((int) (view.getScrollY() / (float) view.getHeight() * view.getCount() * 100));
			}
		} else {
			range = view.getCount();
		}

		int extent = 0;
		final int count = view.getChildCount();
		if (count > 0) {
			if (view.isSmoothScrollbarEnabled()) {
				extent = count * 100;
				final View child = view.getChildAt(0);
				final int childTop = child.getTop();
				final int childHeight = child.getHeight();

				if (childHeight > 0) {
					// The extent is the visible children in hundredths, minus the clipped top and
					// bottom fractions. For example, 5 children with the top clipped by 50 of 200
					// and the bottom overhanging by 100 of 200 give 500 - 25 - 50 = 425.
					extent += childTop * 100 / childHeight;
				}

				final View lastChild = view.getChildAt(count - 1);
				final int childBottom = lastChild.getBottom();
				final int lastChildHeight = lastChild.getHeight();

				if (lastChildHeight > 0) {
					extent -= (childBottom - view.getHeight()) * 100 / lastChildHeight;
				}

			} else {
				extent = 1;
			}
		}

		// When range equals extent there is nothing to scroll, so the result is false; otherwise a
		// negative direction needs offset > 0 and any other direction needs offset below range -
		// extent - 1.
		final int contentLength = range - extent;
		if (contentLength != 0) {
			if (direction < 0) {
				return offset > 0;
			} else {
				return offset < contentLength - 1;
			}
		}

		return false;

	}
}
