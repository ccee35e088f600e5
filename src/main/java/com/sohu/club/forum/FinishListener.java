package com.sohu.club.forum;

import android.text.TextUtils;

import com.sohu.club.request.ResultCallback;
import com.sohu.club.request.TaskResult;
import com.sohu.club.request.TaskState;

/**
 * Receives the result of a forum home request and hands it to the fragment.
 */
final class FinishListener implements ResultCallback {
	
	final ForumHomeFragment parent;
	
	FinishListener(ForumHomeFragment parent) {
		this.parent = parent;
	}
	
	@Override
	public boolean onStateChanged(TaskState state, Object object) {
		TaskResult result = (TaskResult) object;
		switch (state) {
			case FINISH:
				// Only a successful finish while parent.f() holds updates the fragment; every
				// other state returns false.
				if (result.status.isSuccess() && parent.f()) {
                    // A result with empty text is stored as null, so the fragment sees no pending
                    // result.
                    parent.pendingResult = TextUtils.isEmpty(result.text) ? null
                            : result;
					parent.refreshViews();
					return true;
				}
				
		}
		return false;
	}
}
