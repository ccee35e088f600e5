/*
 * Backs a grid of photo thumbnails. setData replaces the whole list and notifies observers.
 * getView inflates or reuses an item view and has Picasso load the item's Uri into it,
 * center-cropped to the view's own size. When the view has no width yet, loading waits for the
 * next global layout pass, so the resize uses real measured dimensions rather than zero.
 */
package com.sohu.club.imagepicker;

import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sohu.club.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GridAdapter extends BaseAdapter {

    /**
     * Every item must be a Uri, because getView casts it to one.
     */
    private List<Parcelable> mItems = new ArrayList<Parcelable>();

    private Context mContext;

    public GridAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so an id names a slot rather than a particular photo.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.photo_item, null);
        }

        // The root of the photo_item layout must be an ImageView, or this cast fails.
        final ImageView imageView = (ImageView) view;
        final Context context = mContext;
        final Uri item = (Uri) getItem(i);

        if(imageView.getWidth() <= 0) {
            // Not measured yet: load once the layout pass has given the view its size.
            imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed before loading, so the load runs once; if it stayed,
                    // every later layout pass would start another load.
                    imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    Picasso.with(context)
                            .load(item)
                            .placeholder(R.drawable.picker_photo_holder)
                            .resize(imageView.getWidth(), imageView.getHeight())
                            .centerCrop()
                            .into(imageView);
                }
            });
        } else {
            Picasso.with(context)
                    .load(item)
                    .placeholder(R.drawable.picker_photo_holder)
                    .resize(imageView.getWidth(), imageView.getHeight())
                    .centerCrop()
                    .into(imageView);
        }

        return view;
    }

    /**
     * Replaces the whole list with this one item.
     */
    public void setData(Parcelable item) {
        mItems.clear();
        mItems.add(item);
        notifyDataSetChanged();
    }

    public void setData(Parcelable[] items) {
        mItems.clear();
        mItems.addAll(Arrays.asList(items));
        notifyDataSetChanged();
    }
}
