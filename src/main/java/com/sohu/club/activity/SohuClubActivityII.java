/*
 * Runs a tabbed main screen: a ViewPager filled by MainPagerAdapter, with a PageIndicator bound to
 * it. Page changes reach this class through the indicator, and selecting a page puts that page's
 * title in the action bar. Back exits only on a second press within three seconds, timed by a
 * static Handler.
 */
package com.sohu.club.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.sohu.club.R;
import com.sohu.club.tabs.DiscoverTab;
import com.sohu.club.tabs.EditorTab;
import com.sohu.club.tabs.FavoriteTab;
import com.sohu.club.tabs.MyTab;
import com.sohu.club.views.viewpagerindicator.PageIndicator;

public class SohuClubActivityII extends BaseActionBarActivity
                implements ViewPager.OnPageChangeListener, View.OnClickListener {

    static final String TAG = SohuClubActivityII.class.getSimpleName();

    /**
     * Static timer shared by all instances; a queued message 100000 marks a recent back press.
     */
    private static Handler handler = new Handler();

    private MainPagerAdapter pagerAdapter;
    private PageIndicator pageIndicator;

    static final Class<?>[] pageClasses = {
            FavoriteTab.class
            , DiscoverTab.class
            , EditorTab.class
            , MyTab.class
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sohu_club_ii);

        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        pageIndicator = (PageIndicator) findViewById(R.id.page_indicator);
        pageIndicator.setViewPager(pager);
        // Page-change callbacks are registered on the indicator, which is already bound to the
        // pager.
        pageIndicator.setOnPageChangeListener(this);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageScrolled(
            int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The adapter's page at this position supplies the action-bar title.
     */
    @Override
    public final void onPageSelected(int position) {
        setActionTitle(pagerAdapter.getPage(position).getTitle());
    }

    /**
     * The first press queues message 100000 for 3000 ms and shows a toast; a second press while it
     * is still queued removes it and exits.
     */
    @Override
    public void onBackPressed() {
        if (handler.hasMessages(100000)) {
            handler.removeMessages(100000);
            super.onBackPressed();
        } else {
            handler.sendEmptyMessageDelayed(100000, 3000);
            Toast.makeText(this, R.string.activity_toast_press_again_to_exit, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // No ids are handled, so clicks routed here do nothing.
        switch (v.getId()) {

        }
    }
}
