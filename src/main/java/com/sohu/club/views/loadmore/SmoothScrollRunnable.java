package com.sohu.club.views.loadmore;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Animates scrollY from fromY to toY over 190 ms, reposting itself on the given handler every
 * frame.
 */
final class SmoothScrollRunnable implements Runnable {
	
	private static final int ANIMATION_DURATION_MS = 190;
	/**
	 * Frame delay in ms: 1000 / 60 = 16 in integer math.
	 */
	private static final int ANIMATION_FPS = 1000 / 60;

	private final Interpolator interpolator;
	private final int fromY;
	private final int toY;
	private final Handler handler;

	private boolean continueRunning;
	private long startTime;
	private int currentY;

	public SmoothScrollRunnable(PullToRefreshLayout refreshBase,final Handler handler, final int fromY,
			final int toY) {
		interpolator = new AccelerateDecelerateInterpolator();
		this.pullToRefreshBase = refreshBase;
		continueRunning = true;
		// -1 marks a run that has not started. The first run only records the start time.
		startTime = -1;
		currentY = -1;

		this.handler = handler;
		this.fromY = fromY;
		this.toY = toY;
	}

	public boolean isFinished() {
		
		return !continueRunning || toY == currentY;
	}

	public void stop() {
		continueRunning = false;
		handler.removeCallbacks(this);
	}

	public void run() {

		/**
		 * Only set startTime if this is the first time we're starting,
		 * else actually calculate the Y delta
		 */
		if (startTime == -1) {
			startTime = System.currentTimeMillis();
		} else {

			/**
			 * We do do all calculations in long to reduce software float
			 * calculations. We use 1000 as it gives us good accuracy and
			 * small rounding errors
			 */
			long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / ANIMATION_DURATION_MS;
			normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

			// Example: fromY 0, toY -60, interpolation 0.5 gives deltaY 30 and currentY -30.
			final int deltaY = Math.round((fromY - toY) * interpolator.getInterpolation(normalizedTime / 1000f));
			currentY = fromY - deltaY;
			pullToRefreshBase.setHeaderScroll(currentY);
		}

		// If we're not at the target Y, keep going...
		if (continueRunning && toY != currentY) {
			handler.postDelayed(this, ANIMATION_FPS);
		}
	}

	final PullToRefreshLayout pullToRefreshBase;
}
