/*
 * Base for the indicator tabs: subclasses provide an icon, a title loader and a view. getTitle
 * loads the title once from the app context and caches it. onCreateView just delegates to
 * createView.
 */
package com.sohu.club.tabs;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.club.core.App;
import com.sohu.club.core.BaseFragment;

public abstract class TabPage extends BaseFragment {

    private CharSequence title = "";

    public abstract int getIconRes();

    public final CharSequence getTitle() {
        // Emptiness means "not loaded", so an empty loaded title is fetched again on each call.
        if (TextUtils.isEmpty(title)) {
            title = loadTitle(App.getContext());
        }

        return title;
    }

    protected abstract CharSequence loadTitle(Context context);

    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return createView(inflater, container);
    }

}
