package com.sohu.club.views;

import android.view.MotionEvent;

/**
 * Listener to filter touch events
 */
public interface OnDispatchTouchListener {

	boolean onDispatchTouch(MotionEvent motionEvent);
}
