/*
 * Provides an inline reply editor with three input modes: plain text with the soft keyboard, a
 * grid of attached images, and an emotion picker pager. setInputMode is the single switch for
 * which panel is shown, and button clicks, image removal, activity results and becoming visible
 * all route through it. Editing work is delegated to a PostEditor created in init, which reads the
 * editor views through the PostView getters. init must run before the buttons are used, because
 * the click and item handlers call helper directly.
 */
package com.sohu.club.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.cache.plus.ImageLoader;
import com.sohu.club.R;
import com.sohu.club.model.PackageRecord;
import com.sohu.club.model.ThreadPost;
import com.sohu.club.network.PostEditor;
import com.sohu.club.network.PostView;
import com.sohu.club.postlist.EmotionClickListener;
import com.sohu.club.postlist.EmotionPagerAdapter;
import com.sohu.club.views.viewpagerindicator.PageIndicator;

public class DraftEditorBox extends FrameLayout
		implements
			View.OnClickListener,
			AdapterView.OnItemClickListener,
			EmotionClickListener,
			PostView {
	static final String TAG = DraftEditorBox.class.getSimpleName();

	private EditText contentEditor;
	private TextView refTipView;
	private GridView imageGrid;
	private TextView imgCountView;

	private View emotionsContainer;
	private ImageAdapter imageAdapter;

	PostEditor helper;

	/**
	 * Starts in TEXT; refresh and setVisibility re-apply whichever mode was last set.
	 */
	private ContentType inputMode = ContentType.TEXT;

	private PostSubmitListener listener;

	private String forumId;
	private String threadId;
	private ImageLoader imageLoader;

	public DraftEditorBox(Context context) {
		super(context);
		initViews();
	}

	public DraftEditorBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public DraftEditorBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public DraftEditorBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	/**
	 * Stores the mode first, so toggleEmotionBox and refresh see the new value. In IMG and EMOTION
	 * the other panel is hidden and a scroll to the bottom is queued.
	 */
	void setInputMode(final ContentType mode) {
		inputMode = mode;

		switch (inputMode) {
			case TEXT :
				emotionsContainer.setVisibility(View.GONE);
				imageGrid.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is shown only in TEXT mode, on the focused editor; the other modes
				// leave it as it is.
				contentEditor.requestFocus();
				imm.showSoftInput(contentEditor, 0);
				break;

			case IMG :
				scrollToBottom();
				emotionsContainer.setVisibility(View.GONE);
				imageGrid.setVisibility(View.VISIBLE);
				break;

			case EMOTION :
				scrollToBottom();
				imageGrid.setVisibility(View.GONE);
				emotionsContainer.setVisibility(View.VISIBLE);
				break;

			default :
				break;
		}
	}

	private void initViews() {
		inflate(getContext(), R.layout.popup_comment_editor, this);
		contentEditor = (EditText) findViewById(R.id.comment_editor);
		contentEditor.setOnTouchListener(touchListener);
		refTipView = (TextView) findViewById(R.id.ref_tip);
		refTipView.setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		imgCountView = (TextView) findViewById(R.id.img_count);
		imageGrid = (GridView) findViewById(R.id.gv_images);
		emotionsContainer = findViewById(R.id.emotions_container);

		imageGrid.setOnItemClickListener(this);

		findViewById(R.id.btn_capture_img).setOnClickListener(this);
		findViewById(R.id.btn_pick_img).setOnClickListener(this);
		findViewById(R.id.btn_pick_emoj).setOnClickListener(this);

		imageAdapter = new ImageAdapter(this);
		// The image grid is backed by ImageAdapter, so its count is the number of attached
		// images.
		imageGrid.setAdapter(imageAdapter);

		setInputMode(ContentType.TEXT);
	}

	/**
	 * Posted to the handler rather than run now, so the scroll runs after the visibility changes
	 * made in the current setInputMode call.
	 */
	private void scrollToBottom() {
		mainHandler.post(new ScrollToBottomRunnable(this));
	}

	/**
	 * Leaving the emotion panel goes to the image grid if any image is attached, and otherwise
	 * back to text. For example, with two images, two presses of the emotion button give EMOTION
	 * and then IMG.
	 */
	private void toggleEmotionBox() {
		if (inputMode != ContentType.EMOTION) {
			setInputMode(ContentType.EMOTION);
		} else {
			if (imageAdapter.getCount() > 0) {
				setInputMode(ContentType.IMG);
			} else {
				setInputMode(ContentType.TEXT);
			}
		}
	}

	/**
	 * Static, so the one Handler created when the class loads is shared by every instance.
	 */
	private static final Handler mainHandler = new Handler();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_capture_img :
				helper.openCamera();
				break;

			case R.id.btn_pick_img :
				helper.openGallery();
				break;

			case R.id.btn_pick_emoj :
				toggleEmotionBox();
				break;

			case R.id.ref_tip :
				helper.setRefCount(0);
				break;

			case R.id.btn_submit :
				ThreadPost draft = helper.submit();
				// Only a non-null draft from submit is passed on to the listener.
				if (draft != null) {
					listener.onSubmit(draft);
				}
				break;

			default :
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index,
			long id) {
		// index is the tapped grid position and is passed straight to removeImage; the emotion
		// toggle runs only once the grid count drops to zero.
		helper.removeImage(index);

		if (imageAdapter.getCount() <= 0) {
			toggleEmotionBox();
		}
	}

	/**
	 * Field initializers run right after the super constructor returns, so this listener is
	 * already set when initViews attaches it to the editor.
	 */
	private OnTouchListener touchListener = new EditorTouchListener(this);

	@Override
	public final void onEmotionClick(PackageRecord emotion) {
		// The emotion is inserted at the start of the current selection, which is the cursor
		// position when nothing is selected.
		int start = contentEditor.getSelectionStart();
		helper.insertEmoticon(emotion, start);
	}

	@Override
	public final void onDraftLoaded() {
		helper.setContent(forumId);
		helper.setTitle(threadId);
	}

	public final void init(final Activity activity, final ImageLoader imageLoader, final PostSubmitListener l,
			final String fid, final String tid) {
		forumId = fid;
		threadId = tid;
		this.imageLoader = imageLoader;
		listener = l;

		// Each call builds a fresh PostEditor and resets it, then wires a new emotion pager
		// adapter whose clicks come back to onEmotionClick.
		helper = new PostEditor(activity, this, imageLoader);
		helper.reset();

		setupEmotionBox(imageLoader);
	}

	private void setupEmotionBox(ImageLoader imageLoader) {
		ViewPager emotionBox = (ViewPager) findViewById(R.id.emotions_view_pager);
		final EmotionPagerAdapter emotionPagerAdapter = new EmotionPagerAdapter(getContext(), imageLoader);
		emotionPagerAdapter.setOnEmotionClickListener(this);
		emotionBox.setAdapter(emotionPagerAdapter);

		PageIndicator emotionPageIndicator = (PageIndicator) findViewById(R.id.emotions_page_indicator);
		emotionPageIndicator.setViewPager(emotionBox);

	}

	public final void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		if (helper != null) {
			helper.onActivityResult(requestCode, resultCode, data);
		}

		// After the helper has handled the returned data, any attached image switches the box to
		// the image grid.
		if (imageAdapter.getCount() > 0) {
			setInputMode(ContentType.IMG);
		}
	}

	@Override
	public final void onImagesChanged() {
		imageAdapter.notifyDataSetChanged();
	}

	@Override
	public EditText getUiTitleView() {
		// This box has no title field, so null is returned for the title view.
		return null;
	}

	@Override
	public EditText getUiContentView() {
		return contentEditor;
	}

	@Override
	public TextView getUiImgCountTip() {
		return imgCountView;
	}

	@Override
	public TextView getUiRefTip() {
		return refTipView;
	}

	/**
	 * Both id setters store the id and push it to helper immediately, so helper must already exist
	 * from init.
	 */
	public void setThreadId(String threadId) {
		this.threadId = threadId;
		helper.setTitle(threadId);
	}

	public void setForumId(String forumId) {
		this.forumId = forumId;
		helper.setContent(forumId);
	}

	/**
	 * Unlike the id setters, this checks helper and does nothing before init.
	 */
	public void setRefFloor(final int floor) {
		if (helper != null) {
			helper.setRefCount(floor);
		}
	}

	public final void refresh() {
		setInputMode(inputMode);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		// Becoming VISIBLE re-applies the current mode, so in TEXT mode the editor regains focus
		// and the keyboard is shown again; hiding does nothing extra.
		switch (visibility) {
			case VISIBLE :
				refresh();
				break;
			default :
				break;
		}
	}
}
