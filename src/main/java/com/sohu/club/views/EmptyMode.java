/*
 * Two constants, LIST_VIEW and NORMAL, with no behaviour of their own.
 */
package com.sohu.club.views;

public enum EmptyMode {

	LIST_VIEW, NORMAL
}
