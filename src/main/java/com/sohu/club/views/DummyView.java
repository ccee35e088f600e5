/*
 * Provides a plain View that lets one listener observe every touch event before normal dispatch.
 * The listener cannot consume the event, because the return value always comes from
 * View.dispatchTouchEvent.
 */
package com.sohu.club.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DummyView extends View {

	private OnDispatchTouchEventListener touchListener;

	public DummyView(Context context) {
		super(context);
	}

	public DummyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DummyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public DummyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// With no listener set, touches are dispatched exactly as by View; setting null removes
		// the listener.
		if (touchListener != null) {
			touchListener.onDispatchTouchEvent(event);
		}
		return super.dispatchTouchEvent(event);
	}

	public OnDispatchTouchEventListener getOnDispatchTouchEventListener() {
		return touchListener;
	}

	public void setOnDispatchTouchEventListener(
			OnDispatchTouchEventListener touchListener) {
		this.touchListener = touchListener;
	}
}
