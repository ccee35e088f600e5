/*
 * Indicator view shown above or below a pulled list. It combines a label, a direction arrow and a
 * progress spinner, and swaps them as the pull state changes. The constructor inflates the layout
 * into itself and builds two 150 ms linear rotations. It uses the up arrow for mode 2 and the down
 * arrow otherwise. The show methods move the label and arrow between pulling, release-ready and
 * refreshing. The label setters only store text, which appears on the next show call.
 */
package com.sohu.club.views.loadmore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sohu.club.R;

public final class HeaderLoadingLayout extends FrameLayout {

	private String pullLabel;
	private String refreshingLabel;
	private String releaseLabel;
	
	private final ImageView arrowImage;
	private final TextView headerText;
	private final ProgressBar progressBar;
	private final Animation rotateUp;
	private final Animation rotateDown;

	public HeaderLoadingLayout(Context context, int mode, String releaseLabel, String pullLabel, String refreshingLabel) {
		super(context);
		ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		arrowImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		progressBar = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);

		final Interpolator interpolator = new LinearInterpolator();
		rotateUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setInterpolator(interpolator);
		rotateUp.setDuration(150);
		// fillAfter keeps the arrow at -180 degrees after rotateUp ends, so it stays flipped until
		// rotateDown turns it back to 0.
		rotateUp.setFillAfter(true);

		rotateDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setInterpolator(interpolator);
		rotateDown.setDuration(150);
		rotateDown.setFillAfter(true);
		
		this.releaseLabel = releaseLabel;
		this.pullLabel = pullLabel;
		this.refreshingLabel = refreshingLabel;

		// Any mode other than 2, including 3, gets the down arrow.
		switch (mode) {
		case 2:
			arrowImage.setImageResource(R.drawable.readmode_scroll_arrow_up);
			break;
		case 1:
		default:
			arrowImage.setImageResource(R.drawable.readmode_scroll_arrow_down);
			break;
		}
	}
	
	public final void showPullLabel() {
		headerText.setText(pullLabel);
		arrowImage.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}
	
	public final void showRefreshing() {
		headerText.setText(refreshingLabel);
		
		// Clearing first drops any rotation kept by fillAfter before the arrow is hidden in favour
		// of the spinner.
		arrowImage.clearAnimation();
		arrowImage.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
	}

	public final void showReleaseLabel() {
		headerText.setText(releaseLabel);
		// Clearing before starting makes rotateUp begin from 0, not from wherever an earlier
		// animation left the arrow.
		arrowImage.clearAnimation();
		arrowImage.startAnimation(rotateUp);
	}

	public final void setPullLabel(String pullLabel) {
		this.pullLabel = pullLabel;
	}

	public final void setRefreshingLabel(String refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}
	
	public final void setReleaseLabel(String releaseLabel) {
		this.releaseLabel = releaseLabel;
	}
	
	public final void setTextColor(int color) {
		headerText.setTextColor(color);
	}

	public final void showPullLabelRotated() {
		headerText.setText(pullLabel);
		arrowImage.clearAnimation();
		arrowImage.startAnimation(rotateDown);
	}
}
