/*
 * Distinguishes signed-in accounts from the anonymous one, whose constant name doubles as its
 * passport.
 */
package com.sohu.club.account;

public enum AccountType {
	NORMAL, ANONYMOUS
}
