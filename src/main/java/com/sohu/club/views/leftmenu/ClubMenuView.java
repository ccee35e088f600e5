/*
 * Hosts a single ListView, created in code, that shows a SimpleMenu through a ClubMenuAdapter. Row
 * clicks from the list and switch toggles from the adapter both go to one optional
 * OnClubMenuItemClickListener; with none set, both are dropped.
 */
package com.sohu.club.views.leftmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

public class ClubMenuView extends FrameLayout implements AdapterView.OnItemClickListener {
	private ClubMenuAdapter adapter;
	private ListView listView;
	private SimpleMenu menu;

	private OnClubMenuItemClickListener listener;

	public ClubMenuView(Context context) {
		super(context);
		init();
	}

	public ClubMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClubMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Every constructor runs this, so the list and the adapter exist before setMenu is called.
	 */
	private void init() {
		listView = new ListView(getContext());
		adapter = new ClubMenuAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		addView(listView);
	}

	/**
	 * Call after changing the menu's items, since the adapter shares that menu's list.
	 */
	public final void refresh() {
		adapter.notifyDataSetChanged();
	}

	public final void setMenu(SimpleMenu menu) {
		this.menu = menu;
		adapter.setMenu(menu);
	}

	public final void dispatchItemChecked(SimpleMenuItem item, boolean checked) {
		if (listener != null) {
			listener.onMenuItemChecked(item, checked);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
			// The listener's boolean result is ignored.
			listener.onMenuItemClick(adapter.getItemAt(position));
		}
	}

	public void setOnClubMenuItemClickListener(OnClubMenuItemClickListener listener) {
		this.listener = listener;
	}
}
