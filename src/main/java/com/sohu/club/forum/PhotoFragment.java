/*
 * Shows one image in a PhotoView with a progress bar until the image arrives. onAttach reads the
 * url from the arguments and onCreateView finds the views. onViewCreated registers this fragment
 * as image listener, resets the view and starts the load with the host activity's image loader.
 * onResponse then hides the progress bar.
 */
package com.sohu.club.forum;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.ui.PhotoView;
import com.sohu.club.R;
import com.sohu.club.activity.BaseActionBarActivity;
import com.sohu.club.core.BaseFragment;

public class PhotoFragment extends BaseFragment implements Response.Listener<BitmapDrawable> {
    private static final String TAG = PhotoFragment.class.getSimpleName();

    private PhotoView photoView;
    private String imageUrl;
    private View progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View root = View.inflate(getActivity(), R.layout.client_photo, null);
        photoView = (PhotoView) root.findViewById(R.id.photo_view);
        progressBar = root.findViewById(R.id.progress_bar);
        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The url is read at attach time, so it is set before onViewCreated starts the load; the
        // arguments must carry arg_string_img_url.
        imageUrl = getArguments().getString("arg_string_img_url");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is set before loading so the load result reaches onResponse.
        photoView.setImageListener(this);
        photoView.reset();
        // The host activity must be a BaseActionBarActivity, because its image loader is used
        // here.
        photoView.setImageUrl(imageUrl, ((BaseActionBarActivity) getActivity())
                .getImageLoader());
    }

    @Override
    public void onResponse(BitmapDrawable response) {
        progressBar.setVisibility(View.GONE);
    }
}
