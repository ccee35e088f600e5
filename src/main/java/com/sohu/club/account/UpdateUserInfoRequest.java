/*
 * A POST passport task whose fillParams adds only do=updateUserInfo, alongside public nick name
 * and avatar fields.
 */
package com.sohu.club.account;

import android.net.Uri;

import com.android.volley.Request;

import java.util.HashMap;

public final class UpdateUserInfoRequest extends PassportTask {
	public String nickName;
	public Uri avatarUri;

	public UpdateUserInfoRequest(String userName) {
		super(userName);
	}

	@Override
	public final int getMethod() {
		return Request.Method.POST;
	}

	@Override
	protected final void fillParams(HashMap<String, String> map) {
		map.put("do", "updateUserInfo");
	}

}
