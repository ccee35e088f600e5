/*
 * Submits a cached thread draft as a parent task. onStart loads the draft by id, then offers one
 * PushImageTask for each non-empty image URI and, after them, one DraftTask; all of these share
 * the same draftId and author. onTaskCompleted receives a finished task and turns its outcome into
 * a message. release shows a success or failure toast based on this task's own result.
 */
package com.sohu.club.service;

import java.util.List;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.sohu.club.R;
import com.sohu.club.account.AccountManager;
import com.sohu.club.model.DraftUri;
import com.sohu.club.model.ThreadDraft;
import com.sohu.club.network.CacheManager;

public class DraftSubmitTask extends TaskBase {
	private static final String TAG = DraftSubmitTask.class.getSimpleName();

	public final String draftId;

	private String author;

	public final String getAuthor() {
		return author;
	}

	/**
	 * An empty draftId throws IllegalArgumentException before any field is set.
	 */
	public DraftSubmitTask(final Context context, final String draftId,
			final String author) {
		super(context);
		if (TextUtils.isEmpty(draftId)) {
			throw new IllegalArgumentException("draftid can not be empty");
		}
		this.draftId = draftId;
		// An empty author falls back to the current account's passport.
		this.author = TextUtils.isEmpty(author) ? AccountManager.getInstance()
				.getCurrentAccount().passport : author;
	}

	@Override
	protected final void onTaskCompleted(TaskBase task) {
		if (task.result.isSuccess()) {
			sendMessage(-3);
		} else {
			result.setCode(-1);
			sendMessage(-2);
		}
	}

	@Override
	protected final boolean onStart() {
		final ThreadDraft draft = CacheManager.getInstance().get(
				new DraftUri(draftId));
		// With no cached draft, the code becomes -7 and false is returned, so no child task is
		// offered.
		if (draft == null) {
			result.setCode(-7);
			result.message = "bad draft";
			return false;
		}
		final List<String> images = draft.getImageList();
		for (final String imgUri : images) {
			if (!TextUtils.isEmpty(imgUri)) {
				offer(new PushImageTask(context, imgUri, draftId, author));
			}
		}

		offer(new DraftTask(context, draftId, author));

		return true;
	}

	@Override
	protected final boolean onOffer(TaskBase task) {
		// Returns true for every offered task, unlike PushImageTask, which returns false.
		return true;
	}

	@Override
	protected final boolean onCustomMessage() {
		return false;
	}

	@Override
	protected final void release() {
		if (result.isSuccess()) {
			Toast.makeText(context, R.string.thread_editor_toast_submit_ok,
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, R.string.thread_editor_toast_submit_faild,
					Toast.LENGTH_SHORT).show();
		}
	}
}
