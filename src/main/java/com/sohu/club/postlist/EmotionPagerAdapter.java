/*
 * Loads every emotion record from the emotions table once, in _id order, and splits the list into
 * pages of 21 (7 columns by 3 rows). Each page is a GridView built on demand over a subList view
 * of the shared list, with a small inner adapter drawing one network icon per record. A tap looks
 * up the record on that page and passes it to whichever listener is set at the time of the tap.
 */
package com.sohu.club.postlist;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.cache.plus.ImageLoader;
import com.android.volley.ui.NetworkImageViewPlus;
import com.sohu.club.R;
import com.sohu.club.cache.AppDatabase;
import com.sohu.club.model.PackageRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of emotion icons read from the {@code emotions} table; a tap hands the emotion to the
 * {@link EmotionClickListener}.
 */
public class EmotionPagerAdapter extends PagerAdapter {

    private static final int COLUMNS = 7;
    private static final int PAGE_SIZE = COLUMNS * 3;

    private final Context context;
    private final ImageLoader imageLoader;
    private final ArrayList<PackageRecord> emotions = new ArrayList<PackageRecord>();
    private EmotionClickListener listener;

    public EmotionPagerAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
        Cursor cursor = AppDatabase.getInstance().getDatabase()
                .query("emotions", null, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                PackageRecord emotion = PackageRecord.fromCursor(cursor);
                // Records for which fromCursor returns null are left out, so page positions count
                // only the loaded emotions.
                if (emotion != null) {
                    emotions.add(emotion);
                }
            }
        } finally {
            cursor.close();
        }
    }

    public void setOnEmotionClickListener(EmotionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Ceiling division: 43 emotions give (43 + 20) / 21 = 3 pages, the last holding one, and
        // an empty table gives 0 pages.
        return (emotions.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's GridView itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Page 2 of 43 emotions covers index 42 up to 43 exclusive; the min keeps the last page
        // from running past the end of the list.
        final List<PackageRecord> page = emotions.subList(position * PAGE_SIZE,
                Math.min(emotions.size(), (position + 1) * PAGE_SIZE));
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(new PageAdapter(page));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                if (listener != null) {
                    // index is relative to this page, matching page.get. The listener field is
                    // read at tap time, so a listener set after the page was built still receives
                    // the tap.
                    listener.onEmotionClick(page.get(index));
                }
            }
        });
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private final class PageAdapter extends BaseAdapter {
        private final List<PackageRecord> items;

        PageAdapter(List<PackageRecord> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as it is; only a new view gets the size, scale type and
            // loading placeholder.
            NetworkImageViewPlus icon = (NetworkImageViewPlus) convertView;
            if (icon == null) {
                icon = new NetworkImageViewPlus(context);
                // Converts 40 dp to pixels: at density 2.0 an icon is 80 by 80.
                int size = (int) (40 * context.getResources().getDisplayMetrics().density);
                icon.setLayoutParams(new AbsListView.LayoutParams(size, size));
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                icon.setDefaultImageResId(R.drawable.img_loading);
            }
            icon.setImageUrl(items.get(position).source, imageLoader);
            return icon;
        }
    }
}
