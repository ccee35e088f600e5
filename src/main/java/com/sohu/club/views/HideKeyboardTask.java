/*
 * Runnable that hides the soft keyboard shown for the editor's window through the input method
 * manager, so it can be posted to run later.
 */
package com.sohu.club.views;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard of the editor
 */
final class HideKeyboardTask implements Runnable {

	final DraftEditorBox editor;

	HideKeyboardTask(DraftEditorBox editor) {
		this.editor = editor;
	}

	@Override
	public final void run() {
		((InputMethodManager) editor.getContext().getSystemService(
				Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				editor.getWindowToken(), 0);
	}
}
