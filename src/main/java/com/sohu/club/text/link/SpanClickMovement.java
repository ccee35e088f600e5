/*
 * A single shared instance serves every TextView that uses it. On touch down or up it maps the
 * point to a character offset. If a clickable span covers that offset, down selects the span's
 * text, up calls its onClick, and the event is consumed. Other touches, or touches off any span,
 * fall back to the arrow-key movement handling.
 */
package com.sohu.club.text.link;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method that clicks or selects the {@link ClickableSpan} under the touch point.
 */
public final class SpanClickMovement extends ArrowKeyMovementMethod {

    /**
     * Created on the first getInstance call and then reused.
     */
    private static SpanClickMovement instance;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new SpanClickMovement();
        }
        return instance;
    }

    @Override
    public final boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Removing padding and adding scroll puts the point in layout coordinates; a touch at
            // y=50 with 10 top padding and 30 scrolled maps to layout y 70.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // An empty range returns spans covering or bordering the offset; when several match,
            // only the first is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }

                return true;
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

}
