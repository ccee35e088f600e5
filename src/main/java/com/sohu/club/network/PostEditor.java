/*
 * Binds a ThreadDraft from CacheManager to the fields a PostView supplies. loadDraft fills the
 * title, HTML content and both tips from a draft, using a new random id when none is given.
 * flushDraft copies the fields back and writes the draft. submit checks login and the title,
 * content and image limits, builds a ThreadPost, starts DraftPosterService with the draft id and
 * passport, then loads a fresh draft. Images arrive through onActivityResult into a list cached
 * from the draft, and emoticons are inserted as image spans.
 */
package com.sohu.club.network;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.cache.plus.ImageLoader;
import com.sohu.club.R;
import com.sohu.club.account.Account;
import com.sohu.club.account.AccountManager;
import com.sohu.club.account.LoginActivity;
import com.sohu.club.imagepicker.IntentAction;
import com.sohu.club.model.DraftUri;
import com.sohu.club.model.PackageRecord;
import com.sohu.club.model.PostKey;
import com.sohu.club.model.ThreadDraft;
import com.sohu.club.model.ThreadPost;
import com.sohu.club.service.DraftPosterService;
import com.sohu.club.util.MediaPicker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class PostEditor {
	private static final String TAG = PostEditor.class.getSimpleName();

	private final Activity activity;
	private ThreadDraft draft;
	private final PostView view;
	private HtmlImageGetter contentHelper;
	private ArrayList<String> imagePaths;

	/**
	 * view must not be null. The HTML image getter is created only when the view has a content
	 * field.
	 */
	public PostEditor(Activity activity, PostView view, ImageLoader loader) {
		if (activity == null || view == null) {
			throw new IllegalArgumentException("activity or monitor can not be null");
		}
		this.activity = activity;
		this.view = view;
		if (this.view != null && this.view.getUiContentView() != null) {
			contentHelper = new HtmlImageGetter(this.view.getUiContentView(), activity, loader);
		}
	}

	/**
	 * A null or empty html clears the view; img tags are resolved through getter.
	 */
	public static void setHtmlText(HtmlImageGetter getter, TextView v, String html) {
		if (v != null) {
			if (TextUtils.isEmpty(html)) {
				html = "";
			}
			v.setText(Html.fromHtml(html, getter, null));
			v.invalidate();
			v.requestLayout();
		}
	}

	// at most 20 images per post
	private static boolean isOverImageLimit(int count) {
		// Example: 21 is over the limit, 20 is not.
		return count > 20;
	}

	private void refreshViews() {
		updateImgCountTip();
		if (view != null) {
			view.onImagesChanged();
		}
	}

	/**
	 * Reuses the post cached under the draft id with -1 as the second key part and fills it from
	 * the current account and the draft. Each non-empty image path is appended to the content as
	 * its own paragraph holding an img tag. Post time is in seconds. A failed flush is only
	 * printed, and the post is still returned.
	 */
	private ThreadPost buildPost() {
		Account account = AccountManager.getInstance().getCurrentAccount();
		ThreadPost post = CacheManager.getInstance().get(new PostKey(draft.draftId, -1));
		post.setAvatar(account.getAvatar());
		String content = draft.getContent();
		ArrayList<String> list = draft.getImageList();
		for (String path : list) {
			if (!TextUtils.isEmpty(path))
				content += String.format("<p><img src='%s' /></p>", path);
		}
		post.setContent(content);
		post.setPostTime(System.currentTimeMillis() / 1000L);
		post.setNickName(account.getNickName());
		try {
			post.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return post;
	}

	private void updateRefTip() {
		if (view != null) {
			TextView ref = view.getUiRefTip();
			if (ref != null) {
				int floor = draft.getRefFloor();
				// Floor 0 means no quote: the tip is blanked and hidden. Any other value is shown
				// through the post_tip string.
				boolean noRef = floor == 0;
				String text = noRef ? "" : activity.getString(R.string.post_tip, floor);
				ref.setText(text);
				ref.setVisibility(noRef ? View.GONE : View.VISIBLE);
			}
		}
	}

	private void updateImgCountTip() {
		if (view != null) {
			TextView tImgCount = view.getUiImgCountTip();
			if (tImgCount != null) {
				ArrayList<String> paths = getImagePaths();
				int count = paths.size();
				if (count <= 0) {
					tImgCount.setText("");
					tImgCount.setVisibility(View.GONE);
				} else {
					int tipColor;
					String text = activity.getString(R.string.thread_editor_tip_count_toatl, count);
					// Example: 23 images gives the total, the limit of 20 and a need-to-delete
					// count of 3, in red; 12 images shows only the first two parts, in grey.
					text = String.format("%s, %s", text, activity.getString(R.string.thread_editor_tip_count_at_all, 20));
					if (isOverImageLimit(count)) {
						text = String.format("%s, %s", text, activity.getString(R.string.thread_editor_tip_count_need_del, count - 20));
						tipColor = Color.RED;
					} else {
						tipColor = 0xFF888888;
					}
					tImgCount.setText(text);
					tImgCount.setTextColor(tipColor);
					tImgCount.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public final void reset() {
		// An empty id makes loadDraft start a new draft under a random UUID.
		loadDraft("");
	}

	public final void loadDraft(String draftId) {
		// Cleared so getImagePaths reloads the list from the newly loaded draft.
		imagePaths = null;
		if (TextUtils.isEmpty(draftId)) {
			draftId = UUID.randomUUID().toString();
		}
		draft = CacheManager.getInstance().get(new DraftUri(draftId));
		view.onDraftLoaded();
		if (view != null) {
			TextView tTitle = view.getUiTitleView();
			if (tTitle != null) {
				String text = draft.getTitle();
				tTitle.setText(text);
			}
		}
		if (view != null) {
			setHtmlText(contentHelper, view.getUiContentView(), draft.getContent());
		}
		updateRefTip();
		updateImgCountTip();
		refreshViews();
	}

	public final ArrayList<String> getImagePaths() {
		if (imagePaths == null) {
			// Taken from the draft once; later edits go to this cached list, which flushDraft
			// writes back to the draft.
			imagePaths = draft.getImageList();
		}
		return imagePaths;
	}

	public final void removeImage(int index) {
		getImagePaths().remove(index);
		refreshViews();
	}

	public final void setTitle(String title) {
		draft.setThreadId(title);
	}

	public final void openGallery() {
		MediaPicker.openGallery(activity);
	}

	public final void setContent(String text) {
		draft.setForumId(text);
	}

	public final void setRefCount(int num) {
		// 0 clears the quoted floor and hides the tip.
		draft.setRefFloor(num);
		updateRefTip();
	}

	public final void openCamera() {
		MediaPicker.openCamera(activity);
	}

	public final void insertEmoticon(PackageRecord record, int index) {
		final EditText content = view.getUiContentView();
		if (content != null) {
			Drawable img = contentHelper.getDrawable(record.source);
			Editable edit = content.getEditableText();

			// U+FFFC is the object-replacement character that the ImageSpan draws over.
			SpannableStringBuilder charSequence = new SpannableStringBuilder("\uFFFC");
			ImageSpan span = new ImageSpan(img, record.source);
			charSequence.setSpan(span, 0, charSequence.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// A negative or out-of-range index appends. Example: with 5 characters, index 5 or -1
			// appends, and index 2 inserts before the third character.
			if (index < 0 || index >= edit.length()) {
				index = edit.length();
				edit.append(charSequence);
			} else {
				edit.insert(index, charSequence);
			}
			content.requestLayout();
		}
	}

	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// images picked from the gallery
		case MediaPicker.REQUEST_GALLERY: {
			if (resultCode == Activity.RESULT_OK) {
				Parcelable[] parcelables = data.getParcelableArrayExtra(IntentAction.EXTRA_DATA);
				if (parcelables != null && parcelables.length > 0) {
					// Walks the picked items from last to first and skips any already in the list,
					// so picking the same image twice keeps one entry.
					for (int i = parcelables.length; i > 0; i--) {
						String key = parcelables[i - 1].toString();
						if (!getImagePaths().contains(key)) {
							getImagePaths().add(key);
						}
					}
					refreshViews();
				}
			}
			break;
		}
		// photo taken with the camera
		case MediaPicker.REQUEST_CAMERA: {
			if (resultCode == Activity.RESULT_OK) {
				// The camera result comes from MediaPicker.cameraUri, not from the intent, and is
				// added without a duplicate check.
				String key = MediaPicker.cameraUri.toString();
				getImagePaths().add(key);
				refreshViews();
			}
			break;
		}
		}
	}

	public final ThreadPost submit() {
		ThreadPost post = null;
		Account account = AccountManager.getInstance().getCurrentAccount();
		// Anonymous users are sent to login and get null back; the draft is not touched.
		if (account.isAnonymous()) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
		} else {
			// Fields are saved first so the checks below see what is on screen.
			flushDraft();
			boolean valid = true;
			if (TextUtils.isEmpty(draft.getThreadId()) && TextUtils.isEmpty(draft.getTitle())) {
				valid = false;
				Toast.makeText(activity, R.string.thread_editor_toast_empty_title, Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(draft.getContent())) {
				valid = false;
				Toast.makeText(activity, R.string.thread_editor_toast_empty_content, Toast.LENGTH_SHORT).show();
			} else if (isOverImageLimit(getImagePaths().size())) {
				valid = false;
				Toast.makeText(activity, R.string.thread_editor_toast_img_over_load, Toast.LENGTH_SHORT).show();
			}
			if (valid) {
				Toast.makeText(activity, R.string.thread_toast_submitting, Toast.LENGTH_SHORT).show();
				post = buildPost();
				Intent intent = new Intent(activity, DraftPosterService.class);
				// The draft was flushed above, so the stored draft the service is pointed at
				// matches the screen.
				intent.setData(new DraftUri(draft.draftId).getUri());
				intent.putExtra("draft_id", draft.draftId);
				intent.putExtra("pass_port", account.passport);
				activity.startService(intent);
				// The editor then moves to a fresh empty draft, leaving the submitted one to the
				// service.
				loadDraft("");
			}
		}
		return post;
	}

	public final void flushDraft() {
		if (view != null) {
			TextView title = view.getUiTitleView();
			if (title != null) {
				String text = title.getText().toString();
				// Empty title or content text keeps the draft's earlier value instead of clearing
				// it.
				if (!TextUtils.isEmpty(text)) {
					draft.setTitle(text);
				}
			}
		}
		if (view != null) {
			EditText tContent = view.getUiContentView();
			if (tContent != null) {
				String text = Html.toHtml(tContent.getEditableText());
				if (!TextUtils.isEmpty(text)) {
					draft.setContent(text);
				}
			}
		}
		// The image list is always written back, even when empty, and a failed flush is only
		// printed.
		draft.setImageList(getImagePaths());
		try {
			draft.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
