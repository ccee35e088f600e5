/*
 * Shows the signed-in user's own threads as a paged list read from the account database and
 * refreshed from the network. onCreate resolves the account and builds the adapter, and
 * onCreateView places a MyThreadsPager above the empty view. onStart then asks the pager for data
 * with ScrollDirection.NONE. The pager queues requests with this fragment as their callback.
 * onStateChanged records the total, hands the outcome back to the pager and sets the empty view.
 * Tapping a row opens that thread by its id.
 */
package com.sohu.club.forum;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sohu.club.R;
import com.sohu.club.account.Account;
import com.sohu.club.account.AccountManager;
import com.sohu.club.activity.ThreadActivity;
import com.sohu.club.cache.CursorUtils;
import com.sohu.club.request.MyThreadRequest;
import com.sohu.club.request.ResultCallback;
import com.sohu.club.request.TaskState;
import com.sohu.club.views.EmptyMode;
import com.sohu.club.views.EmptyState;
import com.sohu.club.views.EmptyView;
import com.sohu.club.views.EmptyViewActionListener;
import com.sohu.club.views.loadmore.ScrollDirection;

public class MyThreadsFragment extends BaseClubFragment implements AdapterView.OnItemClickListener, ResultCallback, EmptyViewActionListener {

    private static final String TAG = MyThreadsFragment.class.getSimpleName();

    private MyThreadsPager threadList;
    MyThreadsAdapter adapter;
    EmptyView emptyView;
    Account account;

    /**
     * Total thread count from the last successful request. MyThreadsPager splits it into pages of
     * 50 and treats 0 or below as an unknown last page.
     */
    int lastTotal;

    @Override
    public void onRefresh() {
        // Same call as in onStart, so the refresh menu item repeats the initial load path.
        threadList.handleScroll(ScrollDirection.NONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootView) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.client_my_thread, null);
        threadList = new MyThreadsPager(this, getActivity());
        ((ViewGroup) root.findViewById(R.id.content_container)).addView(threadList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = (EmptyView) root.findViewById(R.id.empty_view);
        threadList.setEmptyView(emptyView);
        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.my_threads_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.my_threads_refresh) {
            onRefresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView.setMode(EmptyMode.LIST_VIEW);
        emptyView.setEmptyViewActionListener(this);
        // The adapter from onCreate is attached only now that the pager exists.
        threadList.setAdapter(adapter);
    }

    @Override
    public boolean onStateChanged(TaskState state, Object obj) {
        MyThreadRequest request = (MyThreadRequest) obj;
        // Results that arrive while isVisible() is false are not handled and return false.
        if (isVisible()) {
            switch (state) {
                case FINISH:
                    boolean success = request.result.isSuccess();
                    if (success) {
                        // A failed request keeps the previous total.
                        lastTotal = request.totalCount;
                    }
                    // The load action stored on the request lets the pager complete the page load
                    // that started it.
                    threadList.onFetchFinished(success, request.pageIndex, request.adapter);
                    // EMPTY is shown only when the request succeeded and the adapter has no rows.
                    // A failure, or any rows already present, shows REFRESH.
                    if (!success || adapter.getCount() > 0) {
                        emptyView.setStatus(EmptyState.REFRESH);
                    } else {
                        emptyView.setStatus(EmptyState.EMPTY);
                    }
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The account is resolved once. An anonymous account throws, so this screen requires a
        // signed-in user.
        if (account == null) {
            account = AccountManager.getInstance().getCurrentAccount();
            if (account.isAnonymous()) {
                throw new IllegalStateException("the user is ANONYMOUS !");
            }
        }
        // The adapter is built here, before the view, and is attached to the list later in onViewCreated.
        adapter = new MyThreadsAdapter(this, getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // CursorAdapter returns its cursor moved to the tapped row, so thread_id is read from that
        // row.
        Cursor cursor = (Cursor) adapterView.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), ThreadActivity.class);
        intent.putExtra("thread_id", CursorUtils.getString(cursor, "thread_id"));
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        prepareView();
        enableMenuButton();
        disableBackButton();
        setActionTitle(getString(R.string.mythread_title));
        threadList.handleScroll(ScrollDirection.NONE);
    }

    @Override
    public void onDestroy() {
        // A null cursor makes the adapter close the one it holds.
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
