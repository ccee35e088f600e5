/*
 * Vertical LinearLayout that stacks an optional header indicator, a subclass-built scrollable
 * child and an optional footer indicator. It hides the indicators with negative padding and
 * reveals them by scrolling itself. onInterceptTouchEvent turns an edge drag into a pull.
 * onTouchEvent then scrolls by half the finger distance and arms STATE_RELEASE_TO_REFRESH once the
 * indicator height is exceeded. Releasing while armed enters refreshing and calls the listener;
 * otherwise the view slides back to 0. Every animated scroll runs through one SmoothScrollRunnable
 * on a shared Handler.
 */
package com.sohu.club.views.loadmore;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sohu.club.ClubAttrs;
import com.sohu.club.R;

/**
 * Modes: 1 pulls from the start (header), 2 pulls from the end (footer),
 * 3 allows both.
 */
public abstract class PullToRefreshLayout<T extends View> extends LinearLayout {

	private final static String TAG = PullToRefreshLayout.class.getSimpleName();
	private final static int STATE_INITIALIZE = 0;
	private final static int STATE_RELEASE_TO_REFRESH = 1;
	private final static int STATE_REFRESHING = 2;
	private final static int STATE_REFRESH_COMPLETED = 3;
	private OnRefreshListener refreshListener;
	private OnPullToRefreshListener pullListener;
	/**
	 * Holds the latest animated scroll. smoothScrollTo stops it before replacing it, and
	 * PullToRefreshBase.reset polls it to wait for completion.
	 */
	SmoothScrollRunnable smoothScrollRunnable;
	private float downX;
	private float downY;
	/**
	 * downY anchors the pull distance. lastY is the last sampled y: it is used first for the slop
	 * check, then as the current finger position.
	 */
	private float lastY;
	private boolean isBeingDragged = false;
	/**
	 * Indicator height in pixels, used both as the hidden padding and as the distance that must be
	 * exceeded to arm a refresh.
	 */
	private int headerHeight;
	private int state = STATE_INITIALIZE;
	private int mode = 3;
	private HeaderLoadingLayout headerLayout;
	private HeaderLoadingLayout footerLayout;
	/**
	 * Active side of the pull: 1 for the header, 2 for the footer. In mode 3 each drag picks the
	 * side by its direction.
	 */
	private int currentMode;
	public T refreshableView;
	public boolean disableScrollingWhileRefreshing = true;
	public boolean pullToRefreshEnabled = true;
	private final Handler handler = new Handler();
	private int touchSlop;

