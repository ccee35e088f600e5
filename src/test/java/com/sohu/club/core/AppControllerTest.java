/*
 * Starting the controller with nobody signed in leaves the passport at ANONYMOUS. It also fills
 * the forums table and stamps date_of_forums_updated in the account info, and both are polled
 * because they are not required to be done when start() returns.
 */
package com.sohu.club.core;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;

import com.sohu.club.ClubTestCase;
import com.sohu.club.account.AccountManager;
import com.sohu.club.cache.AppDatabase;

import org.junit.Test;

public class AppControllerTest extends ClubTestCase {

	@Test
	public void startingFetchesTheForumListForTheAnonymousUser() {
		AppController.getInstance().start();
		assertEquals("ANONYMOUS", AccountManager.getInstance().getPassport());
		waitFor(() -> DatabaseUtils.queryNumEntries(AppDatabase.getInstance().getDatabase(), "forums") > 0);
		waitFor(() -> AccountManager.getInstance().getAccountInfo().getLong("date_of_forums_updated") > 0);
	}
}
