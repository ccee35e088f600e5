package com.sohu.club.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sohu.club.R;
import com.sohu.club.activity.ForumActivity;
import com.sohu.club.activity.ThreadActivity;

import org.junit.Test;

import java.util.Map;

public class ForumPageTest extends ReadingTestCase {

	@Test
	public void listsTheForumsThreadsAndARowOpensTheThread() {
		ForumActivity forum = openForum();
		Intent open = tapThread(forum, "Packing list");
		assertEquals(ThreadActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1003", open.getStringExtra("thread_id"));
	}

	@Test
	public void favouriteToggleReachesTheServer() {
		signIn("walker@club.example", "walk1234");
		ForumActivity forum = openForum();
		forum.findViewById(R.id.btn_fav).performClick();
		waitForToast(forum.getString(R.string.forum_toast_action_fav_complete));
		boolean sent = false;
		for (Map<String, String> request : server.received())
			sent |= "nnewFavForum".equals(request.get("do")) && "101".equals(request.get("forumid"));
		assertTrue(sent);
		assertEquals(forum.getString(R.string.forum_action_fav_cancel),
				((android.widget.TextView) forum.findViewById(R.id.btn_fav)).getText().toString());
	}
}
