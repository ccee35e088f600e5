/*
 * Maps the gender strings from the server reply and the accounts table to constants, with UNKNOW
 * as the fallback.
 */
package com.sohu.club.account;

public enum Gender {
	MALE("male"), FEMALE("female"), SECRET("secret"), UNKNOW("");

	public static Gender fromValue(String gender) {
		for (Gender g : Gender.values()) {
			if (g.value.equals(gender)) {
				return g;
			}
		}

		return UNKNOW;
	}

	public String value;

	private Gender(String value) {
		this.value = value;
	}
}
