/*
 * Four constants, EMPTY, REFRESH, LOADING and GONE, carrying no data or behaviour.
 */
package com.sohu.club.views;

public enum EmptyState {
	EMPTY, REFRESH, LOADING, GONE;
}
