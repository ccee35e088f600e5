/*
 * Provides a GridView that measures to the full height of all its rows and writes that height into
 * its layout params, so it sizes to its content instead of scrolling.
 */
package com.sohu.club.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NonScrollableGridView extends GridView {
	public NonScrollableGridView(Context context) {
		super(context);
	}

	public NonScrollableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NonScrollableGridView(Context context, AttributeSet attrs,
			int defaultStyle) {
		super(context, attrs, defaultStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so the largest size is shifted right by
		// 2; AT_MOST with that size lets the grid take as much height as its rows need.
		int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightSpec);
		getLayoutParams().height = getMeasuredHeight();
	}

}
