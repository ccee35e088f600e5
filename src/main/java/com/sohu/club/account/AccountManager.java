/*
 * Keeps the current passport, the set of account listeners and at most one pending login, and
 * sends AccountEvent values to listeners as these change. A login goes out as a LoginRequest;
 * LoginCallback then starts a LoginTask, which calls switchUser on success. switchUser records the
 * new passport in AppDatabase and runs initCurrentUser, which may queue a forum-list fetch and,
 * for a non-anonymous account, a user-info fetch. init() must run first, because the passport
 * field starts null and switchUser dereferences it.
 */
package com.sohu.club.account;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.sohu.club.core.AppController;
import com.sohu.club.core.BaseController;
import com.sohu.club.cache.AppDatabase;
import com.sohu.club.network.CacheManager;
import com.sohu.club.network.NetworkModule;
import com.sohu.club.request.ForumListTask;
import com.sohu.club.util.HashUtil;
import com.sohu.club.util.TimeFormatter;

import java.util.HashSet;

public class AccountManager extends BaseController {
	private static final String TAG = AccountManager.class.getSimpleName();
	/**
	 * Because this is a HashSet, adding a listener twice keeps one entry and call order is
	 * unspecified. Listeners must not be added or removed while notifyEvent iterates, since the
	 * HashSet iterator then throws.
	 */
	private HashSet<AccountListener> listeners = new HashSet<AccountListener>();
	private String passport;
	/**
	 * Set to true when a forum-list fetch is queued and cleared by ForumsCallback when that fetch
	 * finishes.
	 */
	boolean forumsUpdating = false;

	public static AccountManager getInstance() {
		return AppController.getInstance().getController(AccountManager.class);
	}

	public AccountManager() {
	}

	public static Account getAccount(String passport) {
		return CacheManager.getInstance().get(new PassportRequest(passport));
	}

	public final void addListener(AccountListener listener) {
		this.listeners.add(listener);
	}

	public final void removeListener(AccountListener listener) {
		this.listeners.remove(listener);
	}

	public final void login(String userName, String password) {
		// userName must not be null; surrounding spaces are dropped before it is sent and before
		// it selects the account for the signature.
		userName = userName.trim();
		Log.i(TAG, "login with :" + userName);

		// Only one login runs at a time. LoginCallback clears loginRequest on FINISH, and any call
		// made before then only sends ACCOUNT_LOGIN_WORKING.
		if (loginRequest != null) {
			Log.i(TAG, "a login request is working");
			this.notifyEvent(AccountEvent.ACCOUNT_LOGIN_WORKING);
		} else {
			AccountResult loginArguments = new AccountResult();
			loginArguments.userName = userName;
			// The password is sent hashed, not as typed.
			loginArguments.password = HashUtil.hash(password);
			loginArguments.gid = AppDatabase.getInstance().getGid();
			loginArguments.sig = AccountManager.getAccount(userName).getSignature();

			loginRequest = new LoginRequest(new LoginCallback(this), loginArguments);
			NetworkModule.getInstance().addToRequestQueue(loginRequest);
		}
	}

	LoginRequest loginRequest;

	public final String getPassport() {
		return this.passport;
	}

	public final Account getCurrentAccount() {
		return getAccount(this.passport);
	}

	public final void logout() {
		Account user = getCurrentAccount();
		// Logging out of the anonymous account does nothing and sends no event.
		if (AccountType.ANONYMOUS != user.type) {
			switchUser(Account.ANONYMOUS_PASSPORT);
			this.notifyEvent(AccountEvent.ACCOUNT_LOGOUT);
		}
	}

	void notifyEvent(AccountEvent event) {
		for (AccountListener each : this.listeners) {
			each.onAccountEvent(event);
		}
	}

	void startLoginTask(boolean result, String userName) {
		// LoginTask takes Object parameters, so the flag travels as "true" or "false" and is
		// parsed back there.
		new LoginTask(this).execute(new String[] { Boolean.toString(result), userName });
	}

	public final UserPreferences getAccountInfo() {
		return getAccount(this.passport).getPreferences();
	}

	public static boolean isValidPassport(String passport) {
		return !TextUtils.isEmpty(passport) && !Account.ANONYMOUS_PASSPORT.equals(passport);
	}

	final void switchUser(String passport) {
		Account newUser = getAccount(passport);
		// No event is sent when the requested passport is already the current one.
		boolean passportChanged = !this.passport.equals(newUser.passport);

		if (passportChanged) {
			this.passport = newUser.isAnonymous() ? AccountType.ANONYMOUS.name() : newUser.passport;
			AppDatabase.getInstance().setCurrentPassport(this.passport);
			initCurrentUser();
			this.notifyEvent(AccountEvent.ACCOUNT_USER_SWITCH);
		}
	}

	private void initCurrentUser() {
		Log.i(TAG, "SupraDebug initCurrentUser " + this.passport);
		Account user = AccountManager.getAccount(this.passport);

		user.getPreferences().open();

		boolean fetchForumsIfNecessary = false;

		{
			user = AccountManager.getAccount(user.passport);

			boolean update = false;
			long lastForumsUpdated = user.getPreferences().getLong("date_of_forums_updated");

			// A gap of more than six days since the last forum update triggers a fetch: 7 days
			// gives 7 > 6, while exactly 6 does not.
			int intervalDays = TimeFormatter.daysBetween(lastForumsUpdated, System.currentTimeMillis());
			update = intervalDays > 6;

			if (update) {
				this.forumsUpdating = true;

				AccountManager.this.notifyEvent(AccountEvent.FETCH_FORUMS_START);
				NetworkModule.getInstance().addToRequestQueue(new ForumListTask(new ForumsCallback(this)));
			}

			fetchForumsIfNecessary = update;
		}

		Log.i(TAG, "SupraDebug " + user.passport + " fetchForumsIfNecessary : " + fetchForumsIfNecessary);

		// Anonymous accounts have no user info to fetch.
		if (!user.isAnonymous()) {
			this.fetchUserInfo(user.passport);
		}
	}

	public final void loginCached(String userName) {
		// Reports a successful login for userName without contacting the server; an empty name
		// still ends in ACCOUNT_LOGIN_FAILED.
		startLoginTask(true, userName);
	}

	public final void fetchUserInfo(String passport) {
		final UserInfoRequest userInfo = new UserInfoRequest(passport);
		UserInfoFetcher userInfoFetcher = new UserInfoFetcher(new UserInfoCallback(this), userInfo);

		NetworkModule.getInstance().addToRequestQueue(userInfoFetcher);
	}

	@Override
	protected final void init() {
		Log.i(TAG, "onStartUp");
		this.passport = AppDatabase.getInstance().getCurrentPassport();
		Log.i(TAG, "SupraDebug onStartUp : " + this.passport);
		this.initCurrentUser();
	}

	@Override
	protected final void onTerminate() {
	}

	@Override
	protected final void onLowMemory() {
	}

	@Override
	protected final void onTrimMemory(int level) {
	}

	@Override
	protected final void onConfigurationChanged(Configuration newConfig) {
	}

}
