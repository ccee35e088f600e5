/*
 * Reacts to touches on the editor's content field: each ACTION_DOWN puts ThreadEditorActivity back
 * into TEXT input mode.
 */
package com.sohu.club.activity;

import android.view.MotionEvent;
import android.view.View;

final class EditorTouchListener implements View.OnTouchListener {
    final ThreadEditorActivity activity;

    EditorTouchListener(ThreadEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activity.switchInputMode(EditorItemType.TEXT);
                break;
        }
        // Returning false lets the field still handle the touch itself, so the cursor moves as
        // usual.
        return false;
    }
}
