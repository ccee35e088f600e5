/*
 * Two modes for a forum list: search or normal.
 */
package com.sohu.club.forum;

enum ForumListMode {
	
	SEARCH,
	NORMAL
	
}
