/*
 * Placeholder tab for the favorite indicator: it returns the icon, a title read from resources,
 * and the page_favorite view with its text set to "FavoriteTab".
 */
package com.sohu.club.tabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.club.R;

public class FavoriteTab extends TabPage {

    @Override
    public final int getIconRes() {
        return R.drawable.indicator_icon_favorite;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        // Works only while page_favorite's root is a TextView.
        TextView textView = (TextView) inflater.inflate(R.layout.page_favorite, null);
        textView.setText(getClass().getSimpleName());
        return textView;
    }

    @Override
    protected final CharSequence loadTitle(Context context) {
        return context.getText(R.string.indictor_tab_favorite);
    }

}
