/*
 * Shows one forum thread in a ViewPager whose page count is the reply count divided into 60-reply
 * pages, with a toolbar for replying, a menu and a praise button. Thread details are first read
 * from the account's local store by loadThreadInfo, then fetched again by a ThreadInfoTask whose
 * ThreadLoadListener calls rebuildPages the first time and reload afterwards. ThreadPagerAdapter
 * and the PostsFragment pages read replyCount, opReplyCount and opOnly from here, and call back
 * through ThreadListCallbacks with counts, loading state and chosen floors. The reply editor and a
 * touch-catching dummy layer open together, and close on an outside touch, the back key or a
 * submit.
 */
package com.sohu.club.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.club.R;
import com.sohu.club.account.Account;
import com.sohu.club.account.AccountManager;
import com.sohu.club.account.LoginActivity;
import com.sohu.club.cache.CursorUtils;
import com.sohu.club.forum.PostsFragment;
import com.sohu.club.forum.ThreadListCallbacks;
import com.sohu.club.imagepicker.IntentAction;
import com.sohu.club.model.ForumThread;
import com.sohu.club.model.ThreadPost;
import com.sohu.club.network.NetworkModule;
import com.sohu.club.request.AddSupportRequest;
import com.sohu.club.request.AddSupportTask;
import com.sohu.club.request.ResultCallback;
import com.sohu.club.request.ThreadInfoRequest;
import com.sohu.club.request.ThreadInfoTask;
import com.sohu.club.util.ViewUtils;
import com.sohu.club.views.DraftEditorBox;
import com.sohu.club.views.DummyView;
import com.sohu.club.views.OnDispatchTouchEventListener;
import com.sohu.club.views.PostSubmitListener;
import com.sohu.club.views.viewpagerindicator.TabPageIndicator;

import java.util.HashMap;

