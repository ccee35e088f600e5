/*
 * Requeries the holder's cursor on content changes, including self-caused ones, delivered through
 * the adapter's handler, but only while requeryOnChange is set.
 */
package com.sohu.club.postlist;

import android.database.ContentObserver;

final class ContentChangeObserver extends ContentObserver {
	
	final CursorHolder holder;

    public ContentChangeObserver(CursorHolder cursorHolder) {
        super(cursorHolder.adapter.handler);
        this.holder = cursorHolder;
    }

    @Override
	public boolean deliverSelfNotifications() {
        return true;
    }

    @Override
	public void onChange(boolean selfChange) {
        if (holder.adapter.requeryOnChange && holder.cursor != null) {
        	// A false result from requery makes the holder's getters report no rows.
        	holder.cursorValid = holder.cursor.requery();
        }
    }
}
