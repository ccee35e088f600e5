/*
 * Helpers for account tests that drive real screens. typeSignIn fills in and submits the login
 * form of a newly built LoginActivity. tapMenu takes the first ClubMenuView found in the window,
 * uses its first child as the list and clicks the row whose SimpleMenuItem carries the given id.
 * find is the depth-first view search that tapMenu relies on.
 */
package com.sohu.club.account;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.sohu.club.ClubTestCase;
import com.sohu.club.R;
import com.sohu.club.views.leftmenu.ClubMenuView;
import com.sohu.club.views.leftmenu.SimpleMenuItem;

import org.robolectric.Robolectric;

/**
 * Shared steps: sign in through the login screen, tap a row of the main screen's left menu.
 */
public abstract class AccountTestCase extends ClubTestCase {

	/** Types the passport and password into a fresh login screen and taps the button. */
	public static LoginActivity typeSignIn(String passport, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_passport)).setText(passport);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		// The method returns right after the click, without waiting for the sign-in to finish.
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	public static void tapMenu(Activity main, int itemId) {
		ListView list = (ListView) find(main.getWindow().getDecorView(), ClubMenuView.class).getChildAt(0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof SimpleMenuItem && ((SimpleMenuItem) item).getItemId() == itemId) {
				// performItemClick takes a row view, so the adapter builds one here with no view
				// to recycle.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
				return;
			}
		}
		throw new AssertionError("no menu item " + itemId);
	}

	/**
	 * Tests the view itself before its children, visits children in index order, and returns the
	 * first match or null.
	 */
	public static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}
}
