/*
 * Lets the user write a new thread with a title, text, images and emoticons. A PostEditor holds
 * the draft: it is given the intent's draft id, reads the title and content views through the
 * PostView getters, and calls back through onImagesChanged and onDraftLoaded. One of three input
 * modes is active at a time: the soft keyboard, the picked-image grid or the emoticon panel, and
 * touching the content field returns to the keyboard through EditorTouchListener. The draft is
 * flushed on every stop unless a submit has succeeded.
 */
package com.sohu.club.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sohu.club.R;
import com.sohu.club.model.PackageRecord;
import com.sohu.club.network.PostEditor;
import com.sohu.club.network.PostView;
import com.sohu.club.postlist.EmotionClickListener;
import com.sohu.club.postlist.EmotionPagerAdapter;
import com.sohu.club.views.viewpagerindicator.PageIndicator;

public class ThreadEditorActivity extends BaseActionBarActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, EmotionClickListener, PostView {
    private static final String TAG = ThreadEditorActivity.class.getSimpleName();
    private String forumId;

    private ThreadImageAdapter imageAdapter;

    private EditText titleEdit;
    private EditText contentEdit;
    private GridView imageGrid;
    private TextView imgCountTip;

    PostEditor draftManager;
    /**
     * Set only when submit returns non-null; onStop then skips flushing the draft.
     */
    private boolean submitted = false;
    private EditorItemType inputMode = EditorItemType.TEXT;
    private View emotionsContainer;
    private View.OnTouchListener touchListener = new EditorTouchListener(this);

    /**
     * Each mode leaves at most one of the two panels visible; TEXT opens the keyboard on the
     * content field and hides both panels, while IMG and EMOTION close the keyboard first.
     */
    void switchInputMode(final EditorItemType newMode) {
        inputMode = newMode;
        switch (inputMode) {
            case TEXT:
                // 切换输入模式
                final EditText contentInput = contentEdit;
                final InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMgr.showSoftInput(contentInput, 0);
                contentInput.requestFocus();
                // 切换表情和图片
                emotionsContainer.setVisibility(View.GONE);
                imageGrid.setVisibility(View.GONE);
                break;

            case IMG:
                hideKeyboard();
                emotionsContainer.setVisibility(View.GONE);
                imageGrid.setVisibility(View.VISIBLE);
                break;

            case EMOTION:
                hideKeyboard();
                imageGrid.setVisibility(View.GONE);
                emotionsContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Leaving the emoticon panel goes to the image grid when any image is picked, else back to
     * text; with two images picked, pressing the button twice ends on the grid.
     */
    private void toggleEmotionPanel() {
        if (inputMode != EditorItemType.EMOTION) {
            switchInputMode(EditorItemType.EMOTION);
        } else if (imageAdapter.getCount() > 0) {
            switchInputMode(EditorItemType.IMG);
        } else {
            switchInputMode(EditorItemType.TEXT);
        }
    }

    private void hideKeyboard() {
        // The keyboard is closed through the focused view's window token; with nothing focused the
        // call is skipped.
        if (getCurrentFocus() != null) {
            final InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public final void onImagesChanged() {
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onEmotionClick(PackageRecord detail) {
        // 将表情插入到内容的光标位置
        final int cursor = contentEdit.getSelectionStart();
        // The emoticon goes in at the start of the content field's current selection.
        draftManager.insertEmoticon(detail, cursor);
    }

    @Override
    public final void onDraftLoaded() {
        // After the draft loads, the forum id from the intent is passed to the editor.
        draftManager.setContent(forumId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 读取参数
        final Intent intent = getIntent();
        final String draftId = intent.getStringExtra("draft_id");
        forumId = intent.getStringExtra("forum_id");
        // 初始化适配器
        imageAdapter = new ThreadImageAdapter(this);
        // 设置界面
        setActionTitle(R.string.thread_editor_client_title);
        setActionBtnBackEnable(true);
        setContentView(R.layout.activity_thread_editor);
        // 文本编辑区域
        titleEdit = (EditText) findViewById(R.id.et_title);
        contentEdit = (EditText) findViewById(R.id.et_content);
        contentEdit.setOnTouchListener(touchListener);
        // 图片选择区域
        imageGrid = (GridView) findViewById(R.id.gv_images);
        imgCountTip = (TextView) findViewById(R.id.img_count);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_capture_img).setOnClickListener(this);
        findViewById(R.id.btn_pick_img).setOnClickListener(this);
        findViewById(R.id.btn_pick_emoj).setOnClickListener(this);
        // 表情选择区域
        emotionsContainer = findViewById(R.id.emotions_container);
        final com.android.volley.cache.plus.SimpleImageLoader imageLoader = getImageLoaderPlus();
        final ViewPager emotionsPager = (ViewPager) findViewById(R.id.emotions_view_pager);
        final EmotionPagerAdapter emotionsAdapter = new EmotionPagerAdapter(this, imageLoader);
        emotionsAdapter.setOnEmotionClickListener(this);
        emotionsPager.setAdapter(emotionsAdapter);
        final PageIndicator indicator = (PageIndicator) findViewById(R.id.emotions_page_indicator);
        indicator.setViewPager(emotionsPager);
        // 已挑选图片
        imageGrid.setOnItemClickListener(this);
        imageGrid.setAdapter(imageAdapter);
        // 加载草稿
        draftManager = new PostEditor(this, this, getImageLoaderPlus());
        // The editor is built only after every view exists, since it reads them through the
        // PostView getters. The TEXT mode applied next focuses the content field, and the title
        // then takes focus back, so the title is focused on open.
        draftManager.loadDraft(draftId);
        // 输入方式显示
        switchInputMode(inputMode);
        // 默认标题区域得到焦点
        titleEdit.requestFocus();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        contentEdit.requestLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (!submitted) {
            // Leaving without a successful submit saves the draft.
            draftManager.flushDraft();
        }
        super.onStop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 移除挑选的图片
        draftManager.removeImage(position);
        // When the last image is removed the grid closes and the keyboard returns.
        if (imageAdapter.getCount() <= 0) {
            switchInputMode(EditorItemType.TEXT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // A non-null submit result counts as success and closes the screen; on null the
                // editor stays open with the draft.
                submitted = null != draftManager.submit();
                if (submitted) {
                    finish();
                }
                break;

            case R.id.btn_pick_img:
                draftManager.openGallery();
                break;

            case R.id.btn_capture_img:
                draftManager.openCamera();
                break;

            case R.id.btn_pick_emoj:
                toggleEmotionPanel();
                break;
        }
    }

    @Override
    public EditText getUiContentView() {
        return contentEdit;
    }

    @Override
    public TextView getUiImgCountTip() {
        return imgCountTip;
    }

    @Override
    public TextView getUiRefTip() {
        // There is no reference tip view on this screen, so null is returned.
        return null;
    }

    @Override
    public EditText getUiTitleView() {
        return titleEdit;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理图片
        draftManager.onActivityResult(requestCode, resultCode, data);
        // The editor has just processed any picked or captured image; if at least one image is now
        // picked, the grid is shown.
        final int imgCount = imageAdapter.getCount();
        if (imgCount > 0) {
            switchInputMode(EditorItemType.IMG);
        }
    }
}
