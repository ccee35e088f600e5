/*
 * Receives row clicks and switch toggles from ClubMenuView, which ignores both return values.
 */
package com.sohu.club.views.leftmenu;

public interface OnClubMenuItemClickListener {
	boolean onMenuItemClick(SimpleMenuItem item);
	boolean onMenuItemChecked(SimpleMenuItem item, boolean checked);
}
