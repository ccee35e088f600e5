/*
 * Shows a thread list inside a PrisedPageLoader that onCreateView adds to the layout. onCreate
 * checks the account and builds the adapter, and onViewCreated attaches it. Each onStart and
 * onRefresh asks the loader to fetch. Finished ThreadListRequests come back through
 * onStateChanged, which passes the result to the loader and sets the empty view's state. Tapping a
 * row opens ThreadActivity for that row's thread id.
 */
package com.sohu.club.forum;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sohu.club.R;
import com.sohu.club.account.Account;
import com.sohu.club.account.AccountManager;
import com.sohu.club.activity.ThreadActivity;
import com.sohu.club.cache.CursorUtils;
import com.sohu.club.request.ResultCallback;
import com.sohu.club.request.TaskState;
import com.sohu.club.request.ThreadListRequest;
import com.sohu.club.views.EmptyMode;
import com.sohu.club.views.EmptyState;
import com.sohu.club.views.EmptyView;
import com.sohu.club.views.EmptyViewActionListener;
import com.sohu.club.views.loadmore.ScrollDirection;

/**
 *         推荐帖子列表.
 */
public class PrisedThreadFragment extends BaseClubFragment implements AdapterView.OnItemClickListener, ResultCallback, EmptyViewActionListener {
	private static final String TAG = PrisedThreadFragment.class.getSimpleName();

	PrisedListAdapter adapter;

	Account user;

	int totalCount;

	private PrisedPageLoader threadList;

	EmptyView emptyView;

	@Override
	public final void onRefresh() {
		// Same call as in onStart, so a refresh fetches just as showing the screen does.
		threadList.handleScroll(ScrollDirection.NONE);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent) {
		final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.client_prised_thread, null);
		emptyView = (EmptyView) view.findViewById(R.id.empty_view);
		threadList = new PrisedPageLoader(this, getActivity());
		threadList.setEmptyView(emptyView);
		((ViewGroup) view.findViewById(R.id.content_container)).addView(threadList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		emptyView.setMode(EmptyMode.LIST_VIEW);
		emptyView.setEmptyViewActionListener(this);
		threadList.setAdapter(adapter);
	}

	@Override
	public final boolean onStateChanged(TaskState state, Object object) {
		// Only ThreadListRequest results are expected; any other object fails the cast.
		final ThreadListRequest task = (ThreadListRequest) object;
		boolean ret = false;
		// Results that arrive while isVisible() is false are ignored and reported as unhandled.
		if (isVisible()) {
			switch (state) {
			case FINISH:
				boolean isSucceed = task.result.isSuccess();
				if (isSucceed) {
					// totalCount keeps its last good value when a fetch fails.
					totalCount = task.total;
				}
				// Called for failures too, so the loader hears of every finished fetch.
				threadList.onFetchFinished(isSucceed, task.page, task.loadMode);

				// EMPTY only for a successful fetch with no rows; a failure, or a success with
				// rows, gives REFRESH.
				if (isSucceed && adapter.getCount() <= 0) {
					emptyView.setStatus(EmptyState.EMPTY);
				} else {
					emptyView.setStatus(EmptyState.REFRESH);
				}
				ret = true;
				break;
			default:
				break;
			}
		}
		return ret;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The user is resolved once. An anonymous account aborts creation with
		// IllegalStateException, so this screen needs a logged-in user.
		if (user == null) {
			user = AccountManager.getInstance().getCurrentAccount();
			if (user.isAnonymous()) {
				throw new IllegalStateException("the user is ANONYMOUS !");
			}
		}
		// The adapter is built here, before onViewCreated hands it to the list.
		adapter = new PrisedListAdapter(this, getActivity());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter item is a Cursor, from which the thread_id column is read.
		Cursor c = (Cursor) parent.getAdapter().getItem(position);
		String threadId = CursorUtils.getString(c, "thread_id");
		Intent intent = new Intent(getActivity(), ThreadActivity.class);
		intent.putExtra("thread_id", threadId);
		startActivity(intent);
	}

	@Override
	public final void onStart() {
		super.onStart();
		prepareView();
		setActionTitle(getString(R.string.prised_client_title));
		enableMenuButton();
		disableBackButton();
		// Fetches each time the screen starts, after the title and buttons are set.
		threadList.handleScroll(ScrollDirection.NONE);
	}

	@Override
	public final void onDestroy() {
		// Releases the adapter's cursor before the fragment is destroyed.
		adapter.changeCursor(null);
		super.onDestroy();
	}

}
