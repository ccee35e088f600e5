/*
 * Pads a grid's adapter data with placeholder items after each measure, so the item count becomes
 * a multiple of the column count and the last row is full. The column count comes from
 * getNumColumns or, when the api11 resource is false, from GridView's private field through
 * reflection. Padding happens only for adapters that implement OptimizeGridAdapter.
 */
package com.sohu.club.imagepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.GridView;

import com.sohu.club.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class OptimizeGridView extends GridView{

	public OptimizeGridView(Context context) {
		super(context);
	}

	public OptimizeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OptimizeGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint({ "DrawAllocation", "NewApi" })
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int mNumColumns = -1;
		// If reflection fails, mNumColumns stays -1 and no padding is added.
		if (getResources().getBoolean(R.bool.api11)) {
		    mNumColumns = getNumColumns();
		} else {
			try {
				Field field = GridView.class.getDeclaredField("mNumColumns");
				field.setAccessible(true);
				mNumColumns = field.getInt(this);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		if (-1 != mNumColumns) {
			Adapter adapter = getAdapter();
			if (adapter instanceof OptimizeGridAdapter) {
				int k = adapter.getCount();
				// For example, 10 items in 3 columns gives l = 1, so num = 2 placeholders from
				// getNullItem are added, making 12.
				int l = k % mNumColumns;
				if (l != 0) {
					int num = mNumColumns - l;
					@SuppressWarnings("rawtypes")
					OptimizeGridAdapter orig = ((OptimizeGridAdapter) adapter);
					@SuppressWarnings({ "unchecked", "rawtypes" })
					List target = new ArrayList();
					target.addAll(orig.getItems());
					for (int n = 0; n < num; n++) {
						@SuppressWarnings("unchecked")
						Object it = orig.getNullItem();
						target.add(it);
					}
					// A new list is built from the current items plus the placeholders and handed
					// back through setItems.
					orig.setItems(target);
				}
			}

		}
		
		
		
	}

	/**
	 * Contract the grid needs to read, extend and replace an adapter's item list with placeholder
	 * items.
	 */
	interface OptimizeGridAdapter<T> {
		List<T> getItems();
		T getNullItem();
		boolean isNullItem(T item);
		void setItems(List<T> newItems);
	}

}
