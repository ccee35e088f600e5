/*
 * Adds a load-more footer to a pull-to-refresh ListView whose subclass supplies the list and the
 * refresh and load-more work. An integer state drives the footer: 1 and 2 hide it, 3 shows
 * progress, and 4 and 5 show text and make it tappable. A footer tap or scrolling to rest at the
 * end calls startLoadMore. The subclass then reports the outcome through setLoadMoreFinish or
 * resetLoadMore.
 */
package com.sohu.club.views.loadmore;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.sohu.club.R;

public abstract class LoadMoreListView<LV extends ListView> extends PullToRefreshBase<LV> {
	static final String TAG = LoadMoreListView.class.getSimpleName();

	/**
	 * setStateViewClickable swaps these two onto the footer: the first starts loading, and the
	 * second ignores taps.
	 */
	OnClickListener loadMoreClickListener = new LoadMoreClickListener(this);
	OnClickListener idleClickListener = new IdleClickListener(this);
	/**
	 * The caller's scroll listener. LoadMoreScrollListener forwards events to it, since the list's
	 * own listener slot holds that class.
	 */
	AbsListView.OnScrollListener scrollListener;

	/**
	 * 1 is set when load-more is disabled and 2 when it is enabled. 3 blocks further loads in
	 * canLoadMore until another state is set.
	 */
	int loadMoreState;
	private View stateView;

	public LoadMoreListView(Context context, Boolean enabled) {
		super(context);
		if (enabled) {
			loadMoreState = 2;
		} else {
			loadMoreState = 1;
		}
		updateStateView(loadMoreState);
		setOnRefreshListener(new RefreshListener(this));
	}

	/**
	 * Records the state even before the footer exists, so createListView can show it later.
	 */
	private void updateStateView(int status) {
		loadMoreState = status;
		if (stateView == null) {
			return;
		}
		switch (status) {
		case 1:
		case 2:
			setStateViewClickable(false);
			stateView.setVisibility(View.GONE);
			break;
		case 3:
			stateView.findViewById(R.id.fooder_progress).setVisibility(View.VISIBLE);
			((TextView) stateView.findViewById(R.id.fooder_text)).setText(R.string.reader_channel_loading);
			setStateViewClickable(false);
			stateView.setVisibility(View.VISIBLE);
			break;
		case 4:
			stateView.findViewById(R.id.fooder_progress).setVisibility(View.GONE);
			((TextView) stateView.findViewById(R.id.fooder_text)).setText(R.string.reader_channel_no_more_news);
			setStateViewClickable(true);
			// hasMoreData returns true unless overridden, so by default the footer stays visible
			// with its end text.
			if (hasMoreData()) {
				stateView.setVisibility(View.VISIBLE);
			} else {
				stateView.setVisibility(View.GONE);
			}
			break;
		case 5:
			stateView.findViewById(R.id.fooder_progress).setVisibility(View.GONE);
			((TextView) stateView.findViewById(R.id.fooder_text)).setText(R.string.reader_channel_do_load);
			setStateViewClickable(true);
			stateView.setVisibility(View.VISIBLE);
			break;
		}
	}

	// Switches to the loading state and requests more items, if loading more is currently allowed.
	static boolean startLoadMore(LoadMoreListView view) {
		if (view.canLoadMore()) {
			// Entering state 3 first makes canLoadMore return false, so a tap or scroll during
			// doLoadMore cannot start a second load.
			view.updateStateView(3);
			view.doLoadMore();
			return true;
		}
		return false;
	}

	private HeaderViewListAdapter getHeaderViewListAdapter() {
		return ((ListView) refreshableView).getAdapter() instanceof HeaderViewListAdapter
				? (HeaderViewListAdapter) ((ListView) refreshableView).getAdapter() : null;
	}

	private void setStateViewClickable(boolean clickable) {
		if (clickable) {
			stateView.setOnClickListener(loadMoreClickListener);
		} else {
			stateView.setOnClickListener(idleClickListener);
		}
	}

	public abstract LV onCreateListView(Context context);

	// Whether the footer stays visible once the end has been reached.
	protected boolean hasMoreData() {
		return true;
	}

	@Override
	protected final LV createListView(Context context) {
		final LV refreshableView = onCreateListView(context);

		ListAdapter ada = refreshableView.getAdapter();
		// Throws if the subclass has already set a plain adapter, so the footer is added before
		// any unwrapped adapter is attached.
		if (ada != null && !(ada instanceof WrapperListAdapter)) {
			throw new IllegalStateException("DO NOT set 'ListAdapter' when 'createListView()'");
		}

		refreshableView.setFooterDividersEnabled(false);

		stateView = View.inflate(getContext(), R.layout.load_more_list_footer, null);
		refreshableView.addFooterView(stateView);
		refreshableView.setOnScrollListener(new LoadMoreScrollListener(this));

		return refreshableView;
	}

	public abstract void doRefresh();

	public abstract void doLoadMore();

	public AbsListView.OnScrollListener getOnScrollListener() {
		return scrollListener;
	}

	protected final boolean isRefreshable() {
		return false;
	}

	protected boolean canLoadMore() {
		// Needs at least one row beyond the headers and footers. Example: one header, the footer
		// and an adapter count of 2 give 2 > 2, which is false.
		return getAdapter() != null && getAdapter().getCount() > getListView().getHeaderViewsCount()
				+ getListView().getFooterViewsCount() && loadMoreState != 3 && loadMoreState != 1;
	}

	public final void resetLoadMore() {
		updateStateView(2);
	}

	public void setLoadMoreEnable(boolean enable) {
		// != binds before ^, so this runs only when the enabled state changes. Example: state 4
		// with enable true gives true ^ true, so nothing happens; state 3 with enable false gives
		// true and moves to 1.
		if (loadMoreState != 1 ^ enable) {
			loadMoreState = enable ? 2 : 1;
			updateStateView(loadMoreState);
		}
	}

	public void setLoadMoreFinish(int finishType) {
		updateStateView(finishType);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		scrollListener = listener;
	}
}
