/*
 * Checks that a thread draft is kept as a single database row across repeated flushes. It also
 * checks that reading the draft back restores its forum, its latest content, its image list and
 * the images still waiting for upload.
 */
package com.sohu.club.network;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;

import com.sohu.club.ClubTestCase;
import com.sohu.club.cache.AppDatabase;
import com.sohu.club.core.AppController;
import com.sohu.club.model.DraftUri;
import com.sohu.club.model.ThreadDraft;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class CacheManagerTest extends ClubTestCase {

	@Test
	public void aDraftIsSavedOnceAndReadBack() throws Exception {
		AppController.getInstance().start();
		// The draft is looked up by the key "d1", which loadDraft uses again below.
		ThreadDraft draft = CacheManager.getInstance().get(new DraftUri("d1"));
		draft.setForumId("f1");
		draft.setTitle("Title");
		draft.setContent("first");
		// Two local images are attached but only a.jpg gets an uploaded URL, so b.jpg is the
		// single pending image expected at the end.
		draft.setImageList(new ArrayList<String>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg")));
		draft.putUploadedImage("/sdcard/a.jpg", "http://img.example/a.jpg");
		draft.flush();
		draft.setContent("second");
		// The second flush must update the existing row, not insert a new one, because the table
		// is expected to hold exactly 1 row.
		draft.flush();

		assertEquals(1, DatabaseUtils.queryNumEntries(AppDatabase.getInstance().getDatabase(), "drafts"));
		// loadDraft reads from the database, so these asserts check the stored values rather than
		// the in-memory draft.
		ThreadDraft stored = ThreadDraft.loadDraft("d1");
		assertEquals("f1", stored.getForumId());
		assertEquals("second", stored.getContent());
		assertEquals(draft.getImageList(), stored.getImageList());
		// The pending images are copied into an ArrayList so that equals compares them as an
		// ordered list.
		assertEquals(Arrays.asList("/sdcard/b.jpg"), new ArrayList<String>(stored.getPendingImages()));
	}
}
