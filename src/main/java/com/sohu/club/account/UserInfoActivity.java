/*
 * Shows an account's profile: the avatar, the nickname and rows for title, score, elite and charm,
 * all read from AccountManager and redrawn when a user-info fetch completes. When the shown
 * passport belongs to the current account, the user can also log out, edit the nickname or change
 * the avatar. An avatar change runs a gallery pick or camera shot, then a crop into a private
 * file, then an upload; a nickname edit uploads directly. uploadTask allows one upload at a time
 * and is cleared when the request finishes.
 */
package com.sohu.club.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ui.NetworkImageViewPlus;
import com.sohu.club.R;
import com.sohu.club.activity.BaseActionBarActivity;
import com.sohu.club.network.NetworkModule;
import com.sohu.club.request.ResultCallback;
import com.sohu.club.request.TaskState;
import com.sohu.club.views.leftmenu.SimpleMenuItem;

import java.io.File;
import java.util.ArrayList;

public class UserInfoActivity extends BaseActionBarActivity implements
		DialogInterface.OnClickListener, View.OnClickListener,
		AccountListener, ResultCallback {

	/**
	 * Path of the cropped avatar image under the app's files directory. getAvatarUri makes
	 * sure its parent directory exists.
	 */
	private final static String AVATAR_PATH = "SohuClub/tmp/avator";

	/**
	 * Account being shown, taken from the pass_port extra or, when that is empty, the current
	 * account's passport.
	 */
	private String passport;

	private ListView userInfoList;
	private NetworkImageViewPlus avatarView;
	private TextView nicknameView;
	/**
	 * Rows for the info list; refreshUserInfo rebuilds them and UserInfoAdapter reads them
	 * directly.
	 */
	ArrayList<SimpleMenuItem> menuItems = new ArrayList<SimpleMenuItem>();

	/**
	 * Non-null while an upload is queued; both upload paths skip starting another until
	 * onStateChanged clears it.
	 */
	private UpdateProfileTask uploadTask;

	private EditText nickEditor;

	/**
	 * Only one of these is visible at a time, the plain nickname view or the nickname editor,
	 * switched by setEditMode.
	 */
	private ViewGroup infoShowBox;
	private ViewGroup infoEditBox;

	private ProgressBar progressBar;

	/**
	 * Builds the avatar file and its content Uri on the first call and reuses them afterwards. A
	 * directory at the file's path or a file at the parent's path is deleted first so the output
	 * can be written. The call also sets avatarPath, which the upload step relies on.
	 */
	private Uri getAvatarUri() {

		if (cropUri == null) {

			File avatarFile = new File(getFilesDir(), AVATAR_PATH);
			if (avatarFile.isDirectory()) {
				avatarFile.delete();
			}
			File avatarDir = avatarFile.getParentFile();
			if (avatarDir.isFile()) {
				avatarDir.delete();
			}
			if (!avatarDir.exists()) {
				avatarDir.mkdirs();
			}
			avatarPath = avatarFile;
			// The camera and crop screens get a content Uri; the upload reads the file itself.
			cropUri = FileProvider.getUriForFile(this, "com.sohu.club.files", avatarFile);
		}

		return cropUri;
	}

	/**
	 * Null until the first getAvatarUri call, which sets it together with avatarPath.
	 */
	private Uri cropUri;

	private File avatarPath;

	/**
	 * Asks a crop activity for a square PNG written to the avatar Uri, granting it read and write
	 * access to the Uris; the result returns as request 400. If starting it throws, a toast is
	 * shown instead.
	 */
	private void startCrop(Uri source) {

		Intent crop = new Intent("com.android.camera.action.CROP")
				.setDataAndType(source, "image/*").putExtra("crop", "true")
				.putExtra("aspectX", 1).putExtra("aspectY", 1)
				.putExtra("scale", true).putExtra("scaleUpIfNeeded", true)
				.putExtra(MediaStore.EXTRA_OUTPUT, getAvatarUri())
				.putExtra("outputFormat", Bitmap.CompressFormat.PNG)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		try {

			startActivityForResult(crop, 400);
		} catch (Exception e) {

			Toast.makeText(this, R.string.user_info_toast_can_not_crop,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	private void addMenuItem(String title) {

		// The adapter shows only the title, so the ids and icon are left at zero.
		SimpleMenuItem item = new SimpleMenuItem(0, 0);
		item.setTitleText(title);
		item.setIconResId(0);
		menuItems.add(item);

	}

	private void setEditMode(boolean enable) {

		if (enable) {
			infoShowBox.setVisibility(View.GONE);
			infoEditBox.setVisibility(View.VISIBLE);
			// The editor starts from the nickname currently shown.
			nickEditor.setText(nicknameView.getText());
		} else {
			infoEditBox.setVisibility(View.GONE);
			infoShowBox.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Redraws the header from the cached account, then clears the rows before re-adding them so
	 * repeated refreshes don't duplicate rows; a new adapter is set each time.
	 */
	private void refreshUserInfo() {

		Account account = AccountManager.getInstance().getAccount(
				passport);
		avatarView.setImageUrl(account.getAvatar(),
				getImageLoaderPlus());
		nicknameView.setText(account.getNickName());

		// 更新列表
		Account userInfo = AccountManager.getInstance().getAccount(
				passport);
		menuItems.clear();

		addMenuItem(getString(R.string.user_info_list_title, userInfo.getTitle()));
		addMenuItem(getString(R.string.user_info_list_score, userInfo.getScore()));
		addMenuItem(getString(R.string.user_info_list_elite, userInfo.getElite()));
		addMenuItem(getString(R.string.user_info_list_charms, userInfo.getCharm()));

		userInfoList.setAdapter(new UserInfoAdapter(this));
	}

	@Override
	public final void onAccountEvent(AccountEvent e) {

		switch (e) {

		// A logout anywhere in the app closes this screen.
		case ACCOUNT_LOGOUT:
			finish();
			break;
		case FETCH_USER_INFO_COMPLETE:

			refreshUserInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * Handles completion of either kind of upload. On success it leaves edit mode, shows the
	 * nickname that was sent and starts a fetch, whose completion event calls refreshUserInfo.
	 * Whether or not the upload succeeded, uploadTask is cleared so a new upload can start, and
	 * the progress bar is hidden.
	 */
	@Override
	public final boolean onStateChanged(TaskState taskState, Object sender) {

		UpdateUserInfoRequest request = (UpdateUserInfoRequest) sender;
		switch (taskState) {

		case FINISH:

			if (request.result.isSuccess()) {
				setEditMode(false);
				nicknameView.setText(request.nickName);
				AccountManager.getInstance().fetchUserInfo(passport);
				
				Toast.makeText(this,getString(R.string.user_info_editor_push_complete), Toast.LENGTH_SHORT).show();
			}

			uploadTask = null;
			progressBar.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * Chains the avatar steps by request code. 200 is a gallery pick and crops the picked image;
	 * 300 is a camera shot already written to the avatar file and crops that file; 400 is the
	 * finished crop and starts the upload. Cancelled results go to the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {

			case 200:

				startCrop(data.getData());

				break;

			case 300:

				startCrop(getAvatarUri());

				break;

			case 400:

				if (uploadTask == null) {
					progressBar.setVisibility(View.VISIBLE);
					UpdateUserInfoRequest request = new UpdateUserInfoRequest(
							passport);
					// The avatar upload also carries the nickname currently shown.
					request.nickName = nicknameView.getText().toString();
					// Called for its side effect: on first use it sets avatarPath, so the next
					// line has a file to read.
					getAvatarUri();
					request.avatarUri = Uri.fromFile(avatarPath);
					uploadTask = new UpdateProfileTask(this, request);
					NetworkModule.getInstance().addToRequestQueue(uploadTask);

				}

				break;
			default:

				super.onActivityResult(requestCode, resultCode, data);

				break;
			}

		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// The positive button is the gallery and the negative button is the camera, matching the
		// labels set in onClick(View).
		switch (which) {

		case DialogInterface.BUTTON_POSITIVE:
			pickFromGallery();
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			pickFromCamera();
			break;

		default:
			break;
		}
	}

	private void pickFromCamera() {

		// The camera writes straight into the avatar file, so it needs write permission on that
		// content Uri.
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getAvatarUri());
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		
		try {
			startActivityForResult(intent, 300);

		} catch (ActivityNotFoundException e) {

			Toast.makeText(this,
					R.string.user_info_toast_can_not_find_camera,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();

		}
	}

	private void pickFromGallery() {

		final Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("vnd.android.cursor.dir/image");
		try {

			startActivityForResult(intent, 200);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this,
					R.string.user_info_toast_can_not_find_gallery,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();

		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.avatar: {// 上传头像

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.user_info_change_avatar));
			builder.setPositiveButton(getString(R.string.user_info_avator_pick),
					this);
			builder.setNegativeButton(
					getString(R.string.user_info_avator_capture), this);
			AlertDialog dialog = builder.create();
			dialog.show();

		}

			break;

		case R.id.edit_nick_name: {// 修改用户名

			setEditMode(true);
		}
			break;

		case R.id.edit_nick_name_confirm: {// 提交用户名修改

			// Ignored while another upload is pending; the new nickname is trimmed before it is
			// sent.
			if (uploadTask == null) {
				progressBar.setVisibility(View.VISIBLE);
				UpdateUserInfoRequest request = new UpdateUserInfoRequest(
						passport);
				request.nickName = nickEditor.getText().toString().trim();

				uploadTask = new UpdateProfileTask(this, request);
				NetworkModule.getInstance().addToRequestQueue(uploadTask);

			}
		}
			break;
		case R.id.edit_nick_name_cancel: {// 取消用户名修改
			setEditMode(false);
		}
			break;
		case R.id.log_out: {
			AccountManager.getInstance().logout();
		}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When no passport is passed, the current account is shown.
		passport = getIntent().getStringExtra("pass_port");
		if (TextUtils.isEmpty(passport)) {
			passport = AccountManager.getInstance().getPassport();
		}

		setActionBtnBackEnable(true);
		setActionTitle(R.string.user_info_client_title);
		setContentView(R.layout.activity_user_info);
		userInfoList = (ListView) findViewById(R.id.user_info_list);

		avatarView = (NetworkImageViewPlus) findViewById(R.id.avatar);
		nicknameView = (TextView) findViewById(R.id.nickname);
		nickEditor = (EditText) findViewById(R.id.nick_name_editor);
		infoShowBox = (ViewGroup) findViewById(R.id.info_show_box);
		infoEditBox = (ViewGroup) findViewById(R.id.info_edit_box);
		progressBar = (ProgressBar) findViewById(R.id.pb_pushing);

		Account currentAccount = AccountManager.getInstance().getCurrentAccount();
		// Editing is offered only on the signed-in account's own profile; for any other account
		// the log-out and edit buttons are hidden and no click listeners are set, including on the
		// avatar.
		if (!currentAccount.getStoredPassport().equals(passport)) {

			findViewById(R.id.log_out).setVisibility(View.GONE);
			findViewById(R.id.edit_nick_name).setVisibility(View.GONE);

		} else {
			findViewById(R.id.log_out).setOnClickListener(this);
			findViewById(R.id.edit_nick_name).setOnClickListener(this);
			findViewById(R.id.edit_nick_name_confirm).setOnClickListener(this);
			findViewById(R.id.edit_nick_name_cancel).setOnClickListener(this);
			avatarView.setOnClickListener(this);

			avatarView.setDefaultImageResId(R.drawable.post_item_avator_def);
			setEditMode(false);
		}

		// Shows cached data at once; the fetch below brings fresh info, and its completion event
		// calls refreshUserInfo again while the activity is started.
		refreshUserInfo();
		// 获取最新的UserInfo
		AccountManager.getInstance().fetchUserInfo(passport);
	}

	@Override
	protected void onStart() {
		// Listening runs only from onStart to onStop, so logout and fetch events that arrive while
		// the activity is stopped are not seen.
		super.onStart();
		// 侦听登录状态
		AccountManager.getInstance().addListener(this);
	}

	@Override
	protected void onStop() {
		// 结束侦听登录状态
		AccountManager.getInstance().removeListener(this);

		super.onStop();
	}

	private static final String TAG = UserInfoActivity.class
			.getSimpleName();

}
