/*
 * Shows the editor's image path list in an adapter view, one thumbnail per path, loaded by Picasso
 * and cropped to the ImageView's size. When a view has no width yet, loading waits for a
 * LoadImageOnLayout listener, which calls back into loadImage once the view has been laid out.
 */
package com.sohu.club.views;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sohu.club.R;
import com.squareup.picasso.Picasso;

final class ImageAdapter extends BaseAdapter {

	final DraftEditorBox editor;

	ImageAdapter(DraftEditorBox editor) {
		this.editor = editor;
	}

	private String getUriString(final int location) {
		// Reads the helper's path list on every call, so the adapter always shows its current
		// contents.
		return editor.helper == null ? "" : editor.helper.getImagePaths().get(location);
	}

	/**
	 * The resize uses the view's current size, so this is only called once the width is known.
	 */
	final void loadImage(Uri uri, ImageView view) {
		Picasso.with(editor.getContext()).load(uri)
				.placeholder(R.drawable.picker_photo_holder)
				.resize(view.getWidth(), view.getHeight()).centerCrop()
				.into(view);
	}

	@Override
	public final int getCount() {
		return editor.helper == null ? 0 : editor.helper.getImagePaths().size();
	}

	@Override
	public final Object getItem(int position) {
		return getUriString(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The tag caches the ImageView; a recycled view without that tag is inflated again.
		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(editor.getContext(),
					R.layout.thread_edtor_image_item, null);

			convertView.setTag(convertView.findViewById(R.id.img));
		}

		final ImageView view = (ImageView) convertView.getTag();
		final Uri uri = Uri.parse(getUriString(position));
		// A width of 0 means the view has not been measured, and resizing to 0 would fail.
		if (view.getWidth() <= 0) {
			// size unknown yet: load once the view has been laid out
			view.getViewTreeObserver().addOnGlobalLayoutListener(
					new LoadImageOnLayout(this, view, uri));
		} else {
			loadImage(uri, view);
		}
		return convertView;
	}
}
