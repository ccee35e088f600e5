/*
 * Pages one forum's thread list through PagedListView. loadPage asks the network for a page of 20
 * threads, and ForumTaskListener reports the result back. Threads stored in the account database
 * are then read back by page range and handed to the activity's cursor adapter. computeRange turns
 * a loaded cursor into the first and last page it covers, while getTopPage and getLastPage bound
 * paging from page 1 to the page count derived from totalCount.
 */
package com.sohu.club.activity;

import android.content.Context;
import android.database.Cursor;
import android.widget.ListView;

import com.sohu.club.account.AccountManager;
import com.sohu.club.network.NetworkModule;
import com.sohu.club.request.ThreadsListRequest;
import com.sohu.club.request.ThreadsListTask;
import com.sohu.club.views.paging.LoadAction;
import com.sohu.club.views.paging.PageInfo;
import com.sohu.club.views.paging.PagedListView;

final class ForumPageLoader extends PagedListView {
    final ForumActivity activity;

    public ForumPageLoader(final ForumActivity activity, final Context context) {
        super(context, true, true);
        this.activity = activity;
        // The list is built inside the super constructor, before activity is set.
        getListView().setOnItemClickListener(activity);
    }

    @Override
    public ListView onCreateListView(final Context context) {
        final ListView listView = new ListView(context);
        // A null divider with zero height leaves no gap between rows.
        listView.setDivider(null);
        listView.setDividerHeight(0);
        return listView;
    }

    @Override
    protected PageInfo computeRange(final Object data) {
        final Cursor cursor = (Cursor) data;
        final PageInfo pageInfo = new PageInfo();
        // A null or empty cursor yields code -1, and only the empty one is closed here. Otherwise
        // page_forum in the first and last rows gives the range, e.g. rows from pages 2 to 4 give
        // startPage 2, endPage 4 and code 1.
        if (cursor == null) {
            pageInfo.code = -1;
        } else if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            if (cursor.moveToFirst()) {
                pageInfo.startPage = cursor.getInt(cursor.getColumnIndex("page_forum"));
                if (cursor.moveToLast()) {
                    pageInfo.endPage = cursor.getInt(cursor.getColumnIndex("page_forum"));
                    pageInfo.code = 1;
                } else {
                    pageInfo.code = -1;
                }
            } else {
                pageInfo.code = -1;
            }
        } else {
            cursor.close();
            pageInfo.code = -1;
        }
        return pageInfo;
    }

    @Override
    protected Object loadDataSet(final int fromPage, final int toPage) {
        // Selects this forum's threads whose page_forum lies in the inclusive range fromPage to
        // toPage, ordered by page and then by newest r_time first.
        return AccountManager.getInstance().getAccountInfo().getDatabase().query("threads", null, String.format("%s = ? AND %s BETWEEN %d AND %d", "forum_id", "page_forum", fromPage, toPage), new String[] { String.valueOf(this.activity.forumId) }, null, null, "page_forum ASC, r_time DESC");
    }

    @Override
    protected void loadPage(final int page, final LoadAction loadAction) {
        final ThreadsListRequest threadsListRequest = new ThreadsListRequest(AccountManager.getInstance().getCurrentAccount().passport);
        threadsListRequest.adapter = loadAction;
        threadsListRequest.forumId = this.activity.forumId;
        threadsListRequest.pageIndex = page;
        // This page size of 20 matches the divisor used in getLastPage.
        threadsListRequest.pageSize = 20;
        NetworkModule.getInstance().addToRequestQueue(new ThreadsListTask(this.activity.threadsCallback, threadsListRequest));
    }

    @Override
    protected void applyDataSet(final Object data) {
        this.activity.threadAdapter.changeCursor((Cursor)data);
    }

    @Override
    protected int getLastPage() {
        int lastPage;
        if (this.activity.totalCount <= 0) {
            lastPage = -1;
        }
        else {
            // Ceiling of totalCount / 20: 45 gives 2 full pages plus a remainder, so 3; 40 gives
            // exactly 2; a count of zero or below gives -1.
            lastPage = this.activity.totalCount / 20;
            if (this.activity.totalCount % 20 != 0) {
                return lastPage + 1;
            }
        }
        return lastPage;
    }

    @Override
    protected int getTopPage() {
        return 1;
    }
}