public class ThreadActivity extends BaseActionBarActivity implements ViewPager.OnPageChangeListener,
        PopupMenu.OnMenuItemClickListener, View.OnClickListener, ThreadListCallbacks, PostSubmitListener,
        OnDispatchTouchEventListener {
    static final String TAG = ThreadActivity.class.getSimpleName();
    private final static Handler mainHandler = new Handler();
    private String threadId;
    private String forumId;
    private String threadTitle;
    private String actionTitle;
    private String authorPassport;
    /**
     * Set from the stored thread and by ThreadPriseListener after a successful praise; while true
     * the praise button stays disabled.
     */
    boolean hasPraised;
    /**
     * Full reply count from the stored thread or from setReplyCount; page counts use it whenever
     * opOnly is false.
     */
    int replyCount;
    /**
     * Reply count for the original-poster-only view. It is set only through setReplyCount, so it
     * starts at 0.
     */
    int opReplyCount;
    private TextView threadLabel;
    private TextView replyCountView;
    private View toolBar;
    private DraftEditorBox draftEditorBox;
    private DummyView dummyLayer;
    /**
     * The praise request in flight, or null; a new click cancels it before queueing another, and
     * ThreadPriseListener clears it when it finishes.
     */
    AddSupportTask priseTask;
    private TabPageIndicator pageIndicator;
    private ImageButton priseButton;
    private ViewPager viewPager;
    private ThreadPagerAdapter pagerAdapter;
    private boolean pageDirty = false;
    /**
     * When true, getAuthorPassport hands the author's passport to the pages and every page count
     * uses opReplyCount.
     */
    boolean opOnly = false;
    private boolean replyVisible = false;
    /**
     * Live pages keyed by zero-based pager position; ThreadPagerAdapter fills it in getPage and
     * drops entries in destroyItem, and rebuildPages empties it.
     */
    final HashMap<Integer, PostsFragment> pageFragments = new HashMap<>();
    private final BroadcastReceiver awardReceiver = new AwardReceiver(this);
    /**
     * Becomes true once rebuildPages has created pagerAdapter; refreshViews needs that adapter, so
     * ThreadLoadListener calls reload only after this is set.
     */
    boolean pagerReady = false;
    private Runnable hideIndicatorTask = new HideIndicatorTask(this);
    private final ResultCallback<ThreadInfoRequest> threadLoadListener = new ThreadLoadListener(this);
    private final ResultCallback<AddSupportRequest> priseListener = new ThreadPriseListener(this);

    /**
     * 重建分页
     */
    final void rebuildPages() {
        // Cached fragments belong to the old adapter and page count, so they are dropped before
        // the new adapter is built; the indicator is then reattached so it sees the new adapter.
        pageFragments.clear();
        pagerAdapter = new ThreadPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        pageIndicator.setViewPager(viewPager);
        refreshViews();
        pagerReady = true;
    }

    /**
     * Copies the stored thread's fields into this activity; with no stored row every field falls
     * back to empty, zero or false, and null is returned so callers can tell.
     */
    private synchronized ForumThread loadThreadInfo() {
        final ForumThread thread = ForumThread.loadById(threadId);
        final boolean threadNil = null == thread;
        threadTitle = threadNil ? "" : thread.title;
        forumId = threadNil ? "" : thread.forumId;
        actionTitle = threadNil ? "" : thread.forumName;
        replyCount = threadNil ? 0 : thread.replyCount;
        hasPraised = threadNil ? false : thread.isPrised();
        authorPassport = threadNil ? "" : thread.passport;
        return thread;
    }

    final void reload() {
        loadThreadInfo();
        refreshViews();
    }

    private void refreshViews() {
        setActionTitle(actionTitle);
        threadLabel.setText(threadTitle + getString(R.string.thread_title_space));
        // Shows one less than replyCount, never below zero: a replyCount of 1 shows 0, and 0 also
        // shows 0.
        final int count = replyCount - 1;
        replyCountView.setText(String.valueOf(count < 0 ? 0 : count));
        updatePriseButton();
        draftEditorBox.setThreadId(threadId);
        draftEditorBox.setForumId(forumId);
        // pagerAdapter must already exist here, which rebuildPages guarantees; notifying it
        // recomputes the page count from the counts just set.
        pagerAdapter.notifyDataSetChanged();
        pageIndicator.refresh();
    }

    final void updatePriseButton() {
        priseButton.setEnabled(!hasPraised);
    }

    // 复制文本到剪贴板
    final void copyToClipboard(String text) {
        // Before Honeycomb only the older text clipboard service exists; later versions take a
        // plain-text ClipData with no label.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setText(text);
        } else {
            ((android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText(null, text));
        }
        Toast.makeText(this, R.string.thread_comment_award_dialog_baidu_toast_copy, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        threadId = intent.getStringExtra("thread_id");
        // Thread details are read before the layout is set, so forumId and threadId are ready for
        // draftEditorBox.init below.
        final ForumThread thread = loadThreadInfo();
        final boolean threadNil = null == thread;
        setActionBtnBackEnable(true);
        setContentView(R.layout.activity_paged_thread);
        threadLabel = (TextView) findViewById(R.id.thread_label);
        replyCountView = (TextView) findViewById(R.id.reply_count);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pageIndicator = (TabPageIndicator) findViewById(R.id.page_indicator);
        pageIndicator.setOnPageChangeListener(this);
        dummyLayer = (DummyView) findViewById(R.id.dummy_layer);
        dummyLayer.setOnDispatchTouchEventListener(this);
        toolBar = findViewById(R.id.tool_bar);
        draftEditorBox = (DraftEditorBox) findViewById(R.id.draft_editor_box);
        draftEditorBox.init(this, getImageLoaderPlus(), this, forumId, threadId);
        findViewById(R.id.tool_bar_comment_btn).setOnClickListener(this);
        findViewById(R.id.tool_bar_menu_btn).setOnClickListener(this);
        priseButton = (ImageButton) findViewById(R.id.tool_bar_prise_btn);
        priseButton.setOnClickListener(this);
        ViewUtils.styleLabel(threadLabel);
        // With no stored thread the pager is left without an adapter; ThreadLoadListener builds it
        // once the fetch succeeds.
        if (!threadNil) {
            rebuildPages();
        }
        // threadInitPage is the one-based page saved in onStop; zero or less means page 1. The
        // pager is zero-based, so page 3 selects item 2.
        final int threadPage = threadNil ? 1 : thread.threadInitPage;
        final int page = threadPage > 0 ? threadPage : 1;
        viewPager.setCurrentItem(page - 1);
        // The thread is fetched every time, even when a stored copy is shown, so title and counts
        // get updated.
        final ThreadInfoRequest request = new ThreadInfoRequest(AccountManager.getInstance().getCurrentAccount()
                .passport, threadId);
        NetworkModule.getInstance().addToRequestQueue(new ThreadInfoTask(threadLoadListener, request));
        IntentFilter awardFilter = new IntentFilter(IntentAction.ACTION_AWARD);
        // On Android O and later the receiver is registered as not exported, so broadcasts from
        // other apps are not delivered to it; onDestroy unregisters it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) registerReceiver(awardReceiver, awardFilter, RECEIVER_NOT_EXPORTED);
        else registerReceiver(awardReceiver, awardFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(awardReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Back in front after a sign-in or out elsewhere, the current account's store may lack this
     * thread: it is stored and its details fetched again before anything on the screen runs.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (null == ForumThread.loadById(threadId)) {
            // forumId comes from the last loadThreadInfo, so it is empty if the thread was never
            // stored.
            AccountManager.getInstance().getAccountInfo().getDatabase().insert("threads", null,
                    ForumThread.create(threadId, forumId).toContentValues());
            NetworkModule.getInstance().addToRequestQueue(new ThreadInfoTask(threadLoadListener,
                    new ThreadInfoRequest(AccountManager.getInstance().getCurrentAccount().passport, threadId)));
        }
    }

    @Override
    protected void onStop() {
        if (null != viewPager) {
            final ForumThread thread = ForumThread.loadById(threadId);
            if (null != thread) {
                // Saves the one-based page being viewed so the next onCreate reopens on it; only a
                // thread that is already stored gets updated.
                thread.threadInitPage = viewPager.getCurrentItem() + 1;
                // Single quotes in the id are doubled so the SQL string literal stays intact; a
                // null id becomes the text null through String.valueOf.
                CursorUtils.updateOrInsert(AccountManager.getInstance().getAccountInfo().getDatabase(),
                        "threads", thread.toContentValues(),
                        String.format("%s = '%s'", "thread_id", String.valueOf(threadId).replace("'", "''")));
            }
        }
        super.onStop();
    }

    private void showReplyEditor() {
        // Anonymous users are sent to the login screen instead of getting the editor.
        if (AccountManager.getInstance().getCurrentAccount().isAnonymous()) {
            final Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
        } else {
            replyVisible = true;
            toolBar.setVisibility(View.GONE);
            draftEditorBox.setVisibility(View.VISIBLE);
            // The dummy layer covers the pages while the editor is open and reports touches to
            // onDispatchTouchEvent, which closes the editor.
            dummyLayer.setVisibility(View.VISIBLE);
            draftEditorBox.refresh();
        }
    }

    private void hideReplyEditor() {
        replyVisible = false;
        toolBar.setVisibility(View.VISIBLE);
        draftEditorBox.setVisibility(View.GONE);
        dummyLayer.setVisibility(View.GONE);
    }

    private void showPageIndicator() {
        // Pages hold 60 replies each, rounded up and at least one: 125 replies give 2 full pages
        // plus 5, so 3 pages. With a single page the indicator is never shown.
        int count = opOnly ? opReplyCount : replyCount;
        int pageNo = count / 60;
        if (count % 60 != 0) {
            pageNo++;
        }
        pageNo = pageNo > 0 ? pageNo : 1;
        if (pageNo < 2) {
            return;
        }
        // The fade-in runs only when the indicator was hidden, so repeated calls while it is
        // visible change nothing.
        final boolean hidden = pageIndicator.getVisibility() != View.VISIBLE;
        if (hidden) {
            pageIndicator.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_move_y_fade_in));
            pageIndicator.setVisibility(View.VISIBLE);
            pageIndicator.refresh();
        }
    }

    final void hidePageIndicator() {
        final boolean hideIt = pageIndicator.getVisibility() != View.GONE;
        if (hideIt) {
            pageIndicator.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_move_y_fade_out));
            pageIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public final String getThreadId() {
        return threadId;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Only a page already cached at this position is told it was selected.
        PostsFragment page = pageFragments.get(position);
        if (null != page) {
            page.onSelected();
            pageDirty = false;
        }
    }

    @Override
    public final void onSubmit(ThreadPost post) {
        hideReplyEditor();
        // The new post is added to the page now shown, after the editor has been closed.
        final PostsFragment fragment = pagerAdapter.getPage(viewPager.getCurrentItem());
        hasMore(viewPager.getCurrentItem());
        fragment.addPost(post);
    }

    @Override
    public final void setLoading(boolean loading) {
        // The page indicator stays up while a page loads and fades out once loading ends.
        if (loading) {
            showPageIndicator();
        } else {
            hidePageIndicator();
        }
    }

    @Override
    public final void setReplyCount(boolean authorOnly, int count) {
        // When authorOnly is true, count is the op-only count; otherwise it is the full reply count.
        // Either way, the stored thread is read first, so it does not replace the fetched count.
        loadThreadInfo();
        if (authorOnly) {
            opReplyCount = count;
        } else {
            replyCount = count;
        }
        refreshViews();
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tool_bar_comment_btn:
                showReplyEditor();
                break;
            case R.id.tool_bar_menu_btn:
                final PopupMenu actionMenu = new PopupMenu(this, v);
                actionMenu.setOnMenuItemClickListener(this);
                actionMenu.inflate(R.menu.thread_menu);
                final Menu actualMenu = actionMenu.getMenu();
                // Same 60-per-page count as the adapter; the pager item is shown only with two or
                // more pages.
                final int count = opOnly ? opReplyCount : replyCount;
                int pageNo = count / 60;
                if (count % 60 != 0) {
                    pageNo++;
                }
                pageNo = pageNo > 0 ? pageNo : 1;
                // This local shadows the field, so the field is read as this.opOnly; the title
                // offers whichever mode is not in use.
                final MenuItem opOnly = actualMenu.findItem(R.id.action_op_only);
                opOnly.setTitle(this.opOnly ? R.string.thread_menu_action_all : R.string.thread_menu_action_op_only);
                actualMenu.findItem(R.id.action_pager).setVisible(pageNo > 1);
                actionMenu.show();
                break;
            case R.id.tool_bar_prise_btn:
                final Account account = AccountManager.getInstance().getCurrentAccount();
                if (account.isAnonymous()) {
                    final Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                    break;
                } else if (this.hasPraised) {
                    // Already praised: only a toast, and no request is sent.
                    Toast.makeText(this, R.string.thread_toast_action_prise_already, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // A still-running praise request is cancelled so at most one is queued; the
                    // button stays disabled until ThreadPriseListener updates it.
                    if (null != priseTask) {
                        priseTask.cancel();
                    }
                    final AddSupportRequest addSupportRequest = new AddSupportRequest(account.passport, forumId,
                            threadId);
                    priseTask = new AddSupportTask(priseListener, addSupportRequest);
                    NetworkModule.getInstance().addToRequestQueue(priseTask);
                    priseButton.setEnabled(false);
                    break;
                }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_pager:
                showPageIndicator();
                break;
            case R.id.action_share:
                // Reads the stored thread. The share text is the title followed by the source URL.
                // Until the thread is stored there is nothing to share.
                ForumThread thread = ForumThread.loadById(threadId);
                if (thread == null) {
                    return true;
                }
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Add data to the intent, the receiving app will decide what to do with it.
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, thread.title + " \n" + thread.srcUrl + "\n ");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, thread.title);
                String title = getString(R.string.thread_share_title);
                try {
                    // With no app able to take the share, the exception is swallowed and nothing
                    // happens.
                    startActivity(Intent.createChooser(shareIntent, title));
                } catch (ActivityNotFoundException e) {
                }
                return true;
            case R.id.action_op_only:
                // Switching modes changes both the page count and the author passport the pages
                // get, so every page is rebuilt rather than refreshed.
                opOnly = !opOnly;
                rebuildPages();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public final String getAuthorPassport() {
        // Gives null whenever all posts are shown.
        return opOnly ? authorPassport : null;
    }

    /**
     * Tells the fragments about the pager state change, and shows the page indicator when a drag
     * starts.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
        for (PostsFragment page : pageFragments.values()) {
            if (null != page) {
                PostsFragment.reset();
            }
        }
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                showPageIndicator();
                break;
        }
    }

    @Override
    public final boolean hasMore(int page) {
        // Same 60-per-page count as the adapter; true only for the last one-based page, so with
        // 125 replies page 3 gives true and page 2 false.
        final int count = opOnly ? opReplyCount : replyCount;
        int pageNo = count / 60;
        if (count % 60 != 0) {
            pageNo++;
        }
        pageNo = pageNo > 0 ? pageNo : 1;
        return page == pageNo;
    }

    @Override
    public final boolean isSelected(int page) {
        // Pages are one-based here while the pager item is zero-based.
        return viewPager.getCurrentItem() + 1 == page;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK: {
                // Back closes an open reply editor and is consumed; otherwise normal back handling
                // runs.
                if (replyVisible) {
                    hideReplyEditor();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void selectItem(int floor) {
        // Opens the editor if needed, then sets the floor the reply refers to.
        if (!replyVisible) {
            showReplyEditor();
        }
        draftEditorBox.setRefFloor(floor);
    }

    @Override
    public final boolean onDispatchTouchEvent(MotionEvent event) {
        // Only the first touch of a gesture closes the editor; returning false lets the touch
        // carry on to the views below.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (replyVisible) {
                    hideReplyEditor();
                }
                break;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The editor box gets every result before the base class does.
        draftEditorBox.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
