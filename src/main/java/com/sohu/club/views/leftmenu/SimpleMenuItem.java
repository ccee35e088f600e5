/*
 * Holds the data for one menu row: a fixed id and display type, title, icon, switch texts, switch
 * visibility and checked state. These are exposed both through android.view.MenuItem and through
 * chainable setters that ClubMenuInflater uses. Unsupported MenuItem methods do nothing and return
 * neutral values instead of throwing.
 */
package com.sohu.club.views.leftmenu;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public class SimpleMenuItem implements MenuItem {
	private static final String TAG = SimpleMenuItem.class.getSimpleName();

	/**
	 * SimpleMenu finds and removes items by this id; items added without an id get 0.
	 */
	public final int itemId;
	/**
	 * Chooses the row layout in ClubMenuAdapter, where 0 draws a switch row and 1 a label; it is
	 * fixed at construction.
	 */
	public final int type;
	private CharSequence title;
	private CharSequence titleCondensed;
	private CharSequence textOn;
	private CharSequence textOff;
	private boolean switchVisible;
	/**
	 * An icon is either this resource id or the drawable below, never both, because each icon
	 * setter clears the other.
	 */
	private int iconResId = 0;
	private Drawable icon;

	/**
	 * Set by SimpleMenu.addItem; getIcon with a resource id and setTitle with a resource id need it.
	 */
	SimpleMenu menu;

	private boolean enabled = true;
	/**
	 * ClubMenuAdapter reads this to set the row's switch each time the row is drawn.
	 */
	private boolean checked = false;

	public SimpleMenuItem(int id, int type) {
		this.itemId = id;
		this.type = type;
	}

	/**
	 * Returns this so calls can be chained, as ClubMenuInflater does.
	 */
	public final SimpleMenuItem setIconResId(int iconResId) {
		this.icon = null;
		this.iconResId = iconResId;
		return this;
	}

	public final SimpleMenuItem setTextOn(CharSequence textOn) {
		this.textOn = textOn;
		return this;
	}

	public final SimpleMenuItem setSwitchVisible(boolean visible) {
		this.switchVisible = visible;
		return this;
	}

	public final boolean isSwitchVisible() {
		return this.switchVisible;
	}

	public final int getIconResId() {
		return this.iconResId;
	}

	public final SimpleMenuItem setTextOff(CharSequence textOff) {
		this.textOff = textOff;
		return this;
	}

	/**
	 * Writes the same flag as setChecked, but returns SimpleMenuItem so it can sit in a setter
	 * chain.
	 */
	public final SimpleMenuItem setInitialChecked(boolean checked) {
		this.checked = checked;
		return this;
	}

	public final SimpleMenuItem setTitleText(CharSequence title) {
		this.title = title;
		return this;
	}

	public final CharSequence getTextOn() {
		return this.textOn;
	}

	@Override
	public boolean collapseActionView() {
		// DO NOT SUPPORT!
		return false;
	}

	public final CharSequence getTextOff() {
		return this.textOff;
	}

	@Override
	public boolean expandActionView() {
		// DO NOT SUPPORT!
		return false;
	}

	@Override
	public ActionProvider getActionProvider() {
		// DO NOT SUPPORT!
		return null;
	}

	@Override
	public View getActionView() {
		// DO NOT SUPPORT!
		return null;
	}

	@Override
	public char getAlphabeticShortcut() {
		// DO NOT SUPPORT!
		return 0;
	}

	@Override
	public int getGroupId() {
		// DO NOT SUPPORT!
		return 0;
	}

	@Override
	public Drawable getIcon() {
		// A drawable set through setIcon wins. Otherwise a nonzero resource id is loaded from the
		// owning menu's resources on every call, which needs the item to be in a menu. With
		// neither, the result is null.
		return this.icon != null ? this.icon : iconResId != 0 ? menu.getResources().getDrawable(iconResId) : null;
	}

	@Override
	public Intent getIntent() {
		// DO NOT SUPPORT!
		return null;
	}

	@Override
	public int getItemId() {
		return this.itemId;
	}

	@Override
	public ContextMenu.ContextMenuInfo getMenuInfo() {
		// DO NOT SUPPORT!
		return null;
	}

	@Override
	public char getNumericShortcut() {
		// DO NOT SUPPORT!
		return 0;
	}

	@Override
	public int getOrder() {
		// DO NOT SUPPORT!
		return 0;
	}

	@Override
	public SubMenu getSubMenu() {
		// DO NOT SUPPORT!
		return null;
	}

	@Override
	public CharSequence getTitle() {
		return title;
	}

	@Override
	public CharSequence getTitleCondensed() {
		// Falls back to the full title when no condensed title has been set.
		return this.titleCondensed != null ? titleCondensed : this.title;
	}

	@Override
	public boolean hasSubMenu() {
		// DO NOT SUPPORT!
		return false;
	}

	@Override
	public boolean isActionViewExpanded() {
		// DO NOT SUPPORT!
		return false;
	}

	@Override
	public boolean isCheckable() {
		// Checkable and switch visibility are the same flag, so setCheckable also shows or hides
		// the switch in ClubMenuAdapter.
		return this.switchVisible;
	}

	@Override
	public boolean isChecked() {
		return this.checked;
	}

	@Override
	public boolean isEnabled() {
		// ClubMenuAdapter enables rows by type and does not read this flag.
		return this.enabled;
	}

	@Override
	public boolean isVisible() {
		// DO NOT SUPPORT!
		return true;
	}

	@Override
	public MenuItem setActionProvider(ActionProvider actionProvider) {
		// DO NOT SUPPORT!
		return this;
	}

	@Override
	public MenuItem setActionView(int resId) {
		// DO NOT SUPPORT!
		return this;
	}

	@Override
	public MenuItem setActionView(View view) {
		// DO NOT SUPPORT!
		return this;
	}

	@Override
	public MenuItem setAlphabeticShortcut(char alphaChar) {
		// DO NOT SUPPORT!
		return this;
	}

	@Override
	public MenuItem setCheckable(boolean checkable) {
		this.switchVisible = checkable;
		return this;
	}

	@Override
	public MenuItem setChecked(boolean checked) {
		this.checked = checked;
		return this;
	}

	@Override
	public MenuItem setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	@Override
	public MenuItem setIcon(int iconRes) {
		return this.setIconResId(iconRes);
	}

	@Override
	public MenuItem setIcon(Drawable icon) {
		this.iconResId = 0;
		this.icon = icon;
		return this;
	}

	@Override
	public MenuItem setIntent(Intent intent) {
		// DO NOT SUPPORT!
		return this;
	}

	@Override
	public MenuItem setNumericShortcut(char numericChar) {
		// DO NOT SUPPORT!
		return this;
	}

	@Override
	public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
		// DO NOT SUPPORT!
		return this;
	}

	@Override
	public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
		// DO NOT SUPPORT!
		return this;
	}

	@Override
	public MenuItem setShortcut(char numericChar, char alphaChar) {
		// DO NOT SUPPORT!
		return this;
	}

	@Override
	public void setShowAsAction(int actionEnum) {
		// DO NOT SUPPORT!
	}

	@Override
	public MenuItem setShowAsActionFlags(int actionEnum) {
		// DO NOT SUPPORT!
		return this;
	}

	@Override
	public MenuItem setTitle(int title) {
		// Needs menu to be set; the string is resolved immediately.
		this.title = menu.getContext().getString(title);
		return this;
	}

	@Override
	public MenuItem setTitle(CharSequence title) {
		this.title = title;
		return this;
	}

	@Override
	public MenuItem setTitleCondensed(CharSequence title) {
		this.titleCondensed = title;
		return this;
	}

	@Override
	public MenuItem setVisible(boolean visible) {
		// DO NOT SUPPORT!
		return this;
	}

}
