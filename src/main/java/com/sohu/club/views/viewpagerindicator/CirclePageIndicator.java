/*
 * Draws one dot per adapter page and fills the dot of the selected page. Binding a ViewPager
 * replaces the pager's page change listener with this view, so each pager event is passed on to
 * the listener given through setOnPageChangeListener. onPageSelected also records the page and
 * redraws. The size follows the page count, so with no pager or adapter the view measures only its
 * padding and draws nothing.
 */
package com.sohu.club.views.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, with the current page's dot filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float gap;

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Radius 3 dp and gap 6 dp scaled by density; at density 2 a dot is 12 px across with 12
		// px between dots.
		radius = 3 * density;
		gap = 6 * density;
		fillPaint.setColor(0xFF666666);
		pagePaint.setColor(0xFFCCCCCC);
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		// This replaces any listener set on the pager earlier, so code that wants pager events
		// sets its listener on this indicator.
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	private int getPageCount() {
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		// Count dots plus count-1 gaps; for 4 pages at density 2 that is 4*12 + 3*12 = 84 px plus
		// padding, and Math.max keeps zero pages from giving a negative gap term.
		int width = (int) Math.ceil(count * 2 * radius + Math.max(0, count - 1) * gap) + getPaddingLeft()
				+ getPaddingRight();
		int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		float rowWidth = count * 2 * radius + (count - 1) * gap;
		// Centres the row in the padded area; if the view is narrower than the row, the start
		// moves into the left padding.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			// A dot's centre is one radius past its left edge, and dots step by one diameter plus
			// one gap.
			float cx = left + radius + i * (2 * radius + gap);
			canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : pagePaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only a selection moves the filled dot; scroll offsets in onPageScrolled do not change
		// it.
		currentPage = position;
		invalidate();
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
