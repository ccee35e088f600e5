/*
 * Row that shows a TextItem's styled text in an inflated layout, with span clicks routed through
 * SpanClickMovement. restoreRowState sets the text from the item each time the row is bound, so
 * saveRowState has nothing to keep.
 */
package com.sohu.club.views.threadpost;

import android.content.Context;
import android.text.method.ArrowKeyMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.sohu.club.R;
import com.sohu.club.model.ContentItem;
import com.sohu.club.model.content.item.TextItem;
import com.sohu.club.text.link.SpanClickMovement;
import com.sohu.club.util.TextSelectionUtils;

/**
 * Row for a TextItem: shows its styledText, with span clicks handled by SpanClickMovement.
 */
public class TextRowView extends BaseRowView {
	
	@SuppressWarnings("unused")
	private static final String TAG = TextRowView.class.getSimpleName();
	
	private TextView textView;
	
	public TextRowView(Context context) {
		super(context);
		View contentView = View.inflate(context, R.layout.thread_post_row_text_item, null);
		
		textView = (TextView) contentView.findViewById(R.id.text);
		
		textView.setMovementMethod(SpanClickMovement.getInstance());
		
		// Runs after the movement method is installed, and only when configFlag from BaseRowView
		// is set.
		if(configFlag) {
			TextSelectionUtils.setSelectable(textView);
		}
		
		setContentView(contentView);
	}
	
	@SuppressWarnings("unused")
	private void setTextWithSelectable(CharSequence cs) {
		textView.setFocusableInTouchMode(true);
		textView.setFocusable(true);
		textView.setClickable(true);
		textView.setLongClickable(true);
		textView.setMovementMethod(ArrowKeyMovementMethod.getInstance());
		textView.setText(cs, TextView.BufferType.SPANNABLE);
	}
	
	@Override
	protected final void saveRowState(ContentItem cItem) {
	}
	
	@Override
	protected final void restoreRowState(ContentItem cItem) {
		// The cast requires that this row is only ever bound to TextItem content.
		TextItem textItem = ((TextItem)cItem);
		textView.setText(textItem.styledText);
	}

}
