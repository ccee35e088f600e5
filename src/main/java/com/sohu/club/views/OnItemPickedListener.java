/*
 * Callback that receives the ThreadPost chosen through onItemPicked.
 */
package com.sohu.club.views;

import com.sohu.club.model.ThreadPost;

public interface OnItemPickedListener {

	void onItemPicked(ThreadPost threadPost);
}
