package com.sohu.club.account;

/**
 * Runnable that starts the owner fragment's countdown when it runs.
 */
final class ActivityResultRunnable implements Runnable {
	final RegisterByPhoneFragment owner;

	ActivityResultRunnable(RegisterByPhoneFragment paramRegisterByPhoneFragment) {
		this.owner = paramRegisterByPhoneFragment;
	}

	@Override
	public final void run() {
		this.owner.startCountdown();
	}
}
