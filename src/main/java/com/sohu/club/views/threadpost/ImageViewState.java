package com.sohu.club.views.threadpost;

/**
 * EMPTY and ERROR both show the retry view; the name is saved and read back with valueOf.
 */
public enum ImageViewState {
    LOADING, OK, ERROR, EMPTY
}
