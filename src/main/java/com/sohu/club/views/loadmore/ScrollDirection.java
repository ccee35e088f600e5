/*
 * Side for startRefresh: UP uses the footer, DOWN the header, NONE neither.
 */
package com.sohu.club.views.loadmore;

public enum ScrollDirection {
	UP, DOWN, NONE
}
