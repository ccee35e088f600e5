/*
 * Supplies the main screen's tabs, one TabPage per class in SohuClubActivityII.pageClasses. Each
 * page is created lazily from its class name and cached in an array, so getItem and getPageTitle
 * share the same instance for a position.
 */
package com.sohu.club.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sohu.club.tabs.TabPage;

/**
 * The pages of SohuClubActivityII, one TabPage per class in its pageClasses, titled by the page.
 */
final class MainPagerAdapter extends FragmentPagerAdapter {
    final SohuClubActivityII activity;

    /**
     * Sized from pageClasses at construction, so getCount always equals the number of page
     * classes.
     */
    private final TabPage[] pages = new TabPage[SohuClubActivityII.pageClasses.length];

    MainPagerAdapter(SohuClubActivityII activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    TabPage getPage(int position) {
        if (pages[position] == null) {
            // Fragment.instantiate builds the page reflectively from the class name, using its
            // no-argument constructor.
            pages[position] = (TabPage) Fragment.instantiate(activity,
                    SohuClubActivityII.pageClasses[position].getName());
        }
        return pages[position];
    }

    @Override
    public Fragment getItem(int position) {
        return getPage(position);
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getPage(position).getTitle();
    }
}
