package com.sohu.club.forum;

/**
 * Callbacks a thread list uses to ask its host for titles, selection state and paging.
 */
public interface ThreadListCallbacks {
	
	public String getThreadId();
	
	public String getAuthorPassport();
	
	public boolean isSelected(int page);
	
	public void selectItem(int floor);

	/**
	 * Reports whether the 1-based page is the thread's last page, the one that can still grow.
	 */
	public boolean hasMore(int page);

	public void setReplyCount(boolean authorOnly, int count);

	public void setLoading(boolean loading);
	
}
