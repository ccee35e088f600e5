package com.sohu.club.views.slidingLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Content view with a primary (left) and a secondary (right) menu that the content slides aside
 * to show.
 * <p>
 * Child roles come from {@code android:layout_gravity}: {@code left} (or {@code start}) marks the
 * primary menu, {@code right} (or {@code end}) the secondary menu, a child without horizontal
 * gravity is the content. Either menu may be left out. The content fills the view; a menu takes
 * its own layout width and the full height.
 * <p>
 * States: 1 closed, 2 primary menu open, 4 secondary menu open. A horizontal drag opens or closes
 * a menu; a tap on the content while a menu is open closes it.
 */
public class SlideMenu extends ViewGroup {

	public static final int STATE_CLOSED = 1;
	public static final int STATE_OPEN_PRIMARY = 2;
	public static final int STATE_OPEN_SECONDARY = 4;

	private static final int[] LAYOUT_ATTRS = {android.R.attr.layout_gravity};
	private static final int ROLE_CONTENT = 0;
	private static final int ROLE_PRIMARY = 1;
	private static final int ROLE_SECONDARY = 2;

	private int state = STATE_CLOSED;
	/** Content shift in pixels: positive shows the primary menu, negative the secondary one. */
	private int offset;
	private SlideStateListener stateListener;

