/*
 * Paged list of the threads the account has liked. loadPage queues a network request for a 20-item
 * page, loadDataSet reads cached liked threads for a page range from the account database, and
 * computeRange reports which pages that cursor spans. applyDataSet hands the cursor to the
 * fragment's adapter; the fragment supplies the adapter, empty view, user and total count these
 * steps read.
 */
package com.sohu.club.forum;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.sohu.club.account.AccountManager;
import com.sohu.club.network.NetworkModule;
import com.sohu.club.request.PrisedThreadListTask;
import com.sohu.club.request.ThreadListRequest;
import com.sohu.club.views.EmptyState;
import com.sohu.club.views.paging.LoadAction;
import com.sohu.club.views.paging.PageInfo;
import com.sohu.club.views.paging.PagedListView;

final class PrisedPageLoader extends PagedListView {

    final PrisedThreadFragment owner;

    public PrisedPageLoader(PrisedThreadFragment owner, Context context) {
        super(context, false, true);
        this.owner = owner;
        getListView().setOnItemClickListener(owner);
    }

    @Override
    public final ListView onCreateListView(Context context) {
        ListView listView = new ListView(context);
        return listView;
    }

    @Override
    protected final boolean hasMoreData() {
        return false;
    }

    @Override
    protected final void applyDataSet(Object dataSet) {
        Cursor cur = (Cursor) dataSet;
        owner.adapter.changeCursor(cur);
    }

    @Override
    protected final int getLastPage() {
        // Pages hold 20 threads, so the last page is totalCount / 20 rounded up, or 1 when the
        // count is zero or below; e.g. 41 gives 2 plus 1 for the remainder, so 3, and 40 gives 2.
        int pc;
        if (owner.totalCount <= 0) {
            pc = 1;
        } else {
            pc = owner.totalCount / 20;
            if (owner.totalCount % 20 != 0) {
                pc++;
            }
        }
        return pc;
    }

    @Override
    protected final int getTopPage() {
        return 1;
    }

    @Override
    protected final void loadPage(int page, LoadAction loadAction) {
        // The loading state is shown before the request is queued.
        owner.emptyView.setStatus(EmptyState.LOADING);
        ThreadListRequest request = new ThreadListRequest();
        request.loadMode = loadAction;
        request.passport = owner.user.passport;
        request.page = page;
        // This page size matches the 20 used in getLastPage.
        request.count = 20;
        PrisedThreadListTask task = new PrisedThreadListTask(owner, request);
        NetworkModule.getInstance().addToRequestQueue(task);
    }

    @Override
    protected final Object loadDataSet(int topPage, int bottomPage) {
        // Selects liked rows whose page number is between topPage and bottomPage, both
        // inclusive.
        String sql = "%s = 1 AND %s BETWEEN %d AND %d";
        // E.g. pages 2 and 3 give "is_prised = 1 AND page_prised BETWEEN 2 AND 3".
        String selection = String.format(sql, "is_prised", "page_prised", topPage, bottomPage);
        // Reads from the current account's database rather than from AppDatabase.
        SQLiteDatabase db = AccountManager.getInstance().getAccountInfo().getDatabase();

        // Rows are grouped by page in ascending order, newest first within a page, so the first
        // and last rows give the page range read in computeRange.
        String orderBy = "page_prised ASC, c_time DESC";
        return db.query("threads", null, selection, null, null, null, orderBy);
    }

    @Override
    protected final PageInfo computeRange(Object dataSet) {
        Cursor cur = (Cursor) dataSet;
        PageInfo pi = new PageInfo();

        // Code -1 marks a null or empty result, and an empty cursor is closed here; code 1 carries
        // the page of the first row as startPage and that of the last row as endPage.
        if (cur == null) {
            pi.code = -1;
        } else if (cur.getCount() > 0 && cur.moveToFirst()) {
            if (cur.moveToFirst()) {
                int index = cur.getColumnIndex("page_prised");
                int startPage = cur.getInt(index);
                pi.startPage = startPage;
                if (cur.moveToLast()) {
                    pi.endPage = cur.getInt(index);
                    pi.code = 1;
                } else {
                    pi.code = -1;
                }
            } else {
                pi.code = -1;
            }
        } else {
            cur.close();
            pi.code = -1;
        }

        return pi;
    }

}
