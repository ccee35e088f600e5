package com.sohu.club.views;

/**
 * Posted when the image grid or emotion panel opens: the keyboard goes away so the panel takes
 * the bottom of the screen.
 */
final class ScrollToBottomRunnable implements Runnable {

	final DraftEditorBox editor;

	ScrollToBottomRunnable(DraftEditorBox editor) {
		this.editor = editor;
	}

	@Override
	public final void run() {
		new HideKeyboardTask(editor).run();
	}
}
