/*
 * Row that plays a VideoItem inline. It first shows a cover thumbnail with a play button, and
 * tapping either one swaps in a VideoView and starts playback. restoreRowState sizes the row,
 * loads the cover through the supplied ImageLoader and sets the video URI. saveRowState stops
 * playback and returns to the thumbnail.
 */
package com.sohu.club.views.threadpost;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.android.volley.ui.NetworkImageViewPlus;
import com.sohu.club.R;
import com.sohu.club.model.ContentItem;
import com.sohu.club.model.content.item.VideoItem;

public class UrlVideoRowView extends BaseRowView  implements View.OnClickListener{
	private static final String TAG = UrlVideoRowView.class.getSimpleName();
	
	private View thumbnailContainer;
	private View playButton;
	private NetworkImageViewPlus thumbnail;
	private MediaController mediaController;
	private VideoView videoView;
	
	private final com.android.volley.cache.plus.ImageLoader imageLoader;
	
	public UrlVideoRowView(Context context, com.android.volley.cache.plus.ImageLoader imageLoader) {
		
		super(context);
		
		this.imageLoader = imageLoader;
		
		View contentView = View.inflate(context, R.layout.thread_post_row_video_item, null);
		
		thumbnailContainer = contentView.findViewById(R.id.thumbnail_container);
		playButton = contentView.findViewById(R.id.play);
		thumbnail = (NetworkImageViewPlus) contentView.findViewById(R.id.thumbnail);
		
		playButton.setOnClickListener(this);
		thumbnail.setOnClickListener(this);
		
	    mediaController = new MediaController(getContext());
	    videoView = (VideoView) contentView.findViewById(R.id.video);
		videoView.setMediaController(mediaController);
		videoView.setOnClickListener(this);
		// The controller and the VideoView reference each other, so the controller's buttons drive
		// this VideoView.
		mediaController.setMediaPlayer(videoView);
		mediaController.setAnchorView(this);
	    
	    setContentView(contentView);
	}

	/**
	 * Fits the row height to the video's aspect ratio, falling back to 16:9
	 * when the video size is unknown.
	 */
	private void updateVideoHeight() {
		int vw = getMeasuredWidth();
		
		VideoItem videoItem = (VideoItem)getRowItem();
		int width = videoItem.width;
		int height = videoItem.height;
		
		// This needs a measured width. While vw is 0, neither branch runs and the height is left
		// unchanged.
		if(vw > 0 && width > 0 && height > 0) {
			// Example: a 1280x720 video in a row 1080 wide gives a ratio of 1.777..., and 1080 /
			// ratio = 607.5 truncates to 607.
			float ratio = Float.valueOf(width) / Float.valueOf(height);
			int vh = Float.valueOf(vw / ratio).intValue();

			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			layoutParams.height = vh;
			
		} else if(vw > 0) {
			// Unknown size with vw 1080: 1080 / 1.777... = 607.5, truncated to 607.
			int vh = Float.valueOf(vw / (16f / 9f)).intValue();

			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			layoutParams.height = vh;
		}
	}
	
	@Override
	protected final void restoreRowState(ContentItem cItem) {
		
		VideoItem videoItem = ((VideoItem)cItem);
		
		updateVideoHeight();
		
		thumbnailContainer.setVisibility(View.VISIBLE);
		videoView.setVisibility(View.GONE);
		
		thumbnail.setImageUrl(videoItem.cover, imageLoader);
		
		// The URI is set now, so the start call in onClick only has to play.
		videoView.setVideoURI(Uri.parse(videoItem.url));
	}
	
	@Override
	protected final void saveRowState(ContentItem cItem) {
		// Stops playback before returning the row to its thumbnail.
		videoView.stopPlayback();
		videoView.setVisibility(View.GONE);
		thumbnailContainer.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.play:
			case R.id.thumbnail:
				thumbnailContainer.setVisibility(View.GONE);
				videoView.setVisibility(View.VISIBLE);
				// Recomputed here because the row may not have been measured yet when
				// restoreRowState ran.
				updateVideoHeight();
				videoView.start();
				break;
				
			case R.id.video: {
				// A tap on the visible video toggles between pause and play.
				if(videoView.isPlaying()) {
					videoView.pause();
				} else {
					videoView.start();
				}
				break;
			}
		}
	}
}
