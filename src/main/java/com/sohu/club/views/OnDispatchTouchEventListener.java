/*
 * Callback that is given each dispatched MotionEvent and returns a boolean.
 */
package com.sohu.club.views;

import android.view.MotionEvent;

public interface OnDispatchTouchEventListener {

	boolean onDispatchTouchEvent(MotionEvent event);
}
