/*
 * Status code and page range that PagedListView reads back from each data set it loads.
 */
package com.sohu.club.views.paging;

public final class PageInfo {
    public int code;

    public int startPage;

    public int endPage;

    public int pageCount;
}
