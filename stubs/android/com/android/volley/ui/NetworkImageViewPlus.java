// Stands in for VolleyPlus's NetworkImageViewPlus: an ImageView that loads a URL through the plus ImageLoader.
package com.android.volley.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.cache.plus.ImageLoader;

public class NetworkImageViewPlus extends ImageView {

	private String url;
	private int defaultImageId;
	private Response.Listener<BitmapDrawable> imageListener;

	public NetworkImageViewPlus(Context context) {
		super(context);
	}

	public NetworkImageViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultImageResId(int defaultImage) {
		defaultImageId = defaultImage;
	}

	public void setImageListener(Response.Listener<BitmapDrawable> listener) {
		imageListener = listener;
	}

	/**
	 * Requests the image at once, even before layout, and never cancels an earlier request, unlike
	 * VolleyPlus's view, which loads after layout and cancels the old request. The url checks
	 * below drop stale answers instead.
	 */
	public void setImageUrl(final String url, ImageLoader imageLoader) {
		this.url = url;
		if (TextUtils.isEmpty(url)) {
			showDefault();
			return;
		}
		imageLoader.get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if (url.equals(NetworkImageViewPlus.this.url))
					showLoaded(response.getBitmap());
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (url.equals(NetworkImageViewPlus.this.url))
					showDefault();
			}
		});
	}

	/** Shows a loaded image (null while loading: the default image) and tells the listener. */
	protected void showLoaded(BitmapDrawable drawable) {
		if (drawable == null) {
			showDefault();
			return;
		}
		setImageDrawable(drawable);
		if (imageListener != null)
			imageListener.onResponse(drawable);
	}

	private void showDefault() {
		if (defaultImageId != 0)
			setImageResource(defaultImageId);
		else
			setImageDrawable(null);
	}
}
