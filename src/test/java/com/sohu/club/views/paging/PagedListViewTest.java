/*
 * Tests PagedListView's page handling through Pager, a subclass backed by a set of stored page
 * numbers and a log of fetch requests. A data set is just the first and last stored page within
 * the requested range. The tests trace how opening, loading more, refreshing and finished fetches
 * decide what is shown and which page is fetched next. They also cover the pull-to-load gate and a
 * short pull that triggers no refresh.
 */
package com.sohu.club.views.paging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sohu.club.views.loadmore.ScrollDirection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * Page ranges of PagedListView: stored pages are shown first, missing ones are fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class PagedListViewTest {

	/** Pages stored on the device are in {@code stored}; a data set is the stored range {first, last}. */
	static final class Pager extends PagedListView<ListView, int[]> {
		final TreeSet<Integer> stored = new TreeSet<Integer>();
		/**
		 * Each fetch is logged as "page action", for example "3 LOAD_NEXT_PAGE".
		 */
		final List<String> fetches = new ArrayList<String>();
		/**
		 * Holds the last data set applied, or null before anything is shown.
		 */
		int[] shown;
		/**
		 * Stays -1 unless a test sets it.
		 */
		int lastPage = -1;

		Pager(boolean refresh, boolean pullToLoad) {
			super(RuntimeEnvironment.getApplication(), refresh, pullToLoad);
		}

		@Override
		public ListView onCreateListView(Context context) {
			return new ListView(context);
		}

		@Override
		protected void loadPage(int pageNum, LoadAction loadAction) {
			fetches.add(pageNum + " " + loadAction);
		}

		@Override
		protected int[] loadDataSet(int topPage, int bottomPage) {
			// subSet's upper bound is exclusive, hence bottomPage + 1. With stored {1, 2} and the
			// range 1..3, the result is {1, 2}, which becomes the array {1, 2}.
			java.util.SortedSet<Integer> range = stored.subSet(topPage, bottomPage + 1);
			return range.isEmpty() ? null : new int[]{range.first(), range.last()};
		}

		@Override
		protected PageInfo computeRange(int[] dataSet) {
			PageInfo info = new PageInfo();
			// A missing data set gets code -1 and no page range; a present one gets code 1 with
			// its first and last pages.
			info.code = dataSet == null ? -1 : 1;
			if (dataSet != null) {
				info.startPage = dataSet[0];
				info.endPage = dataSet[1];
			}
			return info;
		}

		@Override
		protected void applyDataSet(int[] dataSet) {
			shown = dataSet;
		}

		@Override
		protected int getLastPage() {
			return lastPage;
		}

		@Override
		protected int getTopPage() {
			return 1;
		}
	}

	@Test
	public void openingFetchesPageOneEvenWithoutPullRefresh() {
		Pager pager = new Pager(false, true);
		// Nothing is stored yet, so nothing is shown and page 1 is fetched, even though pull
		// refresh is off.
		pager.handleScroll(ScrollDirection.NONE);
		assertNull(pager.shown);
		assertEquals(Arrays.asList("1 LOAD_PAGE_AT"), pager.fetches);

		pager.stored.add(1);
		// Once page 1 is stored and its fetch reported, the range 1..1 is shown and no refresh is
		// pending.
		pager.onFetchFinished(true, 1, LoadAction.LOAD_PAGE_AT);
		assertArrayEquals(new int[]{1, 1}, pager.shown);
		assertFalse(pager.isRefreshing());
	}

	@Test
	public void openingAtTheLastPageStillFetchesPageOne() {
		Pager pager = new Pager(false, true);
		pager.stored.add(1);
		pager.lastPage = 1;
		pager.handleScroll(ScrollDirection.NONE);
		// A stored page 1 is shown at once and is still fetched.
		assertArrayEquals(new int[]{1, 1}, pager.shown);
		assertEquals(Arrays.asList("1 LOAD_PAGE_AT"), pager.fetches);

		pager.onFetchFinished(true, 1, LoadAction.LOAD_PAGE_AT);
		pager.doLoadMore();
		// At the last page, load more asks for no further fetch.
		assertEquals(1, pager.fetches.size());
	}

	@Test
	public void loadMoreShowsStoredPagesBeforeFetching() {
		Pager pager = new Pager(true, true);
		pager.stored.addAll(Arrays.asList(1, 2));
		pager.lastPage = 5;
		pager.handleScroll(ScrollDirection.NONE);
		pager.fetches.clear();

		pager.doLoadMore();
		// The first load more shows stored pages 1 and 2 without a fetch.
		assertArrayEquals(new int[]{1, 2}, pager.shown);
		assertTrue(pager.fetches.isEmpty());

		pager.doLoadMore();
		// The next load more fetches page 3, the first page that is not stored.
		assertEquals(Arrays.asList("3 LOAD_NEXT_PAGE"), pager.fetches);
		pager.stored.add(3);
		pager.onFetchFinished(true, 3, LoadAction.LOAD_NEXT_PAGE);
		// After page 3 is stored, the shown range grows to 1..3.
		assertArrayEquals(new int[]{1, 3}, pager.shown);
	}

	@Test
	public void refreshFetchesThePageAboveAMissingRange() {
		Pager pager = new Pager(true, true);
		pager.stored.add(2);
		pager.onFetchFinished(true, 2, LoadAction.LOAD_PAGE_AT);
		assertArrayEquals(new int[]{2, 2}, pager.shown);

		// Page 1 is not stored: the partial range 1..2 is not shown, page 1 is fetched.
		pager.doRefresh();
		assertArrayEquals(new int[]{2, 2}, pager.shown);
		assertEquals(Arrays.asList("1 LOAD_PREVIOUS_PAGE"), pager.fetches);

		pager.stored.add(1);
		pager.onFetchFinished(true, 1, LoadAction.LOAD_PREVIOUS_PAGE);
		assertArrayEquals(new int[]{1, 2}, pager.shown);
	}

	@Test
	public void loadMoreIsGatedByPullToLoad() {
		// Load more stays off without pull-to-load, even with refresh enabled.
		Pager off = new Pager(true, false);
		off.setAdapter(new ArrayAdapter<String>(off.getContext(), android.R.layout.simple_list_item_1,
				new String[]{"a"}));
		assertFalse(off.canLoadMore());

		Pager on = new Pager(false, true);
		on.setAdapter(new ArrayAdapter<String>(on.getContext(), android.R.layout.simple_list_item_1,
				new String[]{"a"}));
		assertTrue(on.canLoadMore());
	}

	@Test
	public void aPullShorterThanTheHeaderIsReleasedWithoutARefresh() {
		Pager pager = new Pager(true, true);
		pager.setAdapter(new ArrayAdapter<String>(pager.getContext(), android.R.layout.simple_list_item_1,
				new String[]{"a"}));
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 800);
		// The finger goes down at y 100 and moves to y 124, a 24-pixel pull that the view
		// intercepts.
		pager.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 124, 0);
		assertTrue(pager.onInterceptTouchEvent(move));
		pager.onTouchEvent(move);
		pager.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 124, 0));
		// Released after that short pull, the view does not refresh and fetches nothing.
		assertFalse(pager.isRefreshing());
		assertTrue(pager.fetches.isEmpty());
	}
}
