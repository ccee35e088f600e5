/*
 * Lists the image paths of the current thread draft and shows each as a thumbnail loaded with
 * Picasso, resized and center-cropped to the item's ImageView. Until the ImageView has a width,
 * loading waits for an ImageLayoutListener, which calls back into loadImage after layout.
 */
package com.sohu.club.activity;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sohu.club.R;
import com.squareup.picasso.Picasso;

final class ThreadImageAdapter extends BaseAdapter {

    final ThreadEditorActivity activity;

    ThreadImageAdapter(ThreadEditorActivity activity) {
        this.activity = activity;
    }

    private String getImagePath(int position) {
        return this.activity.draftManager.getImagePaths().get(position);
    }

    void loadImage(Uri uri, ImageView imageView) {
        Picasso.with(activity)
                .load(uri)
                .placeholder(R.drawable.picker_photo_holder)
                .resize(imageView.getWidth(), imageView.getHeight())
                .centerCrop()
                .into(imageView);
    }

    @Override
    public int getCount() {
        // With no draft manager the list is empty rather than failing.
        return activity.draftManager == null ? 0: activity.draftManager.getImagePaths().size();
    }

    @Override
    public Object getItem(int position) {
        return getImagePath(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThreadImageHolder holder;
        // A recycled view is reused only if it carries a holder in its tag; otherwise a new row is
        // inflated.
        if (convertView == null || convertView.getTag() == null) {
            convertView = View.inflate(this.activity, R.layout.thread_edtor_image_item, null);
            holder = new ThreadImageHolder(this.activity);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        }
        holder = ((ThreadImageHolder) convertView.getTag());

        Uri uri = Uri.parse(getImagePath(position));
        if (holder.imageView.getWidth() <= 0) {
            // The size is needed for resizing, so wait until the view has been laid out.
            ViewTreeObserver vto = holder.imageView.getViewTreeObserver();
            // The listener removes itself after one layout pass, then loads into this holder's
            // ImageView.
            vto.addOnGlobalLayoutListener(new ImageLayoutListener(this, holder, uri));
        } else {
            loadImage(uri,holder.imageView);
        }

        return convertView;
    }

}
