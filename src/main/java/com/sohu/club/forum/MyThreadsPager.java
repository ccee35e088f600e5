/*
 * Pages the user's threads for MyThreadsFragment. It reads rows stored per page in the account
 * database and requests pages from the server. loadPage queues a request for 50 threads, and the
 * result returns to the fragment. loadDataSet queries a page range. computeRange reads the first
 * and last page numbers from the returned cursor. applyDataSet hands the cursor to the adapter.
 * Pages run from 1 up to a last page derived from the fragment's lastTotal.
 */
package com.sohu.club.forum;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.sohu.club.account.AccountManager;
import com.sohu.club.network.NetworkModule;
import com.sohu.club.request.MyThreadRequest;
import com.sohu.club.request.ThreadListLoader;
import com.sohu.club.views.EmptyState;
import com.sohu.club.views.paging.LoadAction;
import com.sohu.club.views.paging.PageInfo;
import com.sohu.club.views.paging.PagedListView;

final class MyThreadsPager extends PagedListView {

    final MyThreadsFragment parent;

    public MyThreadsPager(MyThreadsFragment fragment, Context context) {
        super(context, false, true);
        parent = fragment;
        // Row taps go to the fragment's onItemClick.
        getListView().setOnItemClickListener(parent);
    }

    @Override
    public final ListView onCreateListView(Context context) {
        ListView listView = new ListView(context);
        return listView;
    }

    @Override
    protected final PageInfo computeRange(Object obj) {
        boolean movedToLast = true;
        Cursor cursor = (Cursor) obj;
        PageInfo pageInfo = new PageInfo();
        // Code -1 marks no usable range, and an empty or unreadable cursor is closed before
        // returning.
        if (cursor == null) {
            pageInfo.code = -1;
        } else if (cursor.getCount() <= 0 || !cursor.moveToFirst()) {
            cursor.close();
            pageInfo.code = -1;
        } else {
            if (cursor.moveToFirst()) {
                pageInfo.startPage = cursor.getInt(cursor.getColumnIndex("page_my_threads"));
                if (!cursor.moveToLast()) {
                    movedToLast = false;
                }
                if (movedToLast) {
                    pageInfo.endPage = cursor.getInt(cursor.getColumnIndex("page_my_threads"));
                    // Code 1 means startPage and endPage hold the first and last rows'
                    // page_my_threads values; rows on pages 1 and 2 give the range 1 to 2.
                    pageInfo.code = 1;
                } else {
                    pageInfo.code = -1;
                }
            } else {
                pageInfo.code = -1;
            }
        }
        return pageInfo;
    }

    @Override
    protected final Object loadDataSet(int startPage, int endPage) {
        SQLiteDatabase db = AccountManager.getInstance().getAccountInfo().getDatabase();
        // The page bounds are formatted into the SQL as integers, and only the passport is bound
        // as an argument. Rows are sorted by page and, within a page, by c_time descending.
        String format = String.format("%s = ? AND %s BETWEEN %d AND %d", "passport", "page_my_threads", startPage, endPage);
        String[] selectionArgs = new String[]{String.valueOf(parent.account.passport)};
        String groupBy = null;
        String orderBy = "page_my_threads ASC, c_time DESC";
        String having = null;
        return db.query("threads", null, format, selectionArgs, groupBy, having, orderBy);
    }

    @Override
    protected final void loadPage(int pageIndex, LoadAction loadAction) {
        parent.emptyView.setStatus(EmptyState.LOADING);
        MyThreadRequest request = new MyThreadRequest();
        request.adapter = loadAction;
        request.passport = parent.account.passport;
        request.pageIndex = pageIndex;
        // This page size matches the divisor in getLastPage.
        request.pageSize = 50;
        ThreadListLoader loader = new ThreadListLoader(parent, request);
        NetworkModule.getInstance().addToRequestQueue(loader);
    }

    @Override
    protected final boolean hasMoreData() {
        return false;
    }

    @Override
    protected final void applyDataSet(Object obj) {
        Cursor cursor = (Cursor) obj;
        parent.adapter.changeCursor(cursor);
    }

    @Override
    protected final int getLastPage() {
        if (parent.lastTotal <= 0) {
            return -1;
        }
        // Ceiling division by the page size: lastTotal 120 gives 2 full pages plus a partial one,
        // so 3; 100 gives exactly 2.
        int pages = parent.lastTotal / 50;
        return parent.lastTotal % 50 != 0 ? pages + 1 : pages;
    }

    @Override
    protected final int getTopPage() {
        return 1;
    }
}
