package com.sohu.club.views;

import com.sohu.club.model.ThreadPost;

/**
 * Receives the preview post of a reply handed to the posting service by {@link DraftEditorBox}.
 */
public interface PostSubmitListener {

	void onSubmit(ThreadPost post);
}
