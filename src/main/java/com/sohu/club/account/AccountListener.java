/*
 * Receives each AccountEvent that AccountManager.notifyEvent sends.
 */
package com.sohu.club.account;

public interface AccountListener {
	void onAccountEvent(AccountEvent event);
}
