/*
 * Feeds a SimpleMenu's items into ClubMenuView's list: type 0 items become rows with a title, an
 * icon and an optional switch, and type 1 items become plain labels. A switch toggle is sent back
 * through ClubMenuView.dispatchItemChecked. The item is found by the row position kept in the
 * switch's tag.
 */
package com.sohu.club.views.leftmenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.club.R;
import com.sohu.club.views.Switch;

import java.util.ArrayList;

public class ClubMenuAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
	private static final String TAG = ClubMenuAdapter.class.getSimpleName();

	private Context context;
	private ClubMenuView listener;
	private SimpleMenu menu;
	private ArrayList<SimpleMenuItem> items;

	public ClubMenuAdapter(ClubMenuView listener) {
		items = new ArrayList<SimpleMenuItem>();
		this.context = listener.getContext();
		this.listener = listener;
	}

	public final SimpleMenuItem getItemAt(int position) {
		return items.get(position);
	}

	public final void setMenu(SimpleMenu menu) {
		this.menu = menu;
		// This is the menu's own list, not a copy, so later menu changes show after
		// notifyDataSetChanged.
		this.items = menu.getItems();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return getItemAt(position).type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View theView = null;
		final SimpleMenuItem item = getItemAt(position);
		switch (getItemViewType(position)) {
		case 0:
			theView = View.inflate(context, R.layout.sliding_menu_item, null);
			((TextView) theView.findViewById(R.id.title)).setText(item.getTitle());
			((ImageView) theView.findViewById(R.id.icon)).setImageResource(item.getIconResId());
			Switch switcher = (Switch) theView.findViewById(R.id.switcher);
			// The switch gets the item's state before this adapter becomes its listener, so
			// filling a freshly inflated row does not report a change.
			switcher.setChecked(item.isChecked());
			final CharSequence textOn = item.getTextOn();
			final CharSequence textOff = item.getTextOff();
			if (!TextUtils.isEmpty(textOn)) {
				switcher.setTextOn(textOn);
			}
			if (!TextUtils.isEmpty(textOff)) {
				switcher.setTextOff(textOff);
			}
			// onCheckedChanged reads this position back to find the item, so it must be the
			// position of the item drawn in this row.
			switcher.setTag(position);
			switcher.setOnCheckedChangeListener(this);
			switcher.setVisibility(item.isSwitchVisible() ? View.VISIBLE : View.GONE);
			break;
		case 1:
			theView = View.inflate(context, R.layout.sliding_menu_label, null);
			((TextView) theView.findViewById(R.id.label)).setText(item.getTitle());
			break;
		}
		return theView;
	}

	@Override
	public boolean isEnabled(int position) {
		boolean isEnable = false;
		// Only type 0 rows are enabled, so label rows take no clicks and ClubMenuView.onItemClick
		// never receives them.
		switch (getItemViewType(position)) {
		case 0:
			isEnable = true;
			break;
		}
		return isEnable;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The item's own checked flag is not written here; the handler of onMenuItemChecked
		// decides whether to call setChecked on it.
		listener.dispatchItemChecked(getItemAt((Integer) buttonView.getTag()), isChecked);
	}
}
