/*
 * Full-size photo pager. onCreate either builds the list from the intent's image URLs or, in album
 * mode, posts a PhotoRefreshTask that fetches the thread's album. showPhotos replaces the list,
 * refreshes the adapter and jumps to the starting position. The loading and failure views are
 * switched by refreshPhotos and the image callbacks, and tapping the failure view fetches again.
 */
package com.sohu.club.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.sohu.club.R;
import com.sohu.club.model.KeyValue;
import com.sohu.club.network.NetworkModule;
import com.sohu.club.request.AlbumListRequest;
import com.sohu.club.request.AlbumListTask;
import com.sohu.club.views.PhotoPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through photos full size, starting at the one tapped: the images of one post, or in
 * album mode the thread's album fetched from the server.
 */
public class PhotoActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * Key is the image URL, value its description.
     */
    List<KeyValue> photos = new ArrayList<KeyValue>();
    private PhotoPager pager;
    private PhotoPagerAdapter adapter;
    private String threadId;
    private int initPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        threadId = intent.getStringExtra("extra_thread_id");
        initPos = intent.getIntExtra("extra_init_pos", 0);
        setActionBtnBackEnable(true);
        setContentView(R.layout.activity_photo);
        final String title = intent.getStringExtra("extra_thread_title");
        setActionTitle(title == null ? "" : title);
        pager = (PhotoPager) findViewById(R.id.photo_pager);
        adapter = new PhotoPagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(adapter);
        findViewById(R.id.fetch_failed).setOnClickListener(this);
        if (intent.getBooleanExtra("extra_bool_is_album", false)) {
            // Posting runs the refresh on a later pass of the main thread instead of inside
            // onCreate.
            pager.post(new PhotoRefreshTask(this));
        } else {
            final ArrayList<KeyValue> list = new ArrayList<KeyValue>();
            final ArrayList<String> urls = intent.getStringArrayListExtra("extra_image_image_list");
            if (urls != null) {
                for (String url : urls) {
                    // Every image is paired with the same description, the one "extra_content"
                    // string.
                    list.add(new KeyValue(url, intent.getStringExtra("extra_content")));
                }
            }
            // A missing or empty URL list still goes through showPhotos, which leaves the pager
            // empty at position 0.
            showPhotos(list);
        }
    }

    final void showPhotos(ArrayList<KeyValue> list) {
        photos = list;
        adapter.notifyDataSetChanged();
        // An out-of-range start falls back to the first photo; for example, initPos 5 with 3
        // photos opens photo 0. Passing false jumps there without a scroll animation.
        pager.setCurrentItem(initPos >= 0 && initPos < photos.size() ? initPos : 0, false);
    }

    /**
     * Fetches the thread's album; PhotoTaskListener shows it or the failure view.
     */
    final void refreshPhotos() {
        // Hides the failure view and shows the spinner before queueing, so a retry starts from the
        // loading state.
        findViewById(R.id.fetch_failed).setVisibility(View.GONE);
        findViewById(R.id.fetching).setVisibility(View.VISIBLE);
        NetworkModule.getInstance().addToRequestQueue(
                new AlbumListTask(new PhotoTaskListener(this), new AlbumListRequest(threadId)));
    }

    final void onImageLoaded(Bitmap bitmap) {
        findViewById(R.id.fetching).setVisibility(View.GONE);
    }

    final void onImageLoadFailed() {
        findViewById(R.id.fetching).setVisibility(View.GONE);
        findViewById(R.id.fetch_failed).setVisibility(View.VISIBLE);
    }

    /**
     * fetch_failed is the only view registered with this listener, so every click is a retry.
     */
    @Override
    public void onClick(View v) {
        refreshPhotos();
    }
}
