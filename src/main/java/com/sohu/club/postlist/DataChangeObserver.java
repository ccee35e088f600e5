/*
 * Relays the cursor's data-set callbacks to the shared holder: onChanged marks the cursor usable
 * and refreshes the adapter, while onInvalidated marks it unusable and invalidates the adapter.
 */
package com.sohu.club.postlist;

import android.database.DataSetObserver;

final class DataChangeObserver extends DataSetObserver {

	final CursorHolder holder;
	
	DataChangeObserver(CursorHolder cursorHolder) {
		super();
		this.holder = cursorHolder;
	}

    @Override
	public void onChanged() {
    	holder.cursorValid = true;
        holder.adapter.notifyDataSetChanged();
    }

    @Override
	public void onInvalidated() {
    	holder.cursorValid = false;
        holder.adapter.notifyDataSetInvalidated();
    }	
}
