// Stands in for VolleyPlus's PhotoView: a NetworkImageViewPlus that zooms on double tap and pinch and pans
// while zoomed.
package com.android.volley.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class PhotoView extends NetworkImageViewPlus {

	private static final float MAX_SCALE = 4f;

	private GestureDetector gestures;
	private ScaleGestureDetector scaler;

	public PhotoView(Context context) {
		super(context);
		init(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoom(getScaleX() > 1f ? 1f / getScaleX() : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				setPivotX(clamp(getPivotX() + dx / getScaleX(), getWidth()));
				setPivotY(clamp(getPivotY() + dy / getScaleY(), getHeight()));
				return true;
			}
		});
		scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	private static float clamp(float value, float max) {
		return Math.max(0, Math.min(max, value));
	}

	private void zoom(float factor, float x, float y) {
		float scale = Math.max(1f, Math.min(MAX_SCALE, getScaleX() * factor));
		setPivotX(x);
		setPivotY(y);
		setScaleX(scale);
		setScaleY(scale);
	}

	/** Back to the unzoomed view. */
	public void reset() {
		setScaleX(1f);
		setScaleY(1f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaler.onTouchEvent(event);
		gestures.onTouchEvent(event);
		return true;
	}

	public void setImageUrl(String url, ImageLoader imageLoader) {
		imageLoader.get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				showLoaded(response.getBitmap() == null ? null
						: new BitmapDrawable(getResources(), response.getBitmap()));
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
}
