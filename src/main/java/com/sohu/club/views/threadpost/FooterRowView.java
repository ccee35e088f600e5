/*
 * Static footer row for the post detail list. It inflates a fixed layout and has no per-item
 * state.
 */
package com.sohu.club.views.threadpost;

import android.content.Context;
import android.view.View;

import com.sohu.club.R;
import com.sohu.club.model.ContentItem;

/**
 * 贴子详情页的底部行视图
 */
public class FooterRowView extends BaseRowView<ContentItem> {

    private static final String TAG = FooterRowView.class.getSimpleName();

    public FooterRowView(Context context) {
        super(context);
        View contentView = View.inflate(context, R.layout.thread_post_row_footer_item, null);
        setContentView(contentView);
    }

    /**
     * Both state hooks are empty because the layout never depends on the bound item.
     */
    @Override
    protected final void restoreRowState(ContentItem rowItem) {
    }

    @Override
    protected final void saveRowState(ContentItem rowItem) {
    }
}
