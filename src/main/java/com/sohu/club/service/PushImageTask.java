/*
 * Uploads one image that belongs to a draft. onStart wraps an ImageUploadRequest in an
 * ImageUploadTask, with this object as its callback, hands it to the network request queue and
 * returns at once. The outcome arrives later through onStateChanged, which copies success or
 * failure into this task's result and sends a message.
 */
package com.sohu.club.service;

import android.content.Context;
import android.text.TextUtils;

import com.sohu.club.network.NetworkModule;
import com.sohu.club.request.ImageUploadRequest;
import com.sohu.club.request.ImageUploadTask;
import com.sohu.club.request.ResultCallback;
import com.sohu.club.request.TaskState;

public class PushImageTask extends TaskBase implements ResultCallback {

	private static final String TAG = PushImageTask.class.getSimpleName();

	public final String imgUri;

	public final String draftId;

	private String author;

	/**
	 * Both draftId and imgUri must be non-empty, or IllegalArgumentException is thrown; author is
	 * stored as given, even if it is empty.
	 */
	public PushImageTask(Context context, final String imgUri,
			final String draftId, final String author) {
		super(context);
		serial = true;
		if (TextUtils.isEmpty(draftId)) {
			throw new IllegalArgumentException("draftid can not be empty");
		}
		this.draftId = draftId;
		if (TextUtils.isEmpty(imgUri)) {
			throw new IllegalArgumentException("imgUri can not be empty");
		}
		this.imgUri = imgUri;
		this.author = author;
	}

	@Override
	protected final void onTaskCompleted(TaskBase task) {
	}

	@Override
	protected final boolean onStart() {
		final ImageUploadRequest imageJob = new ImageUploadRequest(author, imgUri,
				draftId);
		final ImageUploadTask uploadTask = new ImageUploadTask(this,
				imageJob);
		NetworkModule.getInstance().addToRequestQueue(uploadTask);

		return true;
	}

	@Override
	protected final boolean onOffer(TaskBase task) {
		return false;
	}

	@Override
	protected final boolean onCustomMessage() {
		return false;
	}

	@Override
	protected final void release() {
	}

	@Override
	public final boolean onStateChanged(TaskState state, Object target) {
		ImageUploadRequest job = (ImageUploadRequest)target;
		// Only FINISH is acted on; other states are ignored, and false is returned in every state.
		// A successful request sets code 0 and anything else sets -1.
		if (state == TaskState.FINISH) {
			if (job.result.isSuccess()) {
				this.result.setCode(0);
			} else {
				this.result.setCode(-1);
			}
			sendMessage(-2);
			
		}
		return false;
	}
}
