/*
 * Keeps one instance per controller class, created on first request by getController. Memory,
 * configuration and terminate events go to every instance created so far. init starts the network,
 * cache and account controllers in that order. checkEmotionUpdate and checkVersionUpdate run when
 * their stored dates are more than 14 and 7 days old. A version result returns through
 * onStateChanged, which either shows an update dialog on the current host screen or keeps it in
 * pendingUpdate until setUpdateHost supplies one.
 */
package com.sohu.club.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;

import com.sohu.club.R;
import com.sohu.club.account.AccountManager;
import com.sohu.club.cache.AppDatabase;
import com.sohu.club.network.CacheManager;
import com.sohu.club.network.NetworkModule;
import com.sohu.club.provider.PostContract;
import com.sohu.club.request.EmotionTask;
import com.sohu.club.request.ResultCallback;
import com.sohu.club.request.TaskState;
import com.sohu.club.request.UpgradeRequest;
import com.sohu.club.request.UpgradeTask;
import com.sohu.club.util.TimeFormatter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class AppController extends BaseController implements ResultCallback {
	private static final String TAG = AppController.class.getSimpleName();

	private static AppController instance;
	/**
	 * Static, so it is shared by the whole process. AppController itself is never put here, so the
	 * relay loops never call back into it.
	 */
	private static final HashMap<Class<? extends BaseController>, BaseController> controllers = new HashMap<Class<? extends BaseController>, BaseController>();

	/**
	 * The screen in front that shows the update dialog (About, the main screen); an update found
	 * while no screen is in front waits in pendingUpdate for the next one.
	 */
	private Activity updateHost;
	private UpgradeRequest pendingUpdate;

	/**
	 * Pass null when the host screen leaves. Passing a screen while an update is waiting replays
	 * the FINISH case at once, so the dialog opens on the new host.
	 */
	public final void setUpdateHost(Activity host) {
		updateHost = host;
		if (host != null && pendingUpdate != null) {
			UpgradeRequest task = pendingUpdate;
			pendingUpdate = null;
			onStateChanged(TaskState.FINISH, task);
		}
	}

	public static AppController getInstance() {
		if (instance == null) {
			instance = new AppController();
		}
		return instance;
	}

	public static boolean checkEmotionUpdate() {
		boolean ret = false;
		long base = AppDatabase.getInstance().getLong("date_of_emotion_updated");
		long sub = TimeFormatter.daysBetween(base, System.currentTimeMillis());
		// Example: a stored date 15 days back gives sub 15, which passes the > 14 test and queues
		// an EmotionTask; a 14-day gap does not. The date is not written here.
		if (sub > 14) {
			NetworkModule.getInstance().addToRequestQueue(new EmotionTask());
			ret = true;
		}
		return ret;
	}

	public static void clearCache() {
		// Deletes every row under the post URI; the null selection applies no filter.
		App.getInstance().getContentResolver().delete(PostContract.POST_URI, null, null);
	}

	@SuppressWarnings("unchecked")
	public final <T extends BaseController> T getController(Class<T> clazz) {
		BaseController result = null;
		if (AppController.class != clazz) {
			result = controllers.get(clazz);
			if (result == null) {
				try {
					result = clazz.newInstance();
					controllers.put(clazz, result);
				} catch (InstantiationException e) {
					e.printStackTrace();
					throw new IllegalStateException("can not instance controler : " + clazz, e);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					throw new IllegalStateException("can not instance controler : " + clazz, e);
				}
			}
			// Guards the unchecked cast below: the stored value must be an instance of the
			// requested class.
			if (!clazz.isInstance(result)) {
				throw new IllegalStateException("catch a goast for " + clazz + " : " + result);
			}
		} else {
			result = this;
		}
		return (T) result;
	}

	@Override
	public final void onTrimMemory(int level) {
		Iterator<Entry<Class<? extends BaseController>, BaseController>> it = controllers.entrySet().iterator();
		while (it.hasNext()) {
			Entry<Class<? extends BaseController>, BaseController> entry = it.next();
			BaseController controller = entry.getValue();
			if (controller != null) {
				controller.onTrimMemory(level);
			}
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		Iterator<Entry<Class<? extends BaseController>, BaseController>> it = controllers.entrySet().iterator();
		while (it.hasNext()) {
			Entry<Class<? extends BaseController>, BaseController> entry = it.next();
			BaseController controller = entry.getValue();
			if (controller != null) {
				controller.onConfigurationChanged(newConfig);
			}
		}
	}

	@Override
	public final boolean onStateChanged(TaskState state, Object object) {
		// The cast expects only UpgradeRequests, which requestVersionUpdate queues. Failed checks
		// and other states show nothing, and every path returns false.
		final UpgradeRequest task = (UpgradeRequest) object;
		boolean ret = false;
		switch (state) {
		case FINISH:
			boolean isSucceed = task.result.isSuccess();
			// A successful result with no host is stored, replacing any earlier one, and
			// setUpdateHost shows it later.
			if (isSucceed && updateHost == null) {
				pendingUpdate = task;
			} else if (isSucceed) {
				UpdateClickListener listener = new UpdateClickListener(this, task);
				// The dialog is built on the screen in front, which owns the window it shows in.
				AlertDialog dialog = new AlertDialog.Builder(updateHost)//
						.setTitle(updateHost.getString(R.string.update_title, task.versionName))//
						.setMessage(task.info)//
						.setPositiveButton(R.string.update_btn_pos, listener)//
						.setNegativeButton(R.string.update_btn_neg, listener)//
						.create();
				dialog.show();
			}
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	public final void init() {
		// start skips controllers that are already running, so calling init again restarts none of
		// them.
		getController(NetworkModule.class).start();
		getController(CacheManager.class).start();
		getController(AccountManager.class).start();
	}

	@Override
	public final void onTerminate() {
		Iterator<Entry<Class<? extends BaseController>, BaseController>> it = controllers.entrySet().iterator();
		while (it.hasNext()) {
			Entry<Class<? extends BaseController>, BaseController> entry = it.next();
			BaseController controller = entry.getValue();
			if (controller != null) {
				controller.onTerminate();
			}
		}
	}

	@Override
	public final void onLowMemory() {
		Iterator<Entry<Class<? extends BaseController>, BaseController>> it = controllers.entrySet().iterator();
		while (it.hasNext()) {
			Entry<Class<? extends BaseController>, BaseController> entry = it.next();
			BaseController controller = entry.getValue();
			if (controller != null) {
				controller.onLowMemory();
			}
		}
	}

	public final boolean checkVersionUpdate() {
		boolean ret = false;
		long base = AppDatabase.getInstance().getLong("date_of_version_check");
		long sub = TimeFormatter.daysBetween(base, System.currentTimeMillis());
		// Example: the date is written when the user accepts the update dialog; if that was 8 days
		// ago, sub is 8 > 7 and a new request is queued.
		if (sub > 7) {
			requestVersionUpdate();
			ret = true;
		}
		return ret;
	}

	public final void requestVersionUpdate() {
		NetworkModule.getInstance().addToRequestQueue(new UpgradeTask(this));
	}

}
