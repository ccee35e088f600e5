/*
 * Supplies drawables for img tags when HTML is rendered into a TextView. Each source gets a
 * placeholder that is sized at once, from an image the loader already holds or from the loading
 * image. The load listener later calls updateDrawable on the same placeholder, which resizes it
 * and asks the text view to lay out again.
 */
package com.sohu.club.network;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.android.volley.cache.plus.ImageLoader;
import com.android.volley.cache.plus.ImageLoader.ImageContainer;
import com.sohu.club.R;

public class HtmlImageGetter implements Html.ImageGetter {

	private static final String TAG = HtmlImageGetter.class.getSimpleName();

	Context context;
	TextView textView;
	ImageLoader imageLoader;

	/**
	 * The view must be a TextView, or the cast throws.
	 */
	public HtmlImageGetter(View textView, Context context, ImageLoader imageLoader) {
		this.context = context;
		this.textView = (TextView) textView;
		this.imageLoader = imageLoader;
	}

	final Drawable updateDrawable(ImageContainer response, PlaceholderDrawable placeholder) {
		// use the loaded drawable, or the loading image until it is available
		if (response != null && response.getBitmap() != null)
			placeholder.drawable = response.getBitmap();
		else
			placeholder.drawable = context.getResources().getDrawable(
					R.drawable.img_loading);
		// scale the image down to fit the text view's width
		int width = placeholder.drawable.getMinimumWidth();
		int height = placeholder.drawable.getMinimumHeight();
		if (width > textView.getWidth()) {
			int originalWidth = width;
			width = textView.getWidth();
			// Height scales by the same ratio in integer math: an 800x600 image in a
			// 400-pixel-wide view becomes 400 wide and 600*400/800 = 300 high.
			height = height * width / originalWidth;
		}
		placeholder.drawable.setBounds(0, 0, width, height);
		// The wrapper's bounds set the space the text layout reserves, and the inner drawable's
		// bounds set where it paints, so both change together.
		placeholder.setBounds(0, 0, width, height);
		// Needed because the placeholder's size can change after the text has been laid out.
		textView.requestLayout();
		return placeholder;
	}

	@Override
	public Drawable getDrawable(String source) {
		PlaceholderDrawable placeholder = new PlaceholderDrawable(this,
				context.getResources(), source);
		ImageLoadListener listener = new ImageLoadListener(this, placeholder);
		// If the loader already holds the image, the returned container carries it and the first
		// updateDrawable shows it; otherwise the listener replaces the loading image later.
		ImageContainer response = imageLoader.get(source, listener);

		return updateDrawable(response, placeholder);
	}

}
