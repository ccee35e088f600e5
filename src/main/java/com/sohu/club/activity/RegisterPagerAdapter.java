/*
 * Backs the registration pager with two fixed pages: registration by phone at position 0 and by
 * mail at position 1. The fragment manager keeps each created fragment, so it is reused rather
 * than rebuilt.
 */
package com.sohu.club.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sohu.club.account.RegisterByMailFragment;
import com.sohu.club.account.RegisterByPhoneFragment;
import com.sohu.club.core.BaseFragment;

final class RegisterPagerAdapter extends FragmentPagerAdapter {
    final RegisterActivity activity;

    public RegisterPagerAdapter(final RegisterActivity activity, final FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(final int position) {
        BaseFragment baseFragment = null;
        switch (position) {
            default:
                // Any position other than 0 and 1 is rejected; the 2 in getCount must stay in step
                // with these cases.
                throw new IllegalStateException("cannot instance pos : " + position);

            case 0:
                baseFragment = new RegisterByPhoneFragment();
                break;

            case 1:
                baseFragment = new RegisterByMailFragment();
                break;
        }
        return baseFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
