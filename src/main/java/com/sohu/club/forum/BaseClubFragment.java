package com.sohu.club.forum;

import android.text.TextUtils;

import com.sohu.club.R;
import com.sohu.club.activity.BaseActionBarActivity;
import com.sohu.club.core.BaseFragment;

/**
 * Base for forum fragments hosted in a BaseActionBarActivity. The action bar helpers cast
 * getActivity() to that type, so they throw in any other host and when the fragment is detached.
 */
public abstract class BaseClubFragment extends BaseFragment {

    private CharSequence title;

    /**
     * disable the back button on action bar
     */
    protected final void disableBackButton() {
        BaseActionBarActivity as = (BaseActionBarActivity) getActivity();
        as.setActionBtnBackEnable(false);
    }

    /**
     * 激活menu
     */
    protected final void enableMenuButton() {
        BaseActionBarActivity as = (BaseActionBarActivity) getActivity();
        as.setActionBtnMenuEnable(true);
    }

    /**
     * Resets the shared action bar before a screen sets it up, so no progress shown by the
     * screen before stays visible.
     */
    protected final void prepareView() {
        BaseActionBarActivity as = (BaseActionBarActivity) getActivity();
        as.setActionProgressEnable(false);
    }

    /**
     * Handles the back key.
     *
     * @return true when the key was consumed
     */
    public boolean handleBackPressed() {
        // By default the key is not consumed, so the host handles back itself. Subclasses return
        // true to swallow it.
        return false;
    }

    /**
     * Sets the title shown on the action bar.
     *
     * @param title the title to show
     */
    protected final void setActionTitle(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            title = getResources().getString(R.string.app_name);
        }
        this.title = title;
        BaseActionBarActivity as = (BaseActionBarActivity) getActivity();
        as.setActionTitle(title);
    }
}
