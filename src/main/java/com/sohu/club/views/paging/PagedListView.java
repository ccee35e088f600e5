/*
 * Adds page tracking to a load-more list. It remembers the first and last page on screen and grows
 * that range upward on pull-to-refresh and downward on load-more. Each step first asks the
 * subclass, through tryLoadRange, for a data set covering the wanted range. Only when that set is
 * not complete does it call loadPage to fetch. The subclass reports each finished fetch through
 * onFetchFinished, which reapplies the range and settles the refresh and footer states. getTopPage
 * and getLastPage bound the range, and a last page of zero or less counts as unknown.
 */
package com.sohu.club.views.paging;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.sohu.club.views.loadmore.LoadMoreListView;
import com.sohu.club.views.loadmore.ScrollDirection;

/**
 * 分页加载列表视图
 */
public abstract class PagedListView<LV extends ListView, PagedDataSet> extends
        LoadMoreListView<LV> {

    private static final String TAG = PagedListView.class.getSimpleName();

    public final boolean refreshEnabled;

    public final boolean pullToLoadEnabled;

    /**
     * First and last page now applied to the list. Both start at 0 and change only when
     * tryLoadRange applies a data set whose PageInfo matches the requested range.
     */
    private int topLoadedPage = 0;

    private int bottomLoadedPage = 0;

    public PagedListView(Context context, Boolean refresh, Boolean pullToLoad) {
        // A null refresh or pullToLoad throws NullPointerException when it is unboxed into the
        // final fields.
        super(context, pullToLoad);
        // 是否允许刷新
        this.refreshEnabled = refresh;
        // 是否允许加载
        this.pullToLoadEnabled = pullToLoad;

        this.setDisableScrollingWhileRefreshing(false);
    }

    /**
     * 尝试加载指定页范围的数据
     * 
     * @param topPage 顶部页码
     * @param bottomPage 底部页码
     * @return 分页信息的状态码为 1 且页范围一致时返回 true
     */
    private boolean tryLoadRange(int topPage, int bottomPage) {
        // Clamps the request: the top is raised to at least getTopPage() and the bottom to at
        // least the top. With a top page of 1, (0, 3) becomes (1, 3) and (4, 2) becomes (4, 4).
        topPage = (topPage < getTopPage()) ? getTopPage() : topPage;
        bottomPage = (bottomPage < topPage) ? topPage : bottomPage;

        PagedDataSet list = loadDataSet(topPage, bottomPage);
        PageInfo pageInfo = computeRange(list);
        // A data set counts only if its PageInfo covers exactly the clamped range. A partial or
        // wider set is neither shown nor recorded.
        boolean pageInfoMatch = (topPage == pageInfo.startPage && bottomPage == pageInfo.endPage);
        // Any code of 0 or more with a matching range is shown and recorded. Only code 1 makes the
        // method return true, so with code 0 the data is displayed and the caller still goes on to
        // fetch.
        if (pageInfo.code >= 0 && pageInfoMatch) {
            applyDataSet(list);
            topLoadedPage = topPage;
            bottomLoadedPage = bottomPage;
        }
        return pageInfo.code == 1 && pageInfoMatch;
    }

    public final void handleScroll(ScrollDirection scrollDirection) {
        handleRefresh(scrollDirection);
    }

    @Override
    protected final boolean canLoadMore() {
        return this.pullToLoadEnabled && super.canLoadMore();
    }

    @Override
    public final void doRefresh() {
        // Pull-to-refresh grows the range one page up. With pages 3 to 5 loaded and a top page of
        // 1, it asks for range 2 to 5. If that is not complete, it fetches page 2 as
        // LOAD_PREVIOUS_PAGE.
        int reqTopPage = this.topLoadedPage - 1;
        // Also true before anything is loaded, since topLoadedPage starts at 0. In that case the
        // top page is fetched fresh.
        boolean atTopPage = this.topLoadedPage <= getTopPage();
        if (atTopPage) {
            this.loadPage(getTopPage(), LoadAction.LOAD_PAGE_AT);
        } else if (!tryLoadRange(reqTopPage, this.bottomLoadedPage)) {
            this.loadPage(reqTopPage, LoadAction.LOAD_PREVIOUS_PAGE);
        } else {
            resetIfActive();
        }
    }

    @Override
    public final void doLoadMore() {
        // Load-more grows the range one page down. Nothing is fetched once the last known page is
        // loaded, or when the subclass already holds the next page completely.
        int reqBottomPage = this.bottomLoadedPage + 1;
        if (isAtLastPage() || tryLoadRange(this.topLoadedPage, reqBottomPage)) {
            this.resetIfActive();
            this.resetLoadMore();
        } else {
            this.loadPage(reqBottomPage, LoadAction.LOAD_NEXT_PAGE);
        }
    }
    
    
    /**
     * 是否加载到最后一页
     * @return loadedLastPage
     */
    private boolean isAtLastPage() {
        int pageCount = getLastPage();
        // Example: last page 5 and bottom 5 gives true. A last page of 0 means unknown, so this
        // stays false and load-more keeps fetching.
        return pageCount > 0 && this.bottomLoadedPage >= pageCount;
    }

    /**
     * 刷新视图
     */
    public final void refresh() {
        this.handleRefresh(ScrollDirection.DOWN);
    }

    private void handleRefresh(ScrollDirection scrollDirection) {
        // Shows page 1 from whatever the subclass already holds before deciding whether to fetch
        // it again.
        tryLoadRange(1, 1);
        // While pull-to-refresh is on, fetch if auto-load is on and a next page may exist; otherwise
        // only if a refresh can start in the scroll direction (none is running).
        boolean needRefresh = this.pullToRefreshEnabled ? !isAtLastPage() && pullToLoadEnabled ? true
                : startRefresh(scrollDirection) : false;
        if (needRefresh) {
            this.loadPage(1, LoadAction.LOAD_PAGE_AT);
        }
    }

    /**
     * 加载指定页的数据
     * 
     * @param pageNum
     * @param loadAction
     */
    protected abstract void loadPage(int pageNum, LoadAction loadAction);

    /**
     * 加载指定页范围的数据
     * 
     * @param topPage
     * @param bottomPage
     * @return PagedDataSet
     */
    protected abstract PagedDataSet loadDataSet(int topPage, int bottomPage);

    /**
     * 解析加载结果，获取分页的信息
     * 
     * @param dataSet
     * @return pageInfo
     */
    protected abstract PageInfo computeRange(PagedDataSet dataSet);

    /**
     * 更新 dataset 到 UI
     * 
     * @param dataSet
     */
    protected abstract void applyDataSet(PagedDataSet dataSet);

    /**
     * 页码：最后一页
     * 
     * @return last page
     */
    protected abstract int getLastPage();

    /**
     * 起始页码
     * 
     * @return top page
     */
    protected abstract int getTopPage();

    /**
     * 加载回调
     * 
     * @param success 是否加载成功
     * @param pageCompleted 页码
     * @param loadAction 操作
     */
    public final void onFetchFinished(final Boolean success, final int pageCompleted,
            final LoadAction loadAction) {
        switch (loadAction) {
            case LOAD_PAGE_AT:
                // A single-page fetch replaces the shown range with just that page, whatever
                // success says.
                tryLoadRange(pageCompleted, pageCompleted);
                resetIfActive();
                break;
            case LOAD_NEXT_PAGE:
                // On failure the footer is set to state 5.
                if (!success) {
                    super.setLoadMoreFinish(5);
                } else {
                    // Extends the bottom of the range to the fetched page. If the data set does
                    // not match, bottomLoadedPage keeps its old value and the checks below use
                    // that.
                    this.tryLoadRange(this.topLoadedPage, pageCompleted);
                    int pageFrom = getTopPage();
                    int pageTo = getLastPage();
                    boolean inRange = pageCompleted >= pageFrom && pageCompleted <= pageTo;
                    boolean rangehit = isAtLastPage();
                    // Example with top 1 and last page 5: finishing page 3 resets the footer for
                    // another load, and finishing page 5 sets state 4. An unknown last page (0 or
                    // less) makes inRange false and also gives 4.
                    if (inRange && !rangehit) {
                        this.resetLoadMore();
                    } else {
                        super.setLoadMoreFinish(4);
                    }
                }
                break;
            case LOAD_PREVIOUS_PAGE:
                // Moves the top of the range up to the fetched page and keeps the bottom,
                // regardless of success.
                tryLoadRange(pageCompleted, this.bottomLoadedPage);
                resetIfActive();
                break;
        }
    }

    public void setEmptyView(View emptyView) {
        // Sets the empty view on the wrapped ListView, not on this view.
        getListView().setEmptyView(emptyView);
    }

}
