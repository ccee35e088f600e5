/*
 * Checkable list row showing one forum's logo and name; its checked state mirrors whether its
 * forum id is in SetOutActivity.selectedForumIds. bindCursor looks the forum up in the cache by
 * the row's forum_id and sets the box from that set. performClick toggles the box and updates the
 * set to match.
 */
package com.sohu.club.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.ui.NetworkImageViewPlus;
import com.sohu.club.R;
import com.sohu.club.cache.CursorUtils;
import com.sohu.club.model.Forum;
import com.sohu.club.model.ForumKey;
import com.sohu.club.network.CacheManager;

final class SetOutTopicItem extends FrameLayout implements Checkable {
    private CheckBox checkBox;
    private String forumId;
    private NetworkImageViewPlus logoView;
    private TextView titleView;
    final SetOutActivity activity;

    public SetOutTopicItem(final SetOutActivity activity, final Context context) {
        super(context);
        this.activity = activity;
        inflate(context, R.layout.set_out_topic_item, this);
        this.logoView = (NetworkImageViewPlus)this.findViewById(R.id.logo);
        this.logoView.setDefaultImageResId(R.drawable.img_loading);
        this.titleView = (TextView)this.findViewById(R.id.title);

        this.checkBox = (CheckBox)this.findViewById(R.id.check_box);

        this.setClickable(true);
    }

    public void bindCursor(final Cursor cursor) {
        final Forum forum = CacheManager.getInstance().get(new ForumKey(CursorUtils.getString(cursor, "forum_id")));
        this.forumId = forum.forumId;
        // The checked state is read from the shared set on every bind, so a recycled row shows its
        // new forum's state.
        this.setChecked(this.activity.selectedForumIds.contains(this.forumId));
        this.titleView.setText(forum.getName());
        this.logoView.setImageUrl(forum.getLogo(), this.activity.getImageLoaderPlus());
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent motionEvent) {
        // Returning true claims each gesture from its first event, so the row keeps receiving the
        // rest of it whether or not a child consumed it.
        super.dispatchTouchEvent(motionEvent);
        return true;
    }

    @Override
    public boolean isChecked() {
        return this.checkBox.isChecked();
    }

    @Override
    public boolean performClick() {
        // Only this path updates the selection set; setChecked and toggle change the box alone.
        this.checkBox.toggle();
        if (this.isChecked()) {
            this.activity.selectedForumIds.add(this.forumId);
        }
        else {
            this.activity.selectedForumIds.remove(this.forumId);
        }
        // super.performClick still runs any click listener set on the row.
        super.performClick();
        return true;
    }

    @Override
    public void setChecked(final boolean checked) {
        this.checkBox.setChecked(checked);
    }

    @Override
    public void toggle() {
        this.checkBox.toggle();
    }
}
