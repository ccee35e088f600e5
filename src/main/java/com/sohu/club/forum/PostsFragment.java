/*
 * Shows one page of a thread's posts in an expandable list, each post a group with its content
 * items as children. onStart schedules a load, and a CursorLoader reads that page from the post
 * provider. When the page comes back empty or short and is not yet up to date, a fetch is
 * scheduled. A successful fetch marks the page up to date and schedules another load. Both steps
 * run on one shared static handler and wait a second while the page isn't selected in its
 * ThreadListCallbacks. setPage must be called before the fragment resumes.
 */
package com.sohu.club.forum;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.sohu.club.R;
import com.sohu.club.account.UserInfoActivity;
import com.sohu.club.activity.PhotoActivity;
import com.sohu.club.core.BaseFragment;
import com.sohu.club.model.ContentItem;
import com.sohu.club.model.ForumThread;
import com.sohu.club.model.ThreadPost;
import com.sohu.club.model.content.item.ImageItem;
import com.sohu.club.postlist.PostListAdapter;
import com.sohu.club.provider.PostContract;
import com.sohu.club.request.PostListRequest;
import com.sohu.club.request.PostListTask;
import com.sohu.club.request.ResultCallback;
import com.sohu.club.request.TaskState;
import com.sohu.club.util.ScrollUtil;
import com.sohu.club.views.EmptyMode;
import com.sohu.club.views.EmptyState;
import com.sohu.club.views.EmptyView;
import com.sohu.club.views.EmptyViewActionListener;
import com.sohu.club.views.paging.PageInfo;

import java.util.ArrayList;

public class PostsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, AbsListView.OnScrollListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, ResultCallback, EmptyViewActionListener {
	
	static final String TAG = PostsFragment.class.getSimpleName();
	
	/**
	 * Static, so all pages share it; each fragment removes only its own Runnables, so it cancels
	 * only its own pending tasks.
	 */
	private static final Handler uiHandler = new Handler();
    private ThreadListCallbacks pageParams;
    ExpandableListView listView;
	private PostListAdapter adapter;
	EmptyView emptyView;
	int page;
	private LinearLayout footerView;
    PostListTask fetchTask;

    /**
     * Set by a successful fetch and kept across saved state, so a short page already fetched is
     * not fetched again on every load.
     */
    private boolean upToDate = false;
    private final Runnable loadDataTask = new LoadDataTask(this);
    private final Runnable fetchDataTask = new FetchDataTask(this);

    public static void reset() {}

    private void scheduleLoadData() {
        // A selected page runs at once and an unselected one waits 1000 ms. Removing the earlier
        // post first collapses repeated calls into one pending load.
        long delay = isPageReady() ? 0 : 1000;
        Log.i(TAG, "loadData : " + page + " delay = " + delay);
        uiHandler.removeCallbacks(loadDataTask);
        uiHandler.postDelayed(loadDataTask, delay);
    }

    private void scheduleFetchData() {
        long delay = isPageReady() ? 0 : 1000;
        Log.i(TAG, "fetchData : " + page + " delay = " + delay);
        uiHandler.removeCallbacks(fetchDataTask);
        uiHandler.postDelayed(fetchDataTask, delay);
    }

    final String getPassport() {
        // An empty author passport means all posts.
        return pageParams == null ? "" : pageParams.getAuthorPassport();
    }

    final String getThreadId() {
        return pageParams == null ? "" : pageParams.getThreadId();
    }

    private boolean isPageReady() {
        // Without pageParams no page counts as ready, so every schedule waits the 1000 ms.
        return pageParams == null ? false : pageParams.isSelected(page);
    }

    /**
     * Expandable list groups start collapsed, so this opens every post after the adapter data
     * changes.
     */
    private void expandAllGroups() {
        int count = adapter.getGroupCount();
        for (int position = 0; position < count; position++) {
            listView.expandGroup(position);
        }
    }

	public final void onSelected()
	{
        Log.i(TAG, "onSelected:" + page);
        // Only a page the host reports as having more triggers a fetch; otherwise selection does
        // nothing.
        boolean hasMore = pageParams == null ? false : pageParams.hasMore(page);
        if(hasMore)
        {
            scheduleFetchData();
        }
	}

