/*
 * Drives sign-in through the UI under Robolectric. One test follows the main screen's sign-in
 * button into LoginActivity, submits credentials, and checks both the stored account and the
 * nickname shown back on the main screen. The other submits a rejected password. It then checks
 * the toast, that the screen stays open and that the account remains anonymous.
 */
package com.sohu.club.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.club.R;
import com.sohu.club.activity.SohuClubActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AccountTestCase {

	@Test
	public void signInFromTheMainScreenShowsTheUser() {
		SohuClubActivity main = Robolectric.buildActivity(SohuClubActivity.class).setup().get();
		main.findViewById(R.id.login_sohu).performClick();
		// The click only records an intent, so the test builds LoginActivity itself from that same
		// intent.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		((EditText) login.findViewById(R.id.et_passport)).setText("reader@club.example");
		((EditText) login.findViewById(R.id.et_password)).setText("secret123");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);

		assertEquals("reader@club.example", AccountManager.getInstance().getCurrentAccount().passport);
		TextView nickname = (TextView) main.findViewById(R.id.nickname);
		// The nickname appears only after sign-in completes, so it is polled rather than read
		// once.
		waitFor(() -> "Reader".equals(nickname.getText().toString()));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() {
		LoginActivity login = typeSignIn("reader@club.example", "wrong");
		String expected = login.getString(R.string.account_toast_login_failed_with_desc, "wrong password");
		waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertTrue(AccountManager.getInstance().getCurrentAccount().isAnonymous());
	}
}
