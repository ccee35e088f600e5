package com.sohu.club.views;

import android.view.MotionEvent;

public interface OnDispatchTouchEventListener {

	boolean onInterceptTouch(MotionEvent event);
}
