/*
 * Checks that a clip lookup for video v100 fills the request's segments with URLs under the test
 * server's video address.
 */
package com.sohu.club.reading;

import static org.junit.Assert.assertTrue;

import com.sohu.club.ClubTestCase;
import com.sohu.club.core.AppController;
import com.sohu.club.network.NetworkModule;
import com.sohu.club.request.ClipsTask;
import com.sohu.club.request.VideoInfoRequest;

import org.junit.Test;

public class VideoClipsTest extends ClubTestCase {

	@Test
	public void theClipLookupGoesToTheVideoSetting() {
		AppController.getInstance().start();
		final VideoInfoRequest request = new VideoInfoRequest("v100");
		// The callback only returns false; the result is read from request.segments once they are
		// filled.
		NetworkModule.getInstance().addToRequestQueue(new ClipsTask((state, result) -> false, request));
		waitFor(() -> request.segments != null);
		// The first segment is used as the failure message, so a mismatch shows the actual URL.
		assertTrue(request.segments.get(0), request.segments.get(0).startsWith(server.videoUrl() + "/clips/v100-1"));
	}
}
