/*
 * A GET passport task that asks for do=userShow with the passport; UserInfoFetcher parses its
 * reply.
 */
package com.sohu.club.account;

import java.util.HashMap;

import com.android.volley.Request;

public final class UserInfoRequest extends PassportTask {

	public UserInfoRequest(String passport) {
		super(passport);
	}

	@Override
	public final int getMethod() {
		return Request.Method.GET;
	}

	@Override
	protected final void fillParams(HashMap<String, String> map) {
		map.put("do", "userShow");
		map.put("passport", passport);
	}
}
