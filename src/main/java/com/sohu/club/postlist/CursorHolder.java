package com.sohu.club.postlist;

import android.database.Cursor;

/**
 * Keeps the adapter's cursor, its _id column and its observers. cursorValid is false when no
 * cursor is set or after the data is invalidated; then the count is 0.
 */
final class CursorHolder {

	Cursor cursor;
	boolean cursorValid;
	int idColumn;
	ContentChangeObserver contentObserver;
	DataChangeObserver dataSetObserver;
	final PostListAdapter adapter;

	CursorHolder(PostListAdapter adapter) {
		super();
		this.adapter = adapter;
		cursor = null;
		cursorValid = false;
		idColumn = -1;
		contentObserver = new ContentChangeObserver(this);
		dataSetObserver = new DataChangeObserver(this);
	}
	
    /** Returns the cursor moved to the given position, or null if it is not available there. */
    public final Cursor getCursor(int position) {
        // Moves the shared cursor, so a caller must read from it before the next move.
        return cursorValid && cursor != null && cursor.moveToPosition(position) ? cursor : null;
    }

    public final long getItemId(int position) {
    	// Returns 0 when no row is there.
    	return cursorValid && cursor != null && cursor.moveToPosition(position) ? cursor.getLong(idColumn) : 0;
    }

    final int getCursorCount() {
        return cursorValid && cursor != null ? cursor.getCount() : 0;
    }

	/**
	 * Changes the underlying cursor to a new cursor. If there is an existing
	 * cursor it will be closed.
	 * 
	 * @param cursor The new cursor to be used.
	 */
	void setCursor(final Cursor cursor) {
		// Setting the same cursor again does nothing, so it is not closed while still in use.
		if (cursor != this.cursor) {
			if (this.cursor != null) {
				// Observers are removed before close so the old cursor's notices no longer reach
				// the adapter.
				this.cursor.unregisterContentObserver(contentObserver);
				this.cursor.unregisterDataSetObserver(dataSetObserver);
				this.cursor.close();
				this.cursor = null;
			}
			this.cursor = cursor;
			if (cursor != null) {
				cursor.registerContentObserver(contentObserver);
				cursor.registerDataSetObserver(dataSetObserver);
				// -1 if the cursor has no _id column.
				this.idColumn = cursor.getColumnIndex("_id");
				this.cursorValid = true;
				adapter.notifyDataSetChanged();
			} else {
				this.idColumn = -1;
				this.cursorValid = false;
				adapter.notifyDataSetInvalidated();
			}
		} 
	}
}
