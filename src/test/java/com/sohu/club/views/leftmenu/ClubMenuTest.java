/*
 * Builds the left menu as the main screen does: ClubMenuInflater fills a SimpleMenu, and
 * ClubMenuView shows it in its first child ListView. The test checks the row count, the label row,
 * which rows show switches, and the order in which a switch change and a row tap reach the
 * listener.
 */
package com.sohu.club.views.leftmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.club.R;
import com.sohu.club.views.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The left menu as the main screen builds it: R.xml.main_menu through ClubMenuInflater into a
 * ClubMenuView.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubMenuTest {

	/**
	 * Records listener calls in order so that the final asserts can check their sequence.
	 */
	private final List<String> events = new ArrayList<String>();

	/**
	 * Both callbacks log the item title and return true.
	 */
	private final OnClubMenuItemClickListener listener = new OnClubMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(SimpleMenuItem item) {
			events.add("click " + item.getTitle());
			return true;
		}

		@Override
		public boolean onMenuItemChecked(SimpleMenuItem item, boolean checked) {
			events.add("checked " + item.getTitle() + " " + checked);
			return true;
		}
	};

	@Test
	public void leftMenuShowsRowsLabelsAndSwitches() {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
		// The theme is set before setup, so it is in place when the activity starts.
		controller.get().setTheme(R.style.AppTheme);
		Activity activity = controller.setup().get();

		SimpleMenu menu = new SimpleMenu(activity);
		new ClubMenuInflater(activity).inflate(menu);
		ClubMenuView menuView = new ClubMenuView(activity);
		menuView.setOnClubMenuItemClickListener(listener);
		menuView.setMenu(menu);
		activity.setContentView(menuView);

		ListView list = (ListView) menuView.getChildAt(0);
		ListAdapter adapter = list.getAdapter();
		// The adapter has 8 rows: the home item is first and the about item is last, at index 7.
		assertEquals(8, adapter.getCount());
		assertEquals(R.id.show_client_home, menu.getItem(0).getItemId());
		assertEquals(R.id.show_about, menu.getItem(7).getItemId());
		assertTrue(menu.getItem(0).getIcon() != null);

		// The settings label is a label row and cannot be tapped.
		View label = adapter.getView(4, null, list);
		assertEquals(activity.getString(R.string.menu_label_settings),
				((TextView) label.findViewById(R.id.label)).getText().toString());
		// The label row at position 4 is disabled, so it cannot be tapped.
		assertFalse(adapter.isEnabled(4));

		// Plain rows hide the switch; the two settings rows show it with the item's texts.
		View home = adapter.getView(0, null, list);
		assertEquals(View.GONE, home.findViewById(R.id.switcher).getVisibility());
		// Row 5 is the traffic-control setting, one of the two switch rows.
		View traffic = adapter.getView(5, null, list);
		Switch switcher = (Switch) traffic.findViewById(R.id.switcher);
		assertEquals(View.VISIBLE, switcher.getVisibility());
		assertEquals(activity.getString(R.string.menu_switch_on), switcher.getTextOn().toString());
		// findItemById returns the text-size item even though it is not fetched by position.
		assertEquals(R.id.switch_text_size, menu.findItemById(R.id.switch_text_size).getItemId());
		assertTrue(menu.findItemById(R.id.switch_text_size).isSwitchVisible());

		// Checking the switch is reported as "checked" for the traffic item before the tap on the
		// home row is reported as "click".
		switcher.setChecked(true);
		list.performItemClick(home, 0, 0);
		assertEquals("checked " + activity.getString(R.string.menu_traffic_ctrl) + " true", events.get(0));
		assertEquals("click " + activity.getString(R.string.menu_home), events.get(1));
	}
}
