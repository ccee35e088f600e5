/*
 * Represents one forum account. Its profile fields live in memory, and every profile setter marks
 * the record MODIFIED. persist() copies the accounts-table row whose pass_port equals the passport
 * into those fields, and write() puts them back. Per-passport UserPreferences hold the passport,
 * type, token, pp_token and sig strings. load() builds the instance, treating an empty or
 * ANONYMOUS passport as the anonymous account, and saves it at once; the login signature and token
 * encryption both read from those preferences.
 */
package com.sohu.club.account;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sohu.club.cache.AppDatabase;
import com.sohu.club.cache.CursorUtils;
import com.sohu.club.model.PersistentRecord;
import com.sohu.club.model.SaveState;
import com.sohu.club.util.AesEncryptor;
import com.sohu.club.util.HashUtil;

import java.io.IOException;
import java.util.HashMap;

public class Account extends PersistentRecord {
	private static final String TAG = Account.class.getSimpleName();

	/**
	 * Equals "ANONYMOUS", the enum constant's name, and serves as both the passport and the stored
	 * type of the anonymous account.
	 */
	public static final String ANONYMOUS_PASSPORT = AccountType.ANONYMOUS.name();

	public final String passport;

	public final AccountType type;
	private String nickName;

	private Gender gender;

	private String title;
	private String avatar;

	private String lastLogin;
	private String province;

	/**
	 * Numeric profile fields stay at -1 until persist() or a setter fills them, and write() stores
	 * -1 as it is.
	 */
	private int score = -1;
	private int grade = -1;
	private int charm = -1;
	private int elite = -1;
	private int art = -1;
	private int lineTime = -1;

	private int loginNum = -1;
	private int messageTotal = -1;
	private int friendsTotal = -1;
	private int followersTotal = -1;

	private long regDate = -1;

	private String description;

	/**
	 * Result of the last login attempt, held only in memory: write() does not store it and
	 * setLoginInfo leaves state alone.
	 */
	private AccountResult loginInfo;

	private Account() {
		this.passport = AccountType.ANONYMOUS.name();
		type = AccountType.ANONYMOUS;
		this.gender = Gender.UNKNOW;
		// Both constructors call this, so the preferences of this passport hold its passport and
		// type before anything reads them.
		persistIdentity();
	}

	private Account(String userName) {
		this.passport = userName;
		type = AccountType.NORMAL;
		this.gender = Gender.UNKNOW;
		persistIdentity();
	}

	public static Account load(String userName) {
		// Null, empty or "ANONYMOUS" all give the anonymous account; any other string becomes a
		// NORMAL account with that passport.
		Account user = !AccountManager.isValidPassport(userName) ? new Account() : new Account(userName);
		try {
			user.forceSave();
		} catch (IOException e) {
			// A failed save leaves the account usable but marked DIRTY instead of passing the
			// exception to the caller.
			user.state = SaveState.DIRTY;
			e.printStackTrace();
		}

		return user;
	}

	public final void setToken(String token) {
		UserPreferences.forPassport(passport).putString("token", token);
	}

	public final void setPptoken(String pptoken) {
		UserPreferences.forPassport(passport).putString("pp_token", pptoken);
	}

	/**
	 * Reads a per-passport preference and writes back a replacement for an empty value: sig gets a
	 * freshly built signature, token and pp_token get "", and any other key keeps the empty string
	 * it already had.
	 */
	private String getCached(String key) {
		String value = UserPreferences.forPassport(passport).getString(key, "");
		if (TextUtils.isEmpty(value)) {
			if ("sig".equals(key)) {
				value = this.buildSignature();
			} else if ("token".equals(key)) {
				value = "";
			} else if ("pp_token".equals(key)) {
				value = "";
			}

			UserPreferences.forPassport(passport).putString(key, value);
		}

		return value;
	}

	/**
	 * Writes passport and type to preferences only when the stored value differs. A missing entry
	 * is stored with the current value by getString itself.
	 */
	private void persistIdentity() {
		String cache = UserPreferences.forPassport(passport).getString("passport", passport);
		if (!passport.equals(cache)) {
			UserPreferences.forPassport(passport).putString("passport", passport);
		}

		cache = UserPreferences.forPassport(passport).getString("type", type.name());
		if (!type.name().equals(cache)) {
			UserPreferences.forPassport(passport).putString("type", type.name());
		}
	}