	public PullToRefreshLayout(final Context context) {
		super(context);
		
		// Header-only pulling is used unless styled attribute index 3 supplies another mode, so
		// the field's initial 3 never survives construction.
		mode = 1;
				
		setOrientation(LinearLayout.VERTICAL);

		touchSlop = ViewConfiguration.getTouchSlop();

		// Styleables from XML
		TypedArray a = context.obtainStyledAttributes(null, ClubAttrs.PullToRefresh);

		// mode
		if (a.hasValue(3)) {
			mode = a.getInteger(3, 1);
		}

		refreshableView = createRefreshableView(context);
		// Height 0 with weight 1 gives the content all the space left after the header and footer.
		addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1.0f));

		String pullLabel = getResources().getString(R.string.readmode_pull_nextpage);

		String refreshingLabel = getResources().getString(R.string.readmode_refresh_nextpage);

		String releaseLabel = getResources().getString(R.string.readmode_release_nextpage);

		if (mode == 1 || mode == 3) {
			headerLayout = new HeaderLoadingLayout(context, 1, releaseLabel, pullLabel,
					refreshingLabel);
			addView(headerLayout, 0, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Measured here, before any layout pass, so the height is known for the padding below.
			measureView(headerLayout);
			headerHeight = headerLayout.getMeasuredHeight();
		}

		// Get Footer Loading View
		if (mode == 2 || mode == 3) {
			footerLayout = new HeaderLoadingLayout(context, 2, releaseLabel, pullLabel, refreshingLabel);
			addView(footerLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			measureView(footerLayout);
			// In mode 3 this replaces the header's value, so headerHeight ends up as the footer's
			// measured height.
			headerHeight = footerLayout.getMeasuredHeight();
		}

		// Styleables from XML: header text color
		if (a.hasValue(2)) {
			int color = a.getColor(2, Color.BLACK);
			if (null != headerLayout) {
				headerLayout.setTextColor(color);
			}

			if (null != footerLayout) {
				footerLayout.setTextColor(color);
			}
		}

		// header background
		if (a.hasValue(1)) {
			setBackgroundResource(a.getResourceId(1, -1));
		}
		// content background
		if (a.hasValue(0)) {
			refreshableView.setBackgroundResource(a.getResourceId(0, -1));
		}

		a.recycle();
		// Negative padding of one indicator height pushes each present indicator out of view. For
		// example, headerHeight 60 in mode 1 gives top padding -60, so the header is fully shown
		// only at scrollY -60.
		switch (mode) {
		case 2:
			setPadding(0, 0, 0, -headerHeight);
			break;
		case 3:
			setPadding(0, -headerHeight, 0, -headerHeight);
			break;
		default:
			setPadding(0, -headerHeight, 0, 0);
		}
		// In mode 3, currentMode stays 0 until a drag or startRefresh picks a side.
		if (mode != 3) {
			currentMode = mode;
		}
		reset();
	}

	/**
	 * Stops any running animation first, so two runnables never compete over scrollY. If the view
	 * is already at the target, nothing is posted and the field keeps the stopped runnable, which
	 * then reports finished.
	 */
	private void smoothScrollTo(int newScrollValue) {
		if (null != smoothScrollRunnable) {
			smoothScrollRunnable.stop();
		}

		if (getScrollY() != newScrollValue) {
			smoothScrollRunnable = new SmoothScrollRunnable(this, handler, getScrollY(), newScrollValue);
			handler.post(smoothScrollRunnable);
		}
	}

	private static void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// Parent spec 0 leaves the width unconstrained. A non-positive height is measured
		// UNSPECIFIED, so getMeasuredHeight gives the natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}

		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Mode 3 is ready at either edge. An unrecognised mode is never ready, so no pull can start.
	 */
	private boolean isReadyForPull() {
		switch (mode) {
		case 1:
			return isReadyForPullStart();
		case 2:
			return isReadyForPullEnd();
		case 3:
			return isReadyForPullEnd() || isReadyForPullStart();
		default:
			return false;
		}
	}
	
	/**
	 * Implemented by derived class to return whether the View is in a state
	 * where the user can Pull to Refresh by scrolling from the top.
	 * 
	 * @return true if the View is currently the correct state (for example, top
	 *         of a ListView)
	 */
	protected abstract boolean isReadyForPullStart();
	
	/**
	 * Implemented by derived class to return whether the View is in a state
	 * where the user can Pull to Refresh by scrolling from the bottom.
	 * 
	 * @return true if the View is currently in the correct state (for example,
	 *         bottom of a ListView)
	 */
	protected abstract boolean isReadyForPullEnd();

	/**
	 * Starts refreshing from code: UP uses the footer side, DOWN the header side, and NONE keeps
	 * the current side without scrolling. It returns false if already refreshing, and it does not
	 * call the listener.
	 */
	public final boolean startRefresh(ScrollDirection scrollDirection) {
		if (!isRefreshing()) {
			boolean doScroll = false;
			switch (scrollDirection) {
			case UP:
				currentMode = 2;
				doScroll = true;
				break;
			case DOWN:
				currentMode = 1;
				doScroll = true;
				break;
			}
			setRefreshingInternal(doScroll);
			state = STATE_REFRESH_COMPLETED;
			return true;
		}
		return false;
	}
	
	public final boolean isRefreshing() {
		return state == STATE_REFRESHING || state == STATE_REFRESH_COMPLETED;
	}
	
	/**
	 * Resets the scrolling and cleans up any animations left over.
	 */
	public final void resetIfActive() {
		if (state != STATE_INITIALIZE) {
			reset();
		}
	}
	
	protected final int getCurrentMode() {
		return currentMode;
	}
	
	protected final int getHeaderHeight() {
		return headerHeight;
	}
	
	protected final HeaderLoadingLayout getHeaderLayout() {
		return headerLayout;
	}
	
	protected final int getMode() {
		return mode;
	}
	
	protected OnPullToRefreshListener getOnPullToRefreshListener() {
		return pullListener;
	}
	protected OnRefreshListener getOnRefreshListener() {
		return refreshListener;
	}

	protected final HeaderLoadingLayout getFooterLayout() {
		return footerLayout;
	}

	public final T getRefreshableView() {
		return refreshableView;
	}
	
	/**
	 * Called when the UI has been to be updated to be in the 'reset' state
	 */
	protected void reset() {
		// Also called at the end of the constructor. The state resets at once, while the indicator
		// slides away afterwards.
		state = STATE_INITIALIZE;
		isBeingDragged = false;
		if (null != headerLayout)
			headerLayout.showPullLabel();
		if (null != footerLayout)
			footerLayout.showPullLabel();

		smoothScrollTo(0);
	}
	
	/**
	 * DOWN only records coordinates. A MOVE becomes a pull when its vertical distance from lastY
	 * exceeds touchSlop and the horizontal distance from downX, and it points toward an edge the
	 * child has reached. Once dragging, every later event except UP and CANCEL is intercepted.
	 */
	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!pullToRefreshEnabled) {
			return false;
		}

		// While refreshing, every event is taken, so the child cannot scroll away from the shown
		// indicator.
		if (isRefreshing() && disableScrollingWhileRefreshing) {
			return true;
		}

		final int action = ev.getAction();

		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isBeingDragged = false;
			return false;
		}

		if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
			return true;
		}

		switch (action) {
		case MotionEvent.ACTION_MOVE: {
			if (isReadyForPull()) {

				final float y = ev.getY();
				final float diff = y - lastY;
				final float absDiff = Math.abs(diff);

				final float absX = Math.abs(ev.getX() - downX);

				if (absDiff > touchSlop && absDiff > absX) {
					// A downward move (positive diff) at the top pulls the header. The next branch
					// takes upward moves at the bottom for the footer.
					if ((mode == 1 || mode == 3) && diff >= 0.0001f  && isReadyForPullStart()) {
						lastY = y;
						isBeingDragged = true;
						if (mode == 3) {
							currentMode = 1;
						}
					} else if ((mode == 2 || mode == 3)  && diff <= 0.0001f  && isReadyForPullEnd()) {
						lastY = y;
						isBeingDragged = true;
						if (mode == 3) {
							currentMode = 2;
						}
					}
				}
			}
			break;
		}
		case MotionEvent.ACTION_DOWN: {
			if (isReadyForPull()) {
				// lastY starts at the touch point, so the slop check measures from here.
				lastY = downY = ev.getY();
				downX = ev.getX();
				isBeingDragged = false;
			}
			break;
		}
		}

		return isBeingDragged;
	}

	/**
	 * Each MOVE sets scrollY to half the finger distance, clamped to the active side. Crossing
	 * headerHeight arms the release state and flips the arrow; dropping back under it disarms.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!pullToRefreshEnabled) {
			return false;
		}

		if (isRefreshing() && disableScrollingWhileRefreshing) {
			return true;
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE: {
			if (isBeingDragged) {
				lastY = event.getY();

				int scrollY;

				switch (currentMode) {
				case 2:
					// Footer side: only upward movement counts. For example, downY 400 and lastY
					// 200 gives round(200 / 2) = 100.
					scrollY = Math.round(Math.max(downY - lastY, 0) / 2);
					break;

				default:
					// Header side: downY 100 and lastY 300 gives round(-200 / 2) = -100. With
					// headerHeight 60, abs(-100) > 60 arms the release state below.
					scrollY = Math.round(Math.min(downY - lastY, 0) / 2);
					break;
				}

				scrollTo(0, scrollY);
				if (scrollY != 0) {
					if (state == STATE_INITIALIZE && headerHeight < Math.abs(scrollY)) {
						state = STATE_RELEASE_TO_REFRESH;
						switch (currentMode) {
						case 1:
							headerLayout.showReleaseLabel();
							break;
						case 2:
							footerLayout.showReleaseLabel();
						default:
							break;
						}
					} else if (state == STATE_RELEASE_TO_REFRESH && headerHeight >= Math.abs(scrollY)) {
						// Falling back to or under headerHeight disarms the release and rotates
						// the arrow back.
						state = STATE_INITIALIZE;
						switch (currentMode) {
						case 1:
							headerLayout.showPullLabelRotated();
							break;
						case 2:
							footerLayout.showPullLabelRotated();
						default:
							break;
						}
					}
				}
				return true;
			}
			break;
		}

		case MotionEvent.ACTION_DOWN: {
			if (isReadyForPull()) {
				lastY = downY = event.getY();
				return true;
			}
			break;
		}

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			if (isBeingDragged) {
				isBeingDragged = false;

				// A refresh starts on release if the threshold was crossed and either listener is
				// set.
				if (state == STATE_RELEASE_TO_REFRESH && (refreshListener != null || pullListener != null)) {
					// With only the method-less pull listener set, the view enters refreshing
					// without any callback.
					setRefreshingInternal(true);

					if (refreshListener != null) {
						refreshListener.onRefresh();
					}

				} else {
					// Released before the threshold, or with no listener set: slide back to 0.
					smoothScrollTo(0);
				}
				return true;
			}
			break;
		}
		}

		return false;
	}

	public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
		this.disableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
	}
	
	/**
	 * A mutator to set the background of the pull header and footer.
	 * 
	 * @param backgroundColor
	 */
	public final void setHeaderBackground(int backgroundColor) {
		if (null != headerLayout) {
			headerLayout.setBackgroundResource(backgroundColor);
		}
		if (null != footerLayout) {
			footerLayout.setBackgroundResource(backgroundColor);
		}
	}

	/**
	 * SmoothScrollRunnable calls this for each animation frame.
	 */
	protected final void setHeaderScroll(int value) {
		scrollTo(0, value);
	}
	
	public final void setHeaderTextColor(int textColor) {
		if (null != headerLayout) {
			headerLayout.setTextColor(getResources().getColor(textColor));
		}
		if (null != footerLayout) {
			footerLayout.setTextColor(getResources().getColor(textColor));
		}
	}

	/**
	 * Forwards to the content view and leaves this layout's own long-click flag unchanged.
	 */
	@Override
	public void setLongClickable(boolean longClickable) {
		getRefreshableView().setLongClickable(longClickable);
	}

	public void setOnPullToRefreshListener(OnPullToRefreshListener pullListener) {
		this.pullListener = pullListener;
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}
	
	public void setPullLabel(String pullLabel) {
		if (null != headerLayout) {
			headerLayout.setPullLabel(pullLabel);
		}
		if (null != footerLayout) {
			footerLayout.setPullLabel(pullLabel);
		}
	}
	
	public void setPullToRefreshEnabled(boolean enable) {
		this.pullToRefreshEnabled = enable;
	}

	/**
	 * Changes Refreshing state whilst maintaining scroll position
	 * 
	 * @param doScroll - Whether the UI should scroll for this event.
	 */
	protected void setRefreshingInternal(boolean doScroll) {
		// Shows the spinner only on the side named by currentMode. With doScroll it animates to
		// -headerHeight to reveal the header fully, or to +headerHeight for the footer.
		state = STATE_REFRESHING;

		if (null != headerLayout && currentMode == 1) {
			headerLayout.showRefreshing();
		}
		if (null != footerLayout && currentMode == 2) {
			footerLayout.showRefreshing();
		}

		if (doScroll) {
			if (currentMode == 1) {
				smoothScrollTo(-headerHeight);
			} else {
				smoothScrollTo(headerHeight);
			}
		}
	}

	public void setRefreshingLabel(String refreshingLabel) {
		if (null != headerLayout) {
			headerLayout.setRefreshingLabel(refreshingLabel);
		}
		if (null != footerLayout) {
			footerLayout.setRefreshingLabel(refreshingLabel);
		}
	}
	
	public void setReleaseLabel(String releaseLabel) {
		if (null != headerLayout) {
			headerLayout.setReleaseLabel(releaseLabel);
		}
		if (null != footerLayout) {
			footerLayout.setReleaseLabel(releaseLabel);
		}
	}

	/**
	 * Creates the derived Scrolling View, providing the Context being used by
	 * this View. This is called in the constructor of this class.
	 * 
	 * @param context - Context being used by this View.
	 * @return View which will be used as the Scrolling View
	 */
	protected abstract T createRefreshableView(Context context);
}
