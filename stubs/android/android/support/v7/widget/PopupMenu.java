// Stands in for appcompat-v7's PopupMenu: forwards to android.widget.PopupMenu.
package android.support.v7.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * Only inflate, getMenu, show and the click listener are offered; appcompat's dismiss and dismiss
 * listener are absent.
 */
public class PopupMenu {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(MenuItem item);
	}

	private final android.widget.PopupMenu popup;

	public PopupMenu(Context context, View anchor) {
		popup = new android.widget.PopupMenu(context, anchor);
	}

	public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
		popup.setOnMenuItemClickListener(listener == null ? null
				: new android.widget.PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						return listener.onMenuItemClick(item);
					}
				});
	}

	public void inflate(int menuRes) {
		popup.inflate(menuRes);
	}

	public Menu getMenu() {
		return popup.getMenu();
	}

	public void show() {
		popup.show();
	}
}
