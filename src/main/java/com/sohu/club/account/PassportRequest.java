/*
 * Describes the loadable user resource for one account: the path segment "user" with a passport
 * query parameter. load() reads the Account for that passport through Account.load. An empty or
 * null passport is replaced by the name of the ANONYMOUS account type, so passport is never null.
 */
package com.sohu.club.account;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import com.sohu.club.model.LoadableUri;
import com.sohu.club.model.UniqueItem;
import com.sohu.club.model.UriKey;

public class PassportRequest extends LoadableUri<Account> {

	public final String passport;

	public PassportRequest(String passport) {

		if (TextUtils.isEmpty(passport)) {

			this.passport = AccountType.ANONYMOUS.name();
		} else {

			this.passport = passport;
		}
	}

	@Override
	protected final ArrayList<String> getPathSegments() {
		ArrayList<String> paths = new ArrayList<String>();
		paths.add("user");
		return paths;
	}

	@Override
	protected final HashMap<String, String> getQueryParams() {
		HashMap<String, String> q = new HashMap<String, String>();
		q.put("passport", passport);

		return q;
	}

	@Override
	public final Account load() {

		return Account.load(passport);
	}

	@Override
	public boolean equals(Object obj) {

		// Equal when the superclass says so, or when the other object is also a PassportRequest
		// with the same passport string; because the field is never null, equals on it cannot
		// fail.
		if (super.equals(obj))
			return true;
		if (obj instanceof PassportRequest) {
			PassportRequest uri = (PassportRequest) obj;
			return this.passport.equals(uri.passport);
		}
		return false;
	}

	private static final String TAG = PassportRequest.class
			.getSimpleName();

}
