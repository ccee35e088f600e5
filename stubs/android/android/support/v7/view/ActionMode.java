// Stands in for appcompat-v7's ActionMode: wraps a framework ActionMode started by ActionBarActivity.
package android.support.v7.view;

import android.view.Menu;
import android.view.MenuItem;

/**
 * This is a concrete class built from a callback, unlike appcompat's abstract ActionMode, and it
 * has no title, subtitle, menu, tag or invalidate methods.
 */
public class ActionMode {

	public interface Callback {
		boolean onCreateActionMode(ActionMode mode, Menu menu);

		boolean onPrepareActionMode(ActionMode mode, Menu menu);

		boolean onActionItemClicked(ActionMode mode, MenuItem item);

		void onDestroyActionMode(ActionMode mode);
	}

	private final Callback callback;
	private android.view.ActionMode mode;

	public ActionMode(Callback callback) {
		this.callback = callback;
	}

	public void finish() {
		if (mode != null)
			mode.finish();
	}

	/** The framework callback that forwards to this mode's callback. */
	public android.view.ActionMode.Callback frameworkCallback() {
		return new android.view.ActionMode.Callback() {
			@Override
			public boolean onCreateActionMode(android.view.ActionMode m, Menu menu) {
				mode = m;
				return callback.onCreateActionMode(ActionMode.this, menu);
			}

			@Override
			public boolean onPrepareActionMode(android.view.ActionMode m, Menu menu) {
				return callback.onPrepareActionMode(ActionMode.this, menu);
			}

			@Override
			public boolean onActionItemClicked(android.view.ActionMode m, MenuItem item) {
				return callback.onActionItemClicked(ActionMode.this, item);
			}

			@Override
			public void onDestroyActionMode(android.view.ActionMode m) {
				callback.onDestroyActionMode(ActionMode.this);
			}
		};
	}
}
