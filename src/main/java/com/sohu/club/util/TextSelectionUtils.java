package com.sohu.club.util;

import android.widget.TextView;

public final class TextSelectionUtils {

	/**
	 * Lets the user select and copy the text of a post.
	 */
	public static void setSelectable(TextView textView) {
		textView.setTextIsSelectable(true);
	}
}
