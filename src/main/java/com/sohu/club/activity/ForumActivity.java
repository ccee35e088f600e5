package com.sohu.club.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sohu.club.R;
import com.sohu.club.account.Account;
import com.sohu.club.account.AccountManager;
import com.sohu.club.account.LoginActivity;
import com.sohu.club.account.UserInfoActivity;
import com.sohu.club.cache.AppDatabase;
import com.sohu.club.cache.CursorUtils;
import com.sohu.club.model.Forum;
import com.sohu.club.model.ForumKey;
import com.sohu.club.network.CacheManager;
import com.sohu.club.network.NetworkModule;
import com.sohu.club.request.FavForumRequest;
import com.sohu.club.request.FavForumTask;
import com.sohu.club.request.ResultCallback;
import com.sohu.club.request.ThreadsListRequest;
import com.sohu.club.views.loadmore.ScrollDirection;

/**
 * One forum: its threads, 20 a page, from the local cache and the server; a row opens the thread,
 * an author opens the profile. The bar above the list toggles the forum as a favourite and starts
 * a new thread in it.
 */
public class ForumActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    String forumId;
    /**
     * Thread count reported by the server; 0 until the first page arrives.
     */
    int totalCount;
    final ResultCallback<ThreadsListRequest> threadsCallback = new ForumTaskListener(this);
    ThreadListAdapter threadAdapter;
    ForumPageLoader pageLoader;
    int readColor;
    int unreadColor;
    boolean styledTitle;
    /**
     * Pages are counted from 1.
     */
    private int currentPage = 1;
    private boolean favorite;
    private TextView favButton;
    /**
     * The account whose stored threads the list shows.
     */
    private String passport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forumId = getIntent().getStringExtra("forum_id");
        setActionBtnBackEnable(true);
        setContentView(R.layout.activity_forum);
        // A forum with no name gets an empty title.
        final Forum forum = CacheManager.getInstance().get(new ForumKey(forumId));
        setActionTitle(forum.getName() == null ? "" : forum.getName());
        readColor = getResources().getColor(R.color.thread_title_read);
        unreadColor = getResources().getColor(R.color.thread_title_unread);
        // Read once here, so a changed text-size setting shows only after the screen is recreated.
        styledTitle = AppDatabase.getInstance().isLargeTextSize();
        // The activity is the adapter's click listener for the avatar and nickname taps handled in
        // onClick.
        threadAdapter = new ThreadListAdapter(this, this);
        pageLoader = new ForumPageLoader(this, this);
        pageLoader.setAdapter(threadAdapter);
        ((ViewGroup) findViewById(R.id.list_container)).addView(pageLoader,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        favButton = (TextView) findViewById(R.id.btn_fav);
        favButton.setOnClickListener(this);
        findViewById(R.id.btn_new_thread).setOnClickListener(this);
        // Kept so onResume can tell that the account has changed.
        passport = AccountManager.getInstance().getPassport();
        // Starts the list with no scroll direction, the same call onResume makes after an account
        // switch.
        pageLoader.handleScroll(ScrollDirection.NONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The account may have changed on the login screen or the profile: the list then comes
        // from that account's store and the server.
        updateFavState();
        if (!passport.equals(AccountManager.getInstance().getPassport())) {
            passport = AccountManager.getInstance().getPassport();
            // The old account's rows are dropped before the reload so they never show under the
            // new account.
            threadAdapter.changeCursor(null);
            pageLoader.handleScroll(ScrollDirection.NONE);
        }
    }

    /**
     * The page a jump has just loaded is now at the top of the list.
     */
    final void setCurrentPage(int page) {
        // Only a new page resets the list to its first row; the same page keeps the scroll
        // position.
        if (page != currentPage) {
            currentPage = page;
            pageLoader.getListView().setSelection(0);
        }
    }

    /**
     * Reads the favourite state of this forum for the current account from fav_forums.
     */
    final void updateFavState() {
        // Uses the current account's passport, not the cached field. UNIQUE(owner, fav) makes the
        // count 0 or 1.
        final Cursor cursor = AppDatabase.getInstance().getDatabase().query("fav_forums", null,
                "owner = ? AND fav = ?", new String[]{AccountManager.getInstance().getPassport(), forumId},
                null, null, null);
        favorite = cursor.getCount() > 0;
        cursor.close();
        favButton.setText(favorite ? R.string.forum_action_fav_cancel : R.string.forum_action_fav);
        // Enables the button that onClick disables while a favourite request runs.
        favButton.setEnabled(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        // Header and footer rows carry no cursor.
        if (null == cursor) {
            return;
        }
        final String threadId = CursorUtils.getString(cursor, "thread_id");
        final ContentValues values = new ContentValues();
        // Marked read in the current account's store before the thread opens.
        values.put("is_readed", 1);
        AccountManager.getInstance().getAccountInfo().getDatabase().update("threads", values, "thread_id = ?",
                new String[]{threadId});
        ((ThreadViewHolder) view.getTag()).titleView.setTextColor(readColor);
        final Intent intent = new Intent(this, ThreadActivity.class);
        intent.putExtra("thread_id", threadId);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Read on each click, so a sign-in made elsewhere counts at once.
        final Account account = AccountManager.getInstance().getCurrentAccount();
        switch (v.getId()) {
            case R.id.avatar:
            case R.id.nickname:
                // The author passport is the tag set by ThreadListAdapter.
                final Intent userIntent = new Intent(this, UserInfoActivity.class);
                userIntent.putExtra("pass_port", (String) v.getTag());
                startActivity(userIntent);
                break;
            case R.id.btn_fav:
                // An anonymous user is sent to sign in, and no request is made.
                if (account.isAnonymous()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
                }
                // Disabled so a second tap cannot queue another toggle while this one runs.
                favButton.setEnabled(false);
                NetworkModule.getInstance().addToRequestQueue(new FavForumTask(new ForumFavListener(this),
                        new FavForumRequest(account.passport, forumId, !favorite)));
                break;
            case R.id.btn_new_thread:
                if (account.isAnonymous()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
                }
                final Intent editorIntent = new Intent(this, ThreadEditorActivity.class);
                editorIntent.putExtra("forum_id", forumId);
                startActivity(editorIntent);
                break;
        }
    }
}
