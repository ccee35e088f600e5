/*
 * Names the kind of page fetch a paged list asks for and later completes.
 */
package com.sohu.club.views.paging;

public enum LoadAction {
    LOAD_PAGE_AT, LOAD_PREVIOUS_PAGE, LOAD_NEXT_PAGE
}
