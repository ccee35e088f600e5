/*
 * Drawable the text layout keeps for one img tag; its bounds set the space reserved, and
 * HtmlImageGetter swaps what it paints.
 */
package com.sohu.club.network;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/*
 * draws its inner drawable, which is replaced once the image has loaded
 */
final class PlaceholderDrawable extends BitmapDrawable {
	/**
	 * Assigned by HtmlImageGetter.updateDrawable, which also sets its bounds.
	 */
	public Drawable drawable;
	final HtmlImageGetter owner;

	public PlaceholderDrawable(HtmlImageGetter owner, Resources res,
			String filepath) {
		// The wrapper's own bitmap is never painted, since draw paints only the inner drawable.
		super(res, filepath);
		this.owner = owner;
		drawable = new BitmapDrawable(res, filepath);
	}

	@Override
	public void draw(Canvas canvas) {
		if (drawable != null)
			drawable.draw(canvas);
	}

}
