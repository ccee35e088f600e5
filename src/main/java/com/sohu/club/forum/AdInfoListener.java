package com.sohu.club.forum;

import android.text.TextUtils;

import com.sohu.club.request.AdInfoRequest;
import com.sohu.club.request.ResultCallback;
import com.sohu.club.request.TaskState;

/**
 * Receives the result of the forum home's ad request and hands it to the fragment.
 */
final class AdInfoListener implements ResultCallback {
	
	final ForumHomeFragment parent;
	
	AdInfoListener(ForumHomeFragment parent) {
		this.parent = parent;
	}
	
	@Override
	public boolean onStateChanged(TaskState state, Object object) {
		// The cast runs for every state, so this callback must only be given AdInfoRequest
		// objects, even for states it ignores.
		AdInfoRequest result = (AdInfoRequest) object;
		switch (state) {
			case FINISH:
				// Only a successful finish while parent.isAdded() holds updates the fragment; every
				// other state returns false.
				if (result.result.isSuccess() && parent.isAdded()) {
                    // A result with empty text is stored as null, so the fragment sees no pending
                    // result.
                    parent.adsItem = TextUtils.isEmpty(result.imageUrl) ? null
                            : result;
					// adsItem is assigned first, so refreshAds sees the new result or null.
					parent.refreshAds();
					return true;
				}
				
		}
		return false;
	}
}
