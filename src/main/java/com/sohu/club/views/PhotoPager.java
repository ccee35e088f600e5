/*
 * Provides a ViewPager that passes each touch event to an optional listener before its own
 * dispatch. The listener only observes, because the return value comes from ViewPager.
 */
package com.sohu.club.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PhotoPager extends ViewPager {
	
	private OnDispatchTouchListener touchListener;
	
	public PhotoPager(Context context) {
		super(context);
	}
	
	public PhotoPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (touchListener != null) {
			touchListener.onDispatchTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	public void setOnDispatchTouchListener(OnDispatchTouchListener touchListener) {
		this.touchListener = touchListener;
	}
	
}
