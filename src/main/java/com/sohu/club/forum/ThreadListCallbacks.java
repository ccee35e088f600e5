package com.sohu.club.forum;

/**
 * Callbacks a thread list uses to ask its host for titles, selection state and paging.
 */
public interface ThreadListCallbacks {
	
	public String getThreadId();
	
	public String getSubtitle();
	
	public boolean isSelected(int position);
	
	public void selectItem(int position);

	/**
	 * Reports whether more items exist beyond those loaded, given the server's total.
	 */
	public boolean hasMore(int totalCount);

	public void setLoadingPage(boolean setLoading, int currPage);

	public void setLoading(boolean setLoading);
	
}
