/*
 * Placeholder tab for the editor indicator: it gives the icon, the title from string resources,
 * and a page_favorite view that only displays the class name "EditorTab".
 */
package com.sohu.club.tabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.club.R;

public class EditorTab extends TabPage {

    @Override
    public final int getIconRes() {
        return R.drawable.indicator_icon_editor;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        // The page_favorite root must be a TextView for this cast.
        TextView textView = (TextView) inflater.inflate(R.layout.page_favorite, null);
        textView.setText(getClass().getSimpleName());
        return textView;
    }

    @Override
    protected final CharSequence loadTitle(Context context) {
        return context.getText(R.string.indictor_tab_editor);
    }

}
