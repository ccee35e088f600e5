package com.sohu.club.util;

import android.util.TypedValue;
import android.widget.TextView;

import com.sohu.club.cache.AppDatabase;

/**
 * Thread title styling; the size follows the large-text setting.
 */
public final class ViewUtils {

	/**
	 * The thread title label above a thread's posts.
	 */
	public static void styleLabel(TextView label) {
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppDatabase.getInstance().isLargeTextSize() ? 22 : 18);
	}

	/**
	 * A thread title in a thread list row.
	 */
	public static void applyTitleStyle(TextView title) {
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppDatabase.getInstance().isLargeTextSize() ? 19 : 16);
	}
}
