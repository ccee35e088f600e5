/*
 * Parses the userShow reply into the Account of the request's passport, calling one setter per
 * field, and then calls flush() on that account. The error code and message are stored in the
 * request's result, which UserInfoCallback reads when the task finishes. A failed flush replaces
 * them with its own code and message.
 */
package com.sohu.club.account;

import java.io.IOException;

import lombok.SneakyThrows;

import org.json.JSONObject;

import com.sohu.club.request.BaseLoader;
import com.sohu.club.request.ResultCallback;

public class UserInfoFetcher extends BaseLoader<UserInfoRequest> {
	private static final String TAG = UserInfoFetcher.class.getSimpleName();

	public UserInfoFetcher(ResultCallback<UserInfoRequest> callback, UserInfoRequest args) {
		super(callback, args);

		showLoading = false;
	}

	@Override
	protected final void onSuccess() {
	}

	@Override
	@SneakyThrows
	protected final void parseResponse(JSONObject result) {
		this.model.result.setCode(result.getInt("errorCode"));

		// errorDesc is read with getString only on failure, so a failure reply without it throws
		// JSONException, which @SneakyThrows rethrows unchecked.
		if (!this.model.result.isSuccess()) {
			this.model.result.message = result.getString("errorDesc");
		}

		this.model.result.log += result;

		JSONObject data = result.getJSONObject("data");
		Account user = this.model.getAccount();

		user.setNickName(data.getString("nick"));

		user.setGender(data.getString("gender"));
		user.setDescription(data.getString("description"));
		// Several counts arrive as JSON strings and are parsed, so "12" becomes 12; a non-numeric
		// string throws NumberFormatException and stops parsing before flush.
		user.setScore(Integer.valueOf(data.getString("score")));
		user.setGrade(Integer.valueOf(data.getString("grade")));

		user.setCharm(data.getInt("charm"));

		user.setElite(Integer.valueOf(data.getString("elite")));
		user.setArt(Integer.valueOf(data.getString("art")));
		user.setTitle(data.getString("title"));
		user.setLineTime(Integer.valueOf(data.getString("linetime")));
		user.setLoginNum(Integer.valueOf(data.getString("loginnum")));
		user.setLastLogin(data.getString("lastlogin"));
		user.setRegDate(data.getLong("regdate"));
		user.setProvince(data.getString("province"));
		user.setMessageTotal(data.getInt("message_total"));
		user.setFriendsTotal(data.getInt("friends_total"));
		user.setFollowersTotal(data.getInt("followers_total"));
		user.setAvatar(data.getString("avatar"));

		try {
			user.flush();
		} catch (IOException e) {
			// The code becomes -6 and the message "flush user error", so the callback shows a
			// failure even though the server answered.
			this.model.result.setCode(-6);
			this.model.result.message = "flush user error";
			this.model.result.exception = e;

			this.model.result.log += "error on flush";
			e.printStackTrace();
		}
	}
}
