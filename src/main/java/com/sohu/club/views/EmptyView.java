/*
 * Shows a placeholder in place of content, holding three panels inflated from one layout: empty,
 * loading, and a tappable refresh panel. The EmptyState status picks which single panel is
 * visible, and GONE hides the whole view. Tapping the refresh panel calls the action listener's
 * onRefresh, and the refresh icon and text can be set from XML attributes.
 */
package com.sohu.club.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.club.ClubAttrs;
import com.sohu.club.R;

public class EmptyView extends FrameLayout implements View.OnClickListener {

	private View refreshView;
	private View loadingView;
	private View emptyView;

	/**
	 * Starts as REFRESH, so a new view shows the refresh panel.
	 */
	private EmptyState status = EmptyState.REFRESH;
	private EmptyViewActionListener actionListener;

	/**
	 * In NORMAL mode every state update first makes this view visible; in other modes its own
	 * visibility is changed only by the GONE state.
	 */
	private EmptyMode mode = EmptyMode.NORMAL;

	public EmptyView(Context context) {
		super(context);
		initAttributes(null);
	}

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs);
	}

	public EmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs);
	}

	private void updateState() {
		if (EmptyMode.NORMAL == mode) {
			setVisibility(VISIBLE);
		}
		// All three panels are hidden first, so at most one is visible after the switch.
		emptyView.setVisibility(GONE);
		loadingView.setVisibility(GONE);
		refreshView.setVisibility(GONE);

		switch (status) {
			case EMPTY :
				emptyView.setVisibility(VISIBLE);
				break;
			case LOADING :
				loadingView.setVisibility(VISIBLE);
				break;
			case REFRESH :
				refreshView.setVisibility(VISIBLE);
				break;
			case GONE :
				setVisibility(GONE);
			default :
				break;

		}
	}

	private void initAttributes(AttributeSet attrs) {

		int refreshIcon = 0;
		CharSequence refreshTips = null;

		if (attrs != null) {
			TypedArray emptyTa = getContext().obtainStyledAttributes(attrs,
					ClubAttrs.EmptyView);
			// Attribute index 0 is read as the refresh icon resource and index 1 as the refresh
			// tip text; a zero or empty value keeps the layout's default.
			refreshIcon = emptyTa.getResourceId(0, 0);
			refreshTips = emptyTa.getText(1);
			emptyTa.recycle();
		}
		View view = inflate(getContext(), R.layout.empty_view, null);
		emptyView = view.findViewById(R.id.view_empty);
		refreshView = view.findViewById(R.id.view_refrash);
		loadingView = view.findViewById(R.id.view_loading);

		final TextView tipsView = (TextView) refreshView
				.findViewById(
				R.id.refrash_text);
		final ImageView iconView = (ImageView) refreshView
				.findViewById(R.id.refrash_img);

		if (refreshIcon != 0) {
			iconView.setImageResource(refreshIcon);
		}

		if (!TextUtils.isEmpty(refreshTips)) {
			tipsView.setText(refreshTips);
		}

		refreshView.setOnClickListener(this);

		this.addView(view);
		updateState();
	}

	public final void setStatus(EmptyState status) {
		// Setting the current status again does nothing, so it does not re-show a view that was
		// hidden elsewhere.
		if (this.status != status) {
			this.status = status;
			updateState();
		}

	}

	public EmptyState getStatus() {
		return status;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_refrash :
				if (actionListener != null) {
					actionListener.onRefresh();
				}
				break;
			default :
				break;
		}

	}

	public void setEmptyViewActionListener(EmptyViewActionListener listener) {
		this.actionListener = listener;
	}

	/**
	 * A new mode takes effect only at the next status change, because updateState is not called
	 * here.
	 */
	public void setMode(EmptyMode mode) {
		this.mode = mode;
	}

}
