package com.sohu.club.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * Switches the editor to text input when a touch down event occurs
 */
final class EditorTouchListener implements View.OnTouchListener {

	final DraftEditorBox editor;

	EditorTouchListener(DraftEditorBox editor) {
		this.editor = editor;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			editor.setInputMode(ContentType.TEXT);
		}
		// Returns false so the touch still reaches the view's own handling.
		return false;
	}
}
