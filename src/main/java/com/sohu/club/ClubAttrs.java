package com.sohu.club;

/**
 * Attribute arrays for obtainStyledAttributes, in the index order their readers use. The ids of
 * each array ascend (res/values/attrs.xml declares the attributes in this order).
 */
public final class ClubAttrs {

	/** 0 refresh icon, 1 refresh tip. */
	public static final int[] EmptyView = {R.attr.refreshIcon, R.attr.refreshTip};

	/** 0 content background, 1 header background, 2 header text color, 3 mode (1 start, 2 end, 3 both). */
	public static final int[] PullToRefresh = {R.attr.ptrContentBackground, R.attr.ptrHeaderBackground,
			R.attr.ptrHeaderTextColor, R.attr.ptrMode};

	/** 0 track, 1 switchPadding, 2 switchTextAppearance, 3 switchMinWidth, 4 thumbTextPadding, 5 thumb, 6 textOn, 7 textOff. */
	public static final int[] ClubSwitch = {R.attr.track, R.attr.switchPadding, R.attr.switchTextAppearance,
			R.attr.switchMinWidth, R.attr.thumbTextPadding, R.attr.thumb, R.attr.textOn, R.attr.textOff};

	/** 0 textSize, 1 typeface, 2 textStyle, 3 textColor. */
	public static final int[] TextAppearance = {android.R.attr.textSize, android.R.attr.typeface,
			android.R.attr.textStyle, android.R.attr.textColor};

	/** 0 title, 1 icon, 2 textOn, 3 textOff, 4 id, 5 switchVisible, 6 checked, 7 type (0 row, 1 label). */
	public static final int[] ClubMenuItem = {R.attr.title, R.attr.icon, R.attr.textOn, R.attr.textOff,
			R.attr.itemId, R.attr.switchVisible, R.attr.checked, R.attr.itemType};

	/**
	 * Only a holder of attribute arrays, never instantiated. A reader's TypedArray index is the
	 * position in its array, so inserting or reordering an entry shifts every later index, and
	 * each array must keep ascending ids for obtainStyledAttributes.
	 */
	private ClubAttrs() {
	}
}
