/*
 * Supplies one PhotoFragment for each entry in PhotoActivity.photos and passes each photo's key as
 * the image URL argument. The state pager adapter may destroy off-screen fragments and rebuild
 * them through getItem.
 */
package com.sohu.club.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sohu.club.forum.PhotoFragment;

final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    final PhotoActivity activity;

    public PhotoPagerAdapter(final PhotoActivity activity, final FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(final int position) {
        final PhotoFragment photoFragment = new PhotoFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("arg_string_img_url", this.activity.photos.get(position).key);
        photoFragment.setArguments(bundle);
        return photoFragment;
    }

    @Override
    public int getCount() {
        // Reads the activity's list live, so the adapter must be notified after photos changes.
        return this.activity.photos.size();
    }
}