	/**
	 * Hashes the stored passport followed by the database version, gid and device id, so the
	 * signature changes whenever any of the four does; for example, passport "ab" and version "1"
	 * start the hashed text with "ab1".
	 */
	private String buildSignature() {
		String userName = this.getCached("passport");
		final AppDatabase database = AppDatabase.getInstance();
		final String version = database.getVersion();
		final String gid = database.getGid();
		final String device = database.getDeviceId();
		String sigContent = userName + version + gid + device;

		return HashUtil.hash(sigContent);
	}

	public final UserPreferences getPreferences() {
		return UserPreferences.forPassport(passport);
	}

	/**
	 * Builds a new signature on every call instead of reading the cached sig entry.
	 */
	public final String getSignature() {
		return this.buildSignature();
	}

	public final String getStoredPassport() {
		return this.getCached("passport");
	}

	/**
	 * Returns "" for the anonymous account or when no token is stored; otherwise it passes the
	 * token, password and passport to AesEncryptor.encryptAes.
	 */
	public final String encryptForToken(String password) {
		String encoded = "";
		if (!this.isAnonymous()) {
			String token = this.getCached("token");
			if (!TextUtils.isEmpty(token)) {
				encoded = AesEncryptor.encryptAes(token, password, passport);
			}
		}
		return encoded;
	}

	@Override
	public boolean equals(Object obj) {
		// Two accounts are equal when their passports match, whatever their profile fields hold.
		return obj instanceof Account && passport.equals(((Account) obj).passport);
	}

