package com.sohu.club.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.club.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class UserInfoTest extends AccountTestCase {

	private static UserInfoActivity open(Intent intent) {
		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
		return profile;
	}

	private static void waitForNickname(UserInfoActivity profile, String nick) {
		TextView view = (TextView) profile.findViewById(R.id.nickname);
		waitFor(() -> nick.equals(view.getText().toString()));
	}

	private static void editNickname(UserInfoActivity profile, String nick) {
		profile.findViewById(R.id.edit_nick_name).performClick();
		((EditText) profile.findViewById(R.id.nick_name_editor)).setText(nick);
		profile.findViewById(R.id.edit_nick_name_confirm).performClick();
	}

	private static boolean serverGot(String action, String key, String value) {
		for (Map<String, String> request : server.received())
			if (action.equals(request.get("do")) && value.equals(request.get(key)))
				return true;
		return false;
	}

	@Test
	public void ownProfileLoadsAndTheNicknameEditReachesTheServer() {
		signIn("reader@club.example", "secret123");
		UserInfoActivity profile = open(new Intent());
		waitForNickname(profile, "Reader");
		editNickname(profile, "Roadie");
		waitFor(() -> serverGot("updateUserInfo", "nick", "Roadie"));
		waitForNickname(profile, "Roadie");
		waitFor(() -> profile.findViewById(R.id.pb_pushing).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, profile.findViewById(R.id.info_show_box).getVisibility());
	}

	@Test
	public void anotherUsersProfileCannotBeEdited() {
		signIn("reader@club.example", "secret123");
		UserInfoActivity profile = open(new Intent().putExtra("pass_port", "walker@club.example"));
		waitForNickname(profile, "Walker");
		assertEquals(View.GONE, profile.findViewById(R.id.log_out).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.edit_nick_name).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.info_edit_box).getVisibility());
	}

	@Test
	public void logOutClosesTheProfile() {
		signIn("reader@club.example", "secret123");
		UserInfoActivity profile = open(new Intent());
		profile.findViewById(R.id.log_out).performClick();
		assertTrue(profile.isFinishing());
		assertTrue(AccountManager.getInstance().getCurrentAccount().isAnonymous());
	}

	@Test
	public void aTokenExpiredAnswerLogsOut() {
		signIn("reader@club.example", "secret123");
		AccountManager.getInstance().getCurrentAccount().setToken("expired");
		UserInfoActivity profile = open(new Intent());
		editNickname(profile, "Roadie");
		waitFor(profile::isFinishing);
		assertTrue(AccountManager.getInstance().getCurrentAccount().isAnonymous());
	}
}
