/*
 * Covers the profile screen, both for the signed-in user and for someone else. Each test signs in
 * first, then opens UserInfoActivity with or without a pass_port extra, and usually waits for the
 * nickname from the server to appear. serverGot scans the requests the server recorded to prove an
 * edit was sent. The avatar test plays the part of the camera and crop apps by answering their
 * started intents with RESULT_OK.
 */
package com.sohu.club.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.club.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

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

	/**
	 * Matches a recorded request whose do field equals action and whose key field equals value. A
	 * request lacking either field simply does not match, because equals is called on the non-null
	 * arguments.
	 */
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
		// Once the progress bar is gone the push has finished, and the display box should be shown
		// again.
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
	public void theAvatarFromTheCameraIsCroppedAndUploaded() throws Exception {
		signIn("reader@club.example", "secret123");
		UserInfoActivity profile = open(new Intent());
		waitForNickname(profile, "Reader");
		// Tapping the avatar opens a dialog, and its negative button is the choice that leads to a
		// camera capture intent here.
		profile.findViewById(R.id.avatar).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> shadowOf(profile).peekNextStartedActivityForResult() != null);
		Intent capture = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
		// The capture result is delivered with null data, so the image must already sit at this
		// path under the files directory; an 8x8 PNG is written there before the result is sent.
		try (OutputStream out = new FileOutputStream(new File(profile.getFilesDir(), "SohuClub/tmp/avator"))) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(profile).receiveResult(capture, Activity.RESULT_OK, null);
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
		// The upload counts only if an updateUserInfo request carries a file value above 0. A
		// request without file defaults to "0" and fails the check.
		waitFor(() -> server.received().stream().anyMatch(r -> "updateUserInfo".equals(r.get("do"))
				&& Integer.parseInt(r.getOrDefault("file", "0")) > 0));
	}
}
