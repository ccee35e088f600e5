/*
 * Volley image listener tied to one ImageRowView and the URL that row requested. Responses apply
 * only while the row's imageUrl still equals that URL, so results for an item the row no longer
 * shows are dropped.
 */
package com.sohu.club.views.threadpost;

import android.graphics.drawable.BitmapDrawable;

/**
 * 图片加载回调，只处理与行视图当前地址一致的结果
 */

public final class ImageLoadCallback implements com.android.volley.cache.plus.ImageLoader.ImageListener {

	final ImageRowView owner;

	// compared with the row's current url when the response arrives
	private final String requestUrl;

	/**
	 * @param row
	 *            图片视图
	 * @param url
	 *            请求的图片地址
	 */
	public ImageLoadCallback(ImageRowView row, String url) {
		this.owner = row;
		this.requestUrl = url;
	}

	/**
	 * 请求返回的图片对象
	 */
	@Override
	public final void onResponse(com.android.volley.cache.plus.ImageLoader.ImageContainer response, boolean isImmediate) {
		// With a bitmap, it resizes imageView to the bitmap's aspect ratio, shows it and marks the
		// row OK. A null bitmap keeps the row in LOADING.
		if (this.requestUrl.equals(this.owner.imageUrl)) {
			BitmapDrawable bitmap = response.getBitmap();
			if (bitmap != null) {
				this.owner.adjustViewHeight(this.owner.imageView,
						bitmap.getMinimumWidth(), bitmap.getMinimumHeight());
				this.owner.imageView.setImageDrawable(bitmap);
				owner.setViewState(ImageViewState.OK);
			} else {
				owner.setViewState(ImageViewState.LOADING);
			}
		}
	}

	@Override
	public final void onErrorResponse(com.android.volley.VolleyError error) {
		if (this.requestUrl.equals(this.owner.imageUrl)) {
			owner.setViewState(ImageViewState.ERROR);
		}
	}
}
