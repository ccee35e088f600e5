/*
 * Specialises the pull layout for a ListView that the subclass builds in createListView. A pull is
 * ready at an edge when the list cannot scroll further that way, has an adapter and is not already
 * refreshing. reset waits for a running smooth scroll by retrying through ResetRunnable.
 */
package com.sohu.club.views.loadmore;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sohu.club.util.ScrollUtil;

public abstract class PullToRefreshBase<LV extends ListView> extends PullToRefreshLayout {
	private final static String TAG = PullToRefreshBase.class.getSimpleName();
	private Handler handler = new Handler();

	public PullToRefreshBase(Context context) {
		super(context);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	public ListAdapter getAdapter() {
		return getListView().getAdapter();
	}

	public LV getListView() {
		return (LV) getRefreshableView();
	}

	/**
	 * Waits for a running scroll animation to finish before resetting.
	 */
	@Override
	protected final void reset() {
		// While an animation is still running, the reset is retried every 200 ms until the
		// runnable reports finished.
		if (smoothScrollRunnable != null && !smoothScrollRunnable.isFinished())
			handler.postDelayed(new ResetRunnable(this), 200);
		else {
			super.reset();
		}
	}

	public void setAdapter(ListAdapter adapter) {
		getListView().setAdapter(adapter);
	}
	
	@Override
	public void setPullToRefreshEnabled(boolean enable) {
		// The XOR forwards only when the value actually changes.
		if (pullToRefreshEnabled ^ enable) {
			super.setPullToRefreshEnabled(enable);
		}
	}

	@Override
	protected final View createRefreshableView(Context context) {
		// This runs inside the superclass constructor, before this class's or any subclass's field
		// initializers, so createListView must not depend on instance fields.
		return createListView(context);
	}

	@Override
	public boolean isReadyForPullStart() {
		// Direction -1 checks toward the top. A null adapter blocks the pull, but an empty one
		// does not.
		return !ScrollUtil.canScroll((AbsListView) refreshableView, -1) && getAdapter() != null && !isRefreshing();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return !ScrollUtil.canScroll((AbsListView) refreshableView, 1) && getAdapter() != null && !isRefreshing();
	}

	protected abstract LV createListView(final Context context);
	
}
