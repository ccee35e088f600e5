/*
 * Base for long-lived controllers: start runs init once and marks the controller RUNNING, so later
 * calls do nothing while state stays RUNNING; subclasses supply the lifecycle hooks.
 */
package com.sohu.club.core;

import android.content.res.Configuration;

public abstract class BaseController {
	public ControllerState state = ControllerState.IDLE;

	protected abstract void init();

	public final void start() {
		if (ControllerState.RUNNING != state) {
			init();
			state = ControllerState.RUNNING;
		}
	}

	protected abstract void onTrimMemory(int level);

	protected abstract void onConfigurationChanged(Configuration newConfig);

	protected abstract void onTerminate();

	protected abstract void onLowMemory();
}