    @Override
    public final void onRefresh() {
        // Refresh always fetches, even when upToDate is already set.
        scheduleFetchData();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup rootView) {
        Log.i(TAG, "onCreateView: page = " + page);
        View root = View.inflate(getActivity(), R.layout.client_posts_page, null);
        listView = (ExpandableListView) root.findViewById(R.id.list_view);
        emptyView = (EmptyView) root.findViewById(R.id.empty_view);
        footerView = (LinearLayout) View.inflate(getActivity(), R.layout.posts_list_footer, null);
        emptyView.setEmptyViewActionListener(this);
        emptyView.setMode(EmptyMode.LIST_VIEW);
        listView.setEmptyView(emptyView);
        // The footer is added here, before onViewCreated sets the adapter.
        listView.addFooterView(footerView);
        listView.setFooterDividersEnabled(false);
        return root;
    }

    public final void setPage(int page, ThreadListCallbacks pageParams) {
        // Page and params must be fixed before the fragment resumes, or this throws. A page of 0
        // or below becomes 1.
        if (resumed) {
            throw new IllegalStateException("make sure invoke initPage() before ClubBaseFragment inited");
        }
        this.page = page <= 0 ? 1 : page;
        this.pageParams = pageParams;
    }
	
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
        Log.i(TAG, "onViewCreated: page = " + page);
		super.onViewCreated(view, savedInstanceState);
		emptyView.setStatus(EmptyState.GONE);
		listView.setOnGroupClickListener(this);
		listView.setOnChildClickListener(this);
        listView.setOnScrollListener(this);
		listView.setAdapter(adapter);
	}
	
	public final void addPost(ThreadPost post)
	{
        adapter.addFooter(post);
        expandAllGroups();
        uiHandler.post(new ExpandListScroller(this));
	}
	
	@Override
	public final boolean onStateChanged(TaskState state, Object object) {
		PostListRequest task = (PostListRequest) object;
		switch (state) {
			case FINISH:
                // Cleared before the isAdded check, so a finished request never blocks the next
                // fetch, even after the fragment has left.
                fetchTask = null;
				if (isAdded()) {
                    if (task.result.isSuccess()) {
                        upToDate = true;
                        // The reload reads this page again from the post provider.
                        scheduleLoadData();
                        if (pageParams != null) {
                            // The host receives the reply total and the request's hasAuthor flag.
                            pageParams.setReplyCount(task.hasAuthor(), task.totalCount);
                        }
                        emptyView.setStatus(EmptyState.GONE);
                        // The footer and adapter are cleared on success; the reload then fills
                        // the list again. A failure keeps the posts shown.
                        footerView.removeAllViews();
                        adapter.clear();
                    } else {
                        emptyView.setStatus(EmptyState.REFRESH);
                    }
                }
                break;
		}
		return false;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate: page = " + page);
		// A recreated fragment keeps its upToDate flag and so does not refetch a short page.
		if (savedInstanceState != null) {
            upToDate =  savedInstanceState.getBoolean("state_flag_is_up_to_date", false);
		}
		adapter = new PostListAdapter(getActivity(), getImageLoaderPlus());
		super.onCreate(savedInstanceState);
	}
	
	@Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("state_flag_is_up_to_date", upToDate);
    }

	@Override
	public boolean onChildClick(ExpandableListView listView, View view, int groupPosition, int childPosition, long id) {
		ThreadPost post = adapter.getGroupItem(groupPosition);
        ContentItem item = adapter.getChildItem(groupPosition, childPosition);

        switch(item.type)
        {
            case IMAGE:
                ArrayList<String> imageUrls = post.getImageUrls();
                // Only a post with image urls opens the viewer; otherwise the tap does nothing.
                if (imageUrls.size() > 0)
                {
                    String brief = post.getBrief();
                    ForumThread forumThread = ForumThread.loadById(getThreadId());
                    // A post is an album post when the thread type is 1 and its floor is within
                    // the thread's photo count; photoCount 5 makes floors 1 to 5 album posts.
                    boolean album = (1 == forumThread.type) && post.floor <= forumThread.photoCount;
                    Intent intent = new Intent(getActivity(), PhotoActivity.class);
                    intent.putExtra("extra_bool_is_album", album);
                    // Album mode opens at the post's floor. Otherwise it opens at the tapped
                    // image's index in the post's url list, or -1 if that url is absent.
                    intent.putExtra("extra_init_pos",
                            album ? post.floor : imageUrls.indexOf(((ImageItem) item).url));
                    intent.putStringArrayListExtra("extra_image_image_list",
                            imageUrls);
                    intent.putExtra("extra_thread_id", forumThread.threadId);
                    intent.putExtra("extra_thread_title", forumThread.title);
                    intent.putExtra("extra_thread_url", forumThread.srcUrl);
                    intent.putExtra("extra_content", brief);
                    startActivity(intent);
                }
                break;

            case FOOTER:
                if(pageParams != null)
                {
                    // A footer tap passes the post's floor to the host.
                    pageParams.selectItem(post.floor);
                }
                break;
        }

		return true;
	}

    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Log.i(TAG, "onCreateLoader : " + id);
        String selection;
        // The thread id is written into the selection rather than bound, so sqlEscapeString quotes
        // and escapes it.
        String threadId = DatabaseUtils.sqlEscapeString(getThreadId());
        if(!TextUtils.isEmpty(getPassport()))
        {
            // With an author passport set, rows are matched on page_p and is_op = 1 instead of
            // page.
            selection = String.format("%s = %s AND %s = %d AND %s = 1", "thread_id", threadId, "page_p", page, "is_op");
        }
        else
        {
            selection = String.format("%s = %s AND %s = %d", "thread_id", threadId, "page", page);
        }
        // The loader id is the page number, as passed by LoadDataTask, and posts come in floor
        // order.
        return new android.support.v4.content.CursorLoader(getActivity(), PostContract.POST_URI, null, selection, null, "floor ASC");
    }

	@Override
	public boolean onGroupClick(ExpandableListView listView, View view, int groupPosition, long id) {
		ThreadPost post = adapter.getGroupItem(groupPosition);
		Intent intent = new Intent(getActivity(), UserInfoActivity.class);
		intent.putExtra("pass_port", post.getPassport());
		startActivity(intent);
		// Returning true consumes the tap, so group clicks never expand or collapse a group.
		return true;
	}
	
	@Override
	public void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor cursor) {
        Log.i(TAG, "onLoadFinished : page = " + page + " data " + (cursor == null ? 0 : cursor.getCount()));
        if (isAdded()) {
            PageInfo pageInfo = new PageInfo();
            if(cursor == null){
                pageInfo.code = -1;
            }
            else{
                pageInfo.pageCount = cursor.getCount();
                if(!cursor.moveToFirst()){
                    // An empty cursor is closed and not shown, so the adapter keeps whatever it
                    // held before.
                    cursor.close();
                    pageInfo.code = -1;
                }
                else
                {
                    // Fewer than 60 rows gives code 0, a page that is shown but may still be
                    // fetched. 60 or more gives code 1; for example, 42 rows are shown and, if not
                    // upToDate, also fetched.
                    if(pageInfo.pageCount < 60)
                    {
                        pageInfo.code = 0;
                    }
                    else{
                        pageInfo.code = 1;
                    }
                }

            }
            if(pageInfo.code >= 0)
            {
                adapter.changeCursor(cursor);
                expandAllGroups();
            }
            // Codes -1 and 0 schedule a fetch only while upToDate is false; a full page (code 1)
            // never does.
            if(pageInfo.code <= 0 && !upToDate)
            {
                scheduleFetchData();
            }
        }

	}
	
	@Override
	public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
		adapter.changeCursor(null);
	}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState)
        {
            // At rest, when ScrollUtil reports the list can't scroll further in direction 1, the
            // host's loading flag is set. A new touch scroll clears it.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                if (!ScrollUtil.canScroll(listView, 1) && pageParams != null)
                {
                    pageParams.setLoading(true);
                }
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if(pageParams != null)
                {
                    pageParams.setLoading(false);
                }
                break;

            default:
                break;
        }
    }
	
	@Override
	public final void onStart()
	{
        Log.i(TAG, "onStart:" + page);
        super.onStart();
        // Each start reloads the page from the provider, after 1000 ms if the page isn't selected.
        scheduleLoadData();
	}
	
	@Override
	public final void onDestroy()
	{
        Log.i(TAG, "onDestroy:" + page);
		super.onDestroy();
	}

}
