/*
 * Implements android.view.Menu as a flat, ordered list of SimpleMenuItem objects. The add methods
 * ignore group and order, give every item type 0, use id 0 unless one is passed, and append to the
 * end. Lookup and removal scan the list by id. Submenu, group, shortcut and intent operations
 * throw UnsupportedOperationException. The list returned by getItems is the one ClubMenuAdapter
 * displays, so changes here appear once the adapter is notified.
 */
package com.sohu.club.views.leftmenu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;

public class SimpleMenu implements Menu {
	private static final String TAG = SimpleMenu.class.getSimpleName();

	private Context context;
	/**
	 * Insertion order is display order.
	 */
	private ArrayList<SimpleMenuItem> items;
	private Resources resources;

	public SimpleMenu(Context context) {
		this.context = context;
		this.resources = context.getResources();
		this.items = new ArrayList<SimpleMenuItem>();
	}

	/**
	 * Goes through addItem so the new item gets its menu back-reference.
	 */
	private SimpleMenuItem createItem(final int itemId, final CharSequence title) {
		SimpleMenuItem menuItem = new SimpleMenuItem(itemId, 0/* type */);
		menuItem.setTitleText(title);
		return this.addItem(menuItem);
	}

	public final Context getContext() {
		return context;
	}

	/**
	 * A linear scan that returns the first item with the id, or null; when ids are duplicated, the
	 * later items are never found.
	 */
	public final SimpleMenuItem findItemById(final int id) {
		final int size = this.size();
		for (int i = 0; i < size; ++i) {
			SimpleMenuItem simpleItem = this.items.get(i);
			if (simpleItem.getItemId() == id) {
				return simpleItem;
			}
		}
		return null;
	}

	/**
	 * Appends without checking for duplicates, so adding the same item twice lists it twice.
	 * Adding an item to a second menu points its menu field at that menu.
	 */
	public final SimpleMenuItem addItem(final SimpleMenuItem item) {
		item.menu = this;
		items.add(item);
		return item;
	}

	@Override
	public MenuItem add(int titleRes) {
		// The title string is resolved from resources at call time, and the item id is 0.
		return createItem(0, resources.getString(titleRes));
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, int titleRes) {
		return createItem(itemId, resources.getString(titleRes));
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
		return createItem(itemId, title);
	}

	@Override
	public MenuItem add(CharSequence title) {
		return createItem(0, title);
	}

	@Override
	public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics,
			Intent intent, int flags, MenuItem[] outSpecificItems) {
		// DO NOT SUPPORT!
		throw new UnsupportedOperationException("This operation is not supported for SimpleMenu");
	}

	@Override
	public SubMenu addSubMenu(int titleRes) {
		// DO NOT SUPPORT!
		throw new UnsupportedOperationException("This operation is not supported for SimpleMenu");
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
		// DO NOT SUPPORT!
		throw new UnsupportedOperationException("This operation is not supported for SimpleMenu");
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
		// DO NOT SUPPORT!
		throw new UnsupportedOperationException("This operation is not supported for SimpleMenu");
	}

	@Override
	public SubMenu addSubMenu(CharSequence title) {
		// DO NOT SUPPORT!
		throw new UnsupportedOperationException("This operation is not supported for SimpleMenu");
	}

	public final Resources getResources() {
		return resources;
	}

	/**
	 * Returns the live backing list, not a copy; ClubMenuAdapter keeps this same list.
	 */
	public final ArrayList<SimpleMenuItem> getItems() {
		return items;
	}

	@Override
	public void clear() {
		// Empties the list shared with the adapter; ClubMenuView shows the change only after
		// refresh.
		items.clear();
	}

	@Override
	public void close() {
		// DO NOT SUPPORT!
		throw new UnsupportedOperationException("This operation is not supported for SimpleMenu");
	}

	@Override
	public MenuItem findItem(int id) {
		return findItemById(id);
	}

	@Override
	public MenuItem getItem(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to size minus 1.
		return items.get(index);
	}

	@Override
	public boolean hasVisibleItems() {
		// DO NOT SUPPORT!
		throw new UnsupportedOperationException("This operation is not supported for SimpleMenu");
	}

	@Override
	public boolean isShortcutKey(int keyCode, KeyEvent event) {
		// DO NOT SUPPORT!
		throw new UnsupportedOperationException("This operation is not supported for SimpleMenu");
	}

	@Override
	public boolean performIdentifierAction(int id, int flags) {
		// DO NOT SUPPORT!
		throw new UnsupportedOperationException("This operation is not supported for SimpleMenu");
	}

	@Override
	public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
		// DO NOT SUPPORT!
		throw new UnsupportedOperationException("This operation is not supported for SimpleMenu");
	}

	@Override
	public void removeGroup(int groupId) {
		// DO NOT SUPPORT!
		throw new UnsupportedOperationException("This operation is not supported for SimpleMenu");
	}

	/**
	 * Removes only the first item with the id, and an unknown id leaves the list unchanged.
	 * Example: ids 3, 5, 5 with removeItem(5) leave 3, 5.
	 */
	@Override
	public void removeItem(int id) {
		final int size = this.size();
		int index = -1;
		for (int i = 0; i < size; ++i) {
			final SimpleMenuItem item = items.get(i);
			if (item.getItemId() == id) {
				index = i;
				break;
			}
		}
		if (index >= 0
				&& index < items.size()) {
			items.remove(index);
		}
	}

	@Override
	public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
		// DO NOT SUPPORT!
		throw new UnsupportedOperationException("This operation is not supported for SimpleMenu");
	}

	@Override
	public void setGroupEnabled(int group, boolean enabled) {
		// DO NOT SUPPORT!
		throw new UnsupportedOperationException("This operation is not supported for SimpleMenu");
	}

	@Override
	public void setGroupVisible(int group, boolean visible) {
		// DO NOT SUPPORT!
		throw new UnsupportedOperationException("This operation is not supported for SimpleMenu");
	}

	@Override
	public void setQwertyMode(boolean isQwerty) {
		// DO NOT SUPPORT!
		throw new UnsupportedOperationException("This operation is not supported for SimpleMenu");
	}

	@Override
	public int size() {
		return items.size();
	}

}
