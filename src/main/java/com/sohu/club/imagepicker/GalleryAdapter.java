/*
 * Binds each row of a MediaStore images cursor to a thumbnail ImageView that Picasso loads from
 * the row's content Uri, and tracks checked rows by list position in a SparseBooleanArray.
 * Toggling or clearing a position redraws the list, and bindView shows that state through the
 * view's selected flag. getCheckedItemIds turns the checked positions into the cursor's row ids.
 */
package com.sohu.club.imagepicker;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.sohu.club.R;
import com.squareup.picasso.Picasso;

/**
 * Thumbnails of the device's images (a MediaStore cursor with stable {@code _id}s). Keeps its own
 * choice state for lists without multiple-choice support.
 */
public class GalleryAdapter extends CursorAdapter {

    /**
     * Keyed by list position. Unchecking a position stores false rather than removing it, so
     * readers must test valueAt instead of counting keys.
     */
    private final SparseBooleanArray checkedPositions = new SparseBooleanArray();

    public GalleryAdapter(Context context) {
        // Starts with no cursor and without auto-requery; the caller supplies rows later through
        // changeCursor.
        super(context, null, false);
    }

    static Uri getImageUri(long id) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.photo_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ImageView imageView = (ImageView) view;
        // A position that was never set reads as false, so fresh rows bind unselected.
        imageView.setSelected(isItemChecked(cursor.getPosition()));
        Picasso.with(context)
                .load(getImageUri(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID))))
                .placeholder(R.drawable.picker_photo_holder)
                .fit()
                .centerCrop()
                .into(imageView);
    }

    public void setItemChecked(int position, boolean checked) {
        checkedPositions.put(position, checked);
        notifyDataSetChanged();
    }

    public boolean isItemChecked(int position) {
        return checkedPositions.get(position);
    }

    public SparseBooleanArray getCheckedItemPositions() {
        return checkedPositions;
    }

    public void clearChoices() {
        checkedPositions.clear();
        notifyDataSetChanged();
    }

    public void performItemClick(View view, int position, long id) {
        setItemChecked(position, !isItemChecked(position));
    }

    /**
     * Works in two passes. The first sizes the array by counting true values, and the second fills
     * it with getItemId of each checked key, which is the cursor's _id at that position. For
     * example, {3:true, 5:false, 8:true} gives two ids, for rows 3 and 8, in key order.
     */
    public long[] getCheckedItemIds() {
        int count = 0;
        for (int i = 0; i < checkedPositions.size(); i++) {
            if (checkedPositions.valueAt(i)) {
                count++;
            }
        }
        long[] ids = new long[count];
        int n = 0;
        for (int i = 0; i < checkedPositions.size(); i++) {
            if (checkedPositions.valueAt(i)) {
                ids[n++] = getItemId(checkedPositions.keyAt(i));
            }
        }
        return ids;
    }
}
