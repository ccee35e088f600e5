/*
 * Handles the end of an album fetch for PhotoActivity. It hides the fetching indicator, then
 * either shows the returned photos or reveals the failure view.
 */
package com.sohu.club.activity;

import android.view.View;

import com.sohu.club.R;
import com.sohu.club.request.AlbumListRequest;
import com.sohu.club.request.ResultCallback;
import com.sohu.club.request.TaskState;

final class PhotoTaskListener implements ResultCallback {
    final PhotoActivity activity;

    PhotoTaskListener(final PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onStateChanged(final TaskState taskState, final Object result) {
        final AlbumListRequest albumListRequest = (AlbumListRequest) result;
        switch (taskState) {
            default:
                return false;

            case FINISH:
                this.activity.findViewById(R.id.fetching).setVisibility(View.GONE);
                // A successful result with no photo list counts as a failure.
                if (albumListRequest.result.isSuccess() && albumListRequest.photos != null) {
                    this.activity.showPhotos(albumListRequest.photos);
                    break;
                } else {
                    this.activity.findViewById(R.id.fetch_failed).setVisibility(View.VISIBLE);
                    break;
                }

        }
        // false is returned for FINISH as well as for every other state.
        return false;
    }
}
