/*
 * Exercises the registration screen's two pager pages, phone at position 0 and mail at position 1,
 * through their views. page() builds the activity once per test and reuses it, so screen and
 * register stay pointed at the same activity. The later pause and resume calls therefore act on
 * the page the test typed into. The phone tests go through requestCode, then either read the code
 * back from server or watch the countdown and the main looper to see the button lock and unlock.
 */
package com.sohu.club.account;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sohu.club.R;
import com.sohu.club.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RegisterTest extends AccountTestCase {

	private ActivityController<RegisterActivity> screen;
	private RegisterActivity register;

	private View page(int position) {
		// The controller is created only on the first call, so a second page() call in the same
		// test switches tabs in the existing activity instead of building a new one.
		screen = screen != null ? screen : Robolectric.buildActivity(RegisterActivity.class).setup();
		register = screen.get();
		register.findViewById(position == 0 ? R.id.tab_register_phone : R.id.tab_register_mail).performClick();
		// Idling the main looper lets any work posted by the tab click run before the fragment is
		// looked up.
		shadowOf(getMainLooper()).idle();
		// The tag follows the "android:switcher:<pager id>:<position>" form that the support
		// FragmentPagerAdapter gives its page fragments.
		return register.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.register_pager + ":" + position).getView();
	}

	private static void type(View page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	/** Types the phone number and taps the button that asks for its code. */
	private static Button requestCode(View page, String phone) {
		type(page, R.id.et_phone_number, phone);
		Button code = (Button) page.findViewById(R.id.btn_get_verify_code);
		code.performClick();
		return code;
	}

	@Test
	public void registerByMailSignsIn() {
		View page = page(1);
		type(page, R.id.et_user_name, "newbie");
		type(page, R.id.et_password, "pw12345");
		page.findViewById(R.id.btn_register_by_mail).performClick();
		assertEquals(register.getString(R.string.register_toast_check_agreement), ShadowToast.getTextOfLatestToast());

		((CheckBox) page.findViewById(R.id.chk_agree)).setChecked(true);
		page.findViewById(R.id.btn_register_by_mail).performClick();
		waitFor(register::isFinishing);
		assertEquals("newbie@club.example", AccountManager.getInstance().getCurrentAccount().passport);
	}

	@Test
	public void registerByPhoneWithTheCaptchaSignsIn() {
		View page = page(0);
		String phone = "13800001234";
		Button code = requestCode(page, phone);
		assertFalse(code.isClickable());
		// Right after the tap the button is locked and its text shows the countdown's starting
		// value of 60.
		assertEquals(register.getString(R.string.register_verify_btn_delay, 60), code.getText().toString());
		waitFor(() -> server.captcha(phone) != null);

		type(page, R.id.et_verify_code, server.captcha(phone));
		type(page, R.id.et_password, "pw12345");
		((CheckBox) page.findViewById(R.id.chk_agree)).setChecked(true);
		page.findViewById(R.id.btn_register).performClick();
		waitFor(register::isFinishing);
		assertEquals(phone, AccountManager.getInstance().getCurrentAccount().passport);
	}

	@Test
	public void aRefusedCaptchaUnlocksTheCodeButton() {
		View page = page(0);
		// A sixteen-digit number is expected to be refused. Once countdown reaches 0 the button is
		// still locked, and only one more second of main-looper time unlocks it and restores the
		// label.
		Button code = requestCode(page, "1234567890123456");
		RegisterByPhoneFragment fragment = (RegisterByPhoneFragment) register.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.register_pager + ":0");
		waitFor(() -> fragment.countdown == 0);
		assertFalse(code.isClickable());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(code.isClickable());
		assertTrue(page.findViewById(R.id.et_phone_number).isEnabled());
		assertEquals(register.getString(R.string.register_phone_get_verify_code), code.getText().toString());
	}

	@Test
	public void leavingDuringTheCountdownUnlocksTheCodeButtonOnReturn() {
		View page = page(0);
		Button code = requestCode(page, "13800001234");
		// Pausing and then advancing the looper by a second simulates leaving mid-countdown; on
		// resume both the button and the phone field must be usable again.
		screen.pause();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		screen.resume();
		assertTrue(code.isClickable());
		assertTrue(page.findViewById(R.id.et_phone_number).isEnabled());
	}
}
