/*
 * Runnable that calls startCountdown on its registration fragment each time it runs.
 */
package com.sohu.club.account;

final class CountdownRunnable implements Runnable {
	final RegisterByPhoneFragment owner;

	CountdownRunnable(RegisterByPhoneFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.startCountdown();
	}
}
