/*
 * Sends the hashed login arguments held in an AccountResult and fills the same object from the
 * reply. It reads the passport and both tokens only when errorCode reports success. onSuccess then
 * saves the two tokens in the preferences of the passport the server returned.
 */
package com.sohu.club.account;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

import com.sohu.club.request.BaseLoader;
import com.sohu.club.request.ResultCallback;

public class LoginRequest extends BaseLoader<AccountResult> {
	private static final String TAG = LoginRequest.class.getSimpleName();

	public LoginRequest(ResultCallback<AccountResult> callback, AccountResult result) {
		super(callback, result);
		showLoading = false;
	}

	@Override
	@SneakyThrows
	protected final void parseResponse(JSONObject data) {
		// The raw reply is appended to the result log whatever the outcome.
		this.model.result.log += data;

		this.model.result.setCode(data.getInt("errorCode"));
		this.model.result.message = data.optString("errorDesc");

		if (this.model.result.isSuccess()) {
			JSONObject response = data.getJSONObject("res");
			this.model.passport = response.getString("pp");
			this.model.token = response.getString("token");
			this.model.pptoken = response.getString("pptoken");

		}
	}

	@Override
	protected final Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("passport", this.model.userName);
		params.put("password", this.model.password);
		params.put("gid", this.model.gid);
		params.put("sig", this.model.sig);

		return params;
	}

	@Override
	protected final void onSuccess() {
		if (this.model.result.isSuccess()) {
			AccountManager.getInstance();
			// Uses the server's pp value, which LoginCallback also hands to the login task as the
			// new current passport.
			Account user = AccountManager.getAccount(this.model.passport);

			user.setToken(this.model.token);
			user.setPptoken(this.model.pptoken);
		}
	}
}
