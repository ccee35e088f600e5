/*
 * Interface with no methods; setting one still lets a release start refreshing.
 */
package com.sohu.club.views.loadmore;

public interface OnPullToRefreshListener {
}
