/*
 * Feeds ThreadActivity's ViewPager with PostsFragment pages. The page count is the active reply
 * count divided into 60-reply pages, and fragments are cached in the activity's pageFragments map
 * by zero-based position.
 */
package com.sohu.club.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.sohu.club.R;
import com.sohu.club.forum.PostsFragment;

final class ThreadPagerAdapter extends FragmentStatePagerAdapter {
    final ThreadActivity activity;

    public ThreadPagerAdapter(ThreadActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // Rounded up, with at least one page: 0 replies give 1 page and 61 give 2.
        final int count = activity.opOnly ? activity.opReplyCount : activity.replyCount;
        int pageNo = count / 60;
        if (count % 60 != 0) {
            pageNo++;
        }
        pageNo = pageNo > 0 ? pageNo : 1;
        return pageNo;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return activity.getString(R.string.thread_pager_no, position + 1);
    }

    @Override
    public final Fragment getItem(int position) {
        return getPage(position);
    }

    public final PostsFragment getPage(int position) {
        PostsFragment page = activity.pageFragments.get(position);
        if (null == page) {
            page = new PostsFragment();
            // Fragments take one-based page numbers, so position 0 becomes page 1.
            page.setPage(position + 1, activity);
            activity.pageFragments.put(position, page);
        }
        return page;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // The entry is dropped so the next getItem for this position builds a fresh fragment.
        activity.pageFragments.remove(position);
    }
}
