// Stands in for appcompat-v7's ActionBarActivity: a support-v4 FragmentActivity over the framework action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.view.ActionMode;

public class ActionBarActivity extends FragmentActivity {

	private ActionBar supportActionBar;

	public ActionBar getSupportActionBar() {
		if (supportActionBar == null && getActionBar() != null)
			supportActionBar = new ActionBar(getActionBar());
		return supportActionBar;
	}

	public void supportInvalidateOptionsMenu() {
		invalidateOptionsMenu();
	}

	public ActionMode startSupportActionMode(ActionMode.Callback callback) {
		ActionMode mode = new ActionMode(callback);
		return startActionMode(mode.frameworkCallback()) == null ? null : mode;
	}
}
