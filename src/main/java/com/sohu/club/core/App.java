/*
 * Application subclass that stores itself as a static instance once created and passes each
 * process callback it overrides (configuration change, low memory, terminate, trim memory) to the
 * AppController singleton, which relays them to its controllers. Before onCreate runs, getInstance
 * and getContext return null.
 */
package com.sohu.club.core;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.umeng.analytics.MobclickAgent;

public class App extends Application {
	private static final String TAG = App.class.getSimpleName();

	private static App instance;

	public static App getInstance() {
		return instance;
	}

	/**
	 * The application context; null until onCreate has run.
	 */
	public static Context getContext() {
		return instance;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppController.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set right after super.onCreate, so any code running later can reach the application
		// context through getInstance.
		instance = this;
		MobclickAgent.setDebugMode(false);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		AppController.getInstance().onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		AppController.getInstance().onTerminate();
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onTrimMemory(final int level) {
		super.onTrimMemory(level);
		AppController.getInstance().onTrimMemory(level);
	}

}
