// Stands in for appcompat-v7's ActionBar: forwards to the framework action bar.
package android.support.v7.app;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ActionBar {

	/**
	 * Only the width-and-height constructor exists here; appcompat's LayoutParams also has gravity
	 * and copy constructors.
	 */
	public static class LayoutParams extends android.app.ActionBar.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	private final android.app.ActionBar bar;

	ActionBar(android.app.ActionBar bar) {
		this.bar = bar;
	}

	public void setDisplayShowHomeEnabled(boolean show) {
		bar.setDisplayShowHomeEnabled(show);
	}

	public void setDisplayHomeAsUpEnabled(boolean show) {
		bar.setDisplayHomeAsUpEnabled(show);
	}

	public void setDisplayShowTitleEnabled(boolean show) {
		bar.setDisplayShowTitleEnabled(show);
	}

	public void setDisplayShowCustomEnabled(boolean show) {
		bar.setDisplayShowCustomEnabled(show);
	}

	public void setDisplayUseLogoEnabled(boolean use) {
		bar.setDisplayUseLogoEnabled(use);
	}

	public void setHomeButtonEnabled(boolean enabled) {
		bar.setHomeButtonEnabled(enabled);
	}

	public void setBackgroundDrawable(Drawable d) {
		bar.setBackgroundDrawable(d);
	}

	public void setCustomView(View view, LayoutParams layoutParams) {
		bar.setCustomView(view, layoutParams);
	}
}