	private final Scroller scroller;
	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			// Reposts itself every frame until the scroller finishes; moveTo and a new touch-down
			// remove the callback to stop it.
			if (scroller.computeScrollOffset()) {
				setOffset(scroller.getCurrX());
				postOnAnimation(this);
			}
		}
	};
	private final int touchSlop;
	private final int minFlingVelocity;
	private VelocityTracker velocityTracker;
	private float downX;
	private float downY;
	private float lastX;
	private boolean dragging;

	public SlideMenu(Context context) {
		this(context, null);
	}

	public SlideMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		// Four times the platform minimum, so only a quick flick overrides the halfway rule in
		// settle.
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
		// Without this getChildDrawingOrder is never called, and children draw in index order, so
		// a menu added after the content would cover it.
		setChildrenDrawingOrderEnabled(true);
	}

	/**
	 * Opens the secondary menu if {@code toSecondary}, else the primary one.
	 */
	public void open(boolean toSecondary, boolean animated) {
		// Asking for a missing menu does nothing: the state and the listener stay unchanged.
		View menu = toSecondary ? getSecondaryMenu() : getPrimaryMenu();
		if (menu != null) {
			moveTo(toSecondary ? STATE_OPEN_SECONDARY : STATE_OPEN_PRIMARY, animated);
		}
	}

	public void close(boolean animated) {
		moveTo(STATE_CLOSED, animated);
	}

	public void setOnSlideStateChangeListener(SlideStateListener listener) {
		this.stateListener = listener;
	}

	/**
	 * @param mode 1: the content slides, the menus stay beneath it (the only mode)
	 */
	public void setSlideMode(int mode) {
	}

	public View getPrimaryMenu() {
		return findChild(ROLE_PRIMARY);
	}

	public View getSecondaryMenu() {
		return findChild(ROLE_SECONDARY);
	}

	public View getContent() {
		return findChild(ROLE_CONTENT);
	}

	private View findChild(int role) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (roleOf(child) == role) {
				return child;
			}
		}
		return null;
	}

	private int roleOf(View child) {
		// Absolute gravity resolves start and end by layout direction, so in right-to-left layouts
		// start means right and marks the secondary menu. Only the horizontal bits count, and
		// findChild takes the first child of each role.
		int gravity = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity,
				getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
		if (gravity == Gravity.LEFT) {
			return ROLE_PRIMARY;
		}
		return gravity == Gravity.RIGHT ? ROLE_SECONDARY : ROLE_CONTENT;
	}

	/**
	 * Closed, or a missing menu, gives 0. Example: a 240 px primary menu gives 240 and a 240 px
	 * secondary menu gives -240. Measured widths are 0 before the first measure pass.
	 */
	private int offsetFor(int forState) {
		View menu = forState == STATE_OPEN_PRIMARY ? getPrimaryMenu()
				: forState == STATE_OPEN_SECONDARY ? getSecondaryMenu() : null;
		if (menu == null) {
			return 0;
		}
		return forState == STATE_OPEN_PRIMARY ? menu.getMeasuredWidth() : -menu.getMeasuredWidth();
	}

	private void moveTo(int newState, boolean animated) {
		// Any running animation stops first, so two animations never fight over the offset.
		scroller.forceFinished(true);
		removeCallbacks(animation);
		int target = offsetFor(newState);
		// An animated move takes 250 ms from the current offset, but the state and the listener
		// change at once, before it ends.
		if (animated && target != offset) {
			scroller.startScroll(offset, 0, target - offset, 0, 250);
			postOnAnimation(animation);
		} else {
			setOffset(target);
		}
		// The listener fires only on a real change, so repeated close() calls notify once.
		if (state != newState) {
			state = newState;
			if (stateListener != null) {
				stateListener.onSlideStateChanged(newState);
			}
		}
	}

	private void setOffset(int newOffset) {
		offset = newOffset;
		View content = getContent();
		if (content != null) {
			content.setTranslationX(offset);
		}
		// The menu the content is not uncovering is hidden, so it cannot show through the
		// uncovered edge or take touches there.
		View primary = getPrimaryMenu();
		if (primary != null) {
			primary.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
		}
		View secondary = getSecondaryMenu();
		if (secondary != null) {
			secondary.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Applies the starting visibility to the inflated menus, so both begin hidden while
		// closed.
		setOffset(offset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View content = getContent();
		if (content != null) {
			// The content is measured first against the parent's spec; its size sets this view's
			// size, and then every child is measured again against that size.
			measureChild(content, widthMeasureSpec, heightMeasureSpec);
		}
		int width = resolveSize(content != null ? content.getMeasuredWidth() : 0, widthMeasureSpec);
		int height = resolveSize(content != null ? content.getMeasuredHeight() : 0, heightMeasureSpec);
		setMeasuredDimension(width, height);

		int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			if (child == content) {
				child.measure(exactWidth, exactHeight);
			} else {
				// A menu keeps its own layout width within this view's width; its height is always
				// the full height.
				child.measure(getChildMeasureSpec(exactWidth, 0, child.getLayoutParams().width), exactHeight);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			// The secondary menu is pinned to the right edge and every other child to the left.
			// Sliding is done with translationX, not with layout.
			int left = roleOf(child) == ROLE_SECONDARY ? width - childWidth : 0;
			child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
		}
		// Reapplies the offset for the current state, e.g. after a menu's width changed. This is
		// skipped during a drag or an animation so the content does not jump.
		if (scroller.isFinished() && !dragging) {
			setOffset(offsetFor(state));
		}
	}

	/**
	 * Draws the menus first and the content last, so the content lies on top and gets touches
	 * first.
	 */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// Example: with 3 children and the content at index 0, the order is 1, 2, 0.
		int contentIndex = indexOfChild(getContent());
		if (contentIndex < 0) {
			return i;
		}
		if (i == childCount - 1) {
			return contentIndex;
		}
		return i >= contentIndex ? i + 1 : i;
	}

	private boolean isOnContent(float x) {
		// When closed, the whole width counts as content. Example: at offset 240, x below 240 is
		// on the primary menu.
		return offset > 0 ? x >= offset : offset < 0 ? x <= getWidth() + offset : true;
	}

	/**
	 * A drag to the right moves toward the primary menu, one to the left toward the secondary.
	 */
	private boolean canDrag(float dx) {
		if (dx > 0) {
			return offset < offsetFor(STATE_OPEN_PRIMARY);
		}
		return offset > offsetFor(STATE_OPEN_SECONDARY);
	}

	private boolean startDragIfMoved(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		// A drag starts only when the horizontal move passes the slop and beats the vertical move,
		// and the content can still go that way. While closed, a scrollable view inside the
		// content under the finger gets the move first.
		if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && canDrag(dx)
				&& !(state == STATE_CLOSED && canScroll(getContent(), (int) dx, (int) ev.getX(), (int) ev.getY()))) {
			dragging = true;
			lastX = ev.getX();
			if (getParent() != null) {
				// Keeps the parent from taking the rest of the gesture once this view is dragging.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return dragging;
	}

	/**
	 * True if a view under (x, y) of {@code v} can scroll horizontally against a drag of dx.
	 */
	private static boolean canScroll(View v, int dx, int x, int y) {
		if (v == null) {
			return false;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			int scrollX = v.getScrollX();
			int scrollY = v.getScrollY();
			// Children are checked topmost first. The point is shifted into each child's own
			// space, including the parent's scroll.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight() && y + scrollY >= child.getTop()
						&& y + scrollY < child.getBottom()
						&& canScroll(child, dx, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
					return true;
				}
			}
		}
		// A drag to the right (dx > 0) needs content that can scroll to the left, hence -dx.
		return v.canScrollHorizontally(-dx);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			// A touch during an animation stops it and catches the content mid-way as a drag.
			if (!scroller.isFinished()) {
				scroller.forceFinished(true);
				removeCallbacks(animation);
				dragging = true;
			}
			// While a menu is open the content takes no touches: a tap on it closes the menu.
			return dragging || (state != STATE_CLOSED && isOnContent(ev.getX()));
		case MotionEvent.ACTION_MOVE:
			return dragging || startDragIfMoved(ev);
		default:
			return dragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			// Takes the gesture only if there is a menu to show; otherwise the down event goes
			// back to the parent.
			return getPrimaryMenu() != null || getSecondaryMenu() != null;
		case MotionEvent.ACTION_MOVE:
			if (dragging || startDragIfMoved(ev)) {
				int min = offsetFor(STATE_OPEN_SECONDARY);
				int max = offsetFor(STATE_OPEN_PRIMARY);
				// Clamped between the two open offsets. A missing menu gives a bound of 0, so the
				// content never moves that way.
				setOffset(Math.max(min, Math.min(max, offset + Math.round(ev.getX() - lastX))));
				lastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				// Pixels per second, the unit minFlingVelocity is in.
				velocityTracker.computeCurrentVelocity(1000);
				settle(velocityTracker.getXVelocity());
			} else if (state != STATE_CLOSED && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				close(true);
			}
			dragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			return true;
		default:
			return true;
		}
	}

	/**
	 * After a drag: a fling decides the direction, otherwise the nearest of closed and open.
	 */
	private void settle(float velocity) {
		int max = offsetFor(STATE_OPEN_PRIMARY);
		int min = offsetFor(STATE_OPEN_SECONDARY);
		int target;
		// A fling from the opposite side only closes and never crosses to the other menu. Example:
		// at offset -100, a fling to the right closes.
		if (Math.abs(velocity) > minFlingVelocity) {
			if (velocity > 0) {
				target = offset < 0 ? STATE_CLOSED : STATE_OPEN_PRIMARY;
			} else {
				target = offset > 0 ? STATE_CLOSED : STATE_OPEN_SECONDARY;
			}
		} else if (max > 0 && offset > max / 2) {
			target = STATE_OPEN_PRIMARY;
		} else if (min < 0 && offset < min / 2) {
			target = STATE_OPEN_SECONDARY;
		} else {
			target = STATE_CLOSED;
		}
		if (target == STATE_CLOSED) {
			close(true);
		} else {
			open(target == STATE_OPEN_SECONDARY, true);
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Default children fill the view and have no gravity, so they count as content.
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Plain layout params carry no gravity, so such a child becomes content.
		return p instanceof LayoutParams ? new LayoutParams((LayoutParams) p) : new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/**
	 * Layout parameters with the {@code layout_gravity} that gives a child its role.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int gravity = Gravity.NO_GRAVITY;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			TypedArray a = c.obtainStyledAttributes(attrs, LAYOUT_ATTRS);
			// Without layout_gravity the child is content.
			gravity = a.getInt(0, Gravity.NO_GRAVITY);
			a.recycle();
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(LayoutParams source) {
			super(source);
			gravity = source.gravity;
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
