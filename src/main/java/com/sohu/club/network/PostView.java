/*
 * Fields and callbacks an editing screen gives PostEditor: title, content and tip views, plus
 * draft and image notices.
 */
package com.sohu.club.network;

import android.widget.EditText;
import android.widget.TextView;

public interface PostView {
	
	public EditText getUiContentView();
	
	public EditText getUiTitleView();
	
	public void onImagesChanged();

	public TextView getUiRefTip();

	public TextView getUiImgCountTip();

	public void onDraftLoaded();
	
}
