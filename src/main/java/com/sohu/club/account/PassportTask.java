/*
 * Base for network requests made on behalf of one account, holding its passport and the time the
 * task was built. getAccount looks that passport up through AccountManager. getToken encrypts the
 * same creation-time string that getCreateTimeString returns.
 */
package com.sohu.club.account;

import com.sohu.club.request.BaseParamsRequest;

/**
 * 需要使用Account信息的网络请求
 * 
 */
public abstract class PassportTask extends BaseParamsRequest {

	public final String passport;
	private long createTime;

	public PassportTask(String passport) {
		this.passport = passport;
		// Captured once, in milliseconds; getToken and getCreateTimeString both read this value.
		this.createTime = System.currentTimeMillis();
	}

	public final long getCreateTime() {
		return createTime;
	}

	public final String getCreateTimeString() {
		return String.valueOf(createTime);
	}

	/**获取与当前任务绑定的Account*/
	public final Account getAccount() {

		return AccountManager.getInstance().getAccount(passport);
	}

	/**获取本次任务的令牌*/
	public final String getToken() {
		return getAccount().encryptForToken(String.valueOf(createTime));
	}

	@Override
	public String toString() {

		return String.format("%s\n  %s", super.toString(), passport);
	}

	private static final String TAG = PassportTask.class.getSimpleName();

}