	public final boolean isAnonymous() {
		boolean anonymous;
		switch (type) {
		case ANONYMOUS: {
			anonymous = true;
		}
			break;

		case NORMAL:
		default: {
			anonymous = false;
			break;
		}
		}
		return anonymous;
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public final Cursor queryAccountRow() {
		// sqlEscapeString quotes the passport and doubles any inner quote, so ab'c becomes 'ab''c'
		// and the filter stays one string literal.
		String where = String.format("%s = %s", "pass_port", DatabaseUtils.sqlEscapeString(passport));
		return AppDatabase.getInstance().getDatabase().query("accounts", null, where, null, null, null, null);
	}

	// reads the stored row of this passport into the fields
	@Override
	protected final void persist() {
		String where = String.format("%s = %s", "pass_port", DatabaseUtils.sqlEscapeString(passport));
		SQLiteDatabase db = AppDatabase.getInstance().getDatabase();
		Cursor cursor = db.query("accounts", null, where, null, null, null, null);

		// Fields are set only if CursorUtils.isValid accepts the cursor after the move to the
		// first row; otherwise they keep their current values. Because the setters run, a load
		// also marks the record MODIFIED.
		cursor.moveToFirst();
		if (CursorUtils.isValid(cursor)) {
			// These column names must match the ones write() uses, including nike_name and
			// LOGIN_COUNT exactly as spelled.
			this.setNickName(CursorUtils.getString(cursor, "nike_name"));

			this.setTitle(CursorUtils.getString(cursor, "title"));
			this.setDescription(CursorUtils.getString(cursor, "description"));
			this.setLastLogin(CursorUtils.getString(cursor, "last_login"));

			this.setAvatar(CursorUtils.getString(cursor, "avatar"));

			this.setGender(CursorUtils.getString(cursor, "gender"));
			this.setScore(CursorUtils.getInt(cursor, "score"));
			this.setGrade(CursorUtils.getInt(cursor, "grade"));
			this.setCharm(CursorUtils.getInt(cursor, "charm"));
			this.setElite(CursorUtils.getInt(cursor, "elite"));
			this.setArt(CursorUtils.getInt(cursor, "art"));
			this.setLineTime(CursorUtils.getInt(cursor, "line_time"));
			this.setLoginNum(CursorUtils.getInt(cursor, "LOGIN_COUNT"));
			this.setProvince(CursorUtils.getString(cursor, "province"));
			this.setMessageTotal(CursorUtils.getInt(cursor, "message_total"));
			this.setFriendsTotal(CursorUtils.getInt(cursor, "friends_total"));
			this.setFollowersTotal(CursorUtils.getInt(cursor, "followers_total"));
			this.setRegDate(CursorUtils.getLong(cursor, "reg_date"));
		}

		cursor.close();
	}

	@Override
	public String toString() {
		return String.format("User: passport = %s,  type = %s", passport, type.name());
	}

	// stores the fields in the accounts table
	@Override
	protected final void write() {
		String where = String.format("%s = %s", "pass_port", DatabaseUtils.sqlEscapeString(passport));
		SQLiteDatabase db = AppDatabase.getInstance().getDatabase();

		HashMap<String, String> stringMap = new HashMap<String, String>();
		stringMap.put("pass_port", passport);
		stringMap.put("nike_name", nickName);

		// UNKNOW is stored as "", and setGender maps "" back to UNKNOW when persist() reads it, so
		// gender survives the round trip.
		stringMap.put("gender", gender.value);
		stringMap.put("title", title);
		stringMap.put("description", description);
		stringMap.put("avatar", avatar);
		stringMap.put("last_login", lastLogin);
		stringMap.put("province", province);

		HashMap<String, Integer> integerMap = new HashMap<String, Integer>();
		integerMap.put("score", score);
		integerMap.put("grade", grade);
		integerMap.put("charm", charm);
		integerMap.put("elite", elite);
		integerMap.put("art", art);
		integerMap.put("line_time", lineTime);
		integerMap.put("LOGIN_COUNT", loginNum);
		integerMap.put("message_total", messageTotal);
		integerMap.put("friends_total", friendsTotal);
		integerMap.put("followers_total", followersTotal);

		HashMap<String, Long> longMap = new HashMap<String, Long>();
		longMap.put("reg_date", regDate);

		ContentValues values = new ContentValues();

		putStrings(values, stringMap);
		putInts(values, integerMap);
		putLongs(values, longMap);

		// The row is chosen with the same pass_port filter that persist() uses.
		CursorUtils.updateOrInsert(db, "accounts", values, where);
	}

	public final void setNickName(String nickName) {
		// Each setter marks the record MODIFIED even when the new value equals the old one.
		this.state = SaveState.MODIFIED;
		this.nickName = nickName;
	}

	public final String getNickName() {
		return this.nickName;
	}

	public final void setTitle(String title) {
		this.state = SaveState.MODIFIED;
		this.title = title;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setAvatar(String avatar) {
		this.state = SaveState.MODIFIED;
		this.avatar = avatar;
	}

	public final String getAvatar() {
		return this.avatar;
	}

	public final void setScore(int score) {
		this.state = SaveState.MODIFIED;
		this.score = score;
	}

	public final int getScore() {
		return this.score;
	}

	public final void setGrade(int grade) {
		this.state = SaveState.MODIFIED;
		this.grade = grade;
	}

	public final void setCharm(int charm) {
		this.state = SaveState.MODIFIED;
		this.charm = charm;
	}

	public final int getCharm() {
		return this.charm;
	}

	public final void setElite(int elite) {
		this.state = SaveState.MODIFIED;
		this.elite = elite;
	}

	public final int getElite() {
		return this.elite;
	}

	public final void setArt(int art) {
		this.state = SaveState.MODIFIED;
		this.art = art;
	}

	public final void setLineTime(int lineTime) {
		this.state = SaveState.MODIFIED;
		this.lineTime = lineTime;
	}

	public final void setLoginNum(int loginNum) {
		this.state = SaveState.MODIFIED;
		this.loginNum = loginNum;
	}

	public final void setLastLogin(String lastLogin) {
		this.state = SaveState.MODIFIED;
		this.lastLogin = lastLogin;
	}

	public final void setRegDate(long regDate) {
		this.state = SaveState.MODIFIED;
		this.regDate = regDate;
	}

	public final void setProvince(String province) {
		this.state = SaveState.MODIFIED;
		this.province = province;
	}

	public final void setMessageTotal(int messageTotal) {
		this.state = SaveState.MODIFIED;
		this.messageTotal = messageTotal;
	}

	public final void setFriendsTotal(int friendsTotal) {
		this.state = SaveState.MODIFIED;
		this.friendsTotal = friendsTotal;
	}

	public final void setFollowersTotal(int followersTotal) {
		this.state = SaveState.MODIFIED;
		this.followersTotal = followersTotal;
	}

	public final void setDescription(String description) {
		this.state = SaveState.MODIFIED;
		this.description = description;
	}

	/**
	 * Unlike the profile setters, this leaves state unchanged, since the login result is not part
	 * of the stored row.
	 */
	public final void setLoginInfo(AccountResult result) {
		this.loginInfo = result;
	}

	public final AccountResult getLoginInfo() {
		return this.loginInfo;
	}

	public final void setGender(String gender) {
		// Unrecognised or null strings become UNKNOW; for example, "Male" does not match "male".
		Gender genderEnum = Gender.fromValue(gender);
		this.state = SaveState.MODIFIED;
		this.gender = genderEnum;
	}
}
