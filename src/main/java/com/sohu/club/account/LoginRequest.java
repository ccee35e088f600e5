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
		this.retryable = false;
	}

	/**
	 * Token and passport are read only on success, and errorDesc is always required in the
	 * response.
	 */
	@Override
	@SneakyThrows
	protected final void parseResponse(JSONObject data) {
		this.request.result.debugInfo += data;

		this.request.result.setCode(data.getInt("errorCode"));
		this.request.result.errorDesc = data.getString("errorDesc");

		if (this.request.result.isSuccess()) {
			JSONObject response = data.getJSONObject("res");
			this.request.passport = response.getString("pp");
			this.request.token = response.getString("token");
			this.request.pptoken = response.getString("pptoken");

		}
	}

	@Override
	protected final Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("passport", this.request.userName);
		params.put("password", this.request.password);
		params.put("gid", this.request.gid);
		params.put("sig", this.request.sig);

		return params;
	}

	/**
	 * The tokens are stored under the passport returned by the server, not the typed user name.
	 */
	@Override
	protected final void onRequestComplete() {
		if (this.request.result.isSuccess()) {
			AccountManager.getInstance();
			Account user = AccountManager.getAccount(this.request.passport);

			user.setToken(this.request.token);
			user.setPptoken(this.request.pptoken);
		}
	}
}
