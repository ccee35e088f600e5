/*
 * Base screen that replaces the support action bar with a custom layout, which holds back and menu
 * buttons, a title and a progress indicator, and gives subclasses setters for them. onCreate
 * starts the AppController if it is not running, then builds the bar and sends both buttons'
 * clicks through an ActionClickListener to onClickActionBtnMenu and onClickActionBtnBack. While
 * resumed, the activity is registered as the controller's update host. It also owns a
 * non-cancelable progress dialog and lazily creates two image loaders tied to itself.
 */
package com.sohu.club.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sohu.club.R;
import com.sohu.club.core.App;
import com.sohu.club.core.AppController;
import com.sohu.club.core.ControllerState;

import java.util.UUID;

public abstract class BaseActionBarActivity extends BaseSplashActivity {

    private static final String TAG = BaseActionBarActivity.class.getSimpleName();

    private ImageButton mActionBtnBack;

    private ImageButton mActionBtnMenu;

    private ProgressBar mActionProgress;

    private TextView mActionTxTitle;

    private ProgressDialog mProgressDialog;

    private ActionBar mActionBar;

    private com.android.volley.cache.SimpleImageLoader mImageLoader;

    private com.android.volley.cache.plus.SimpleImageLoader mImageLoaderPlus;

    /**
     * A random id for each activity instance; ACTIVITY_TAG is its string form.
     */
    public final UUID ACTIVITY_ID = UUID.randomUUID();

    public final String ACTIVITY_TAG = ACTIVITY_ID.toString();

    private ViewGroup mActionView;

    private View.OnClickListener mActionClickListener = new ActionClickListener(this);

    protected App getSohuApplication() {
        return (App) getApplication();
    }

    /**
     * Does nothing by default; a subclass overrides it to react to the menu button.
     */
    protected void onClickActionBtnMenu() {
    }

    protected void onClickActionBtnBack() {
        onBackPressed();
    }

    public void setActionBtnMenuEnable(boolean enable) {
        // GONE rather than INVISIBLE, so a hidden button takes no room in the bar. These setters
        // use views built in onCreate and fail if called before it.
        int visibility = enable ? View.VISIBLE : View.GONE;
        mActionBtnMenu.setVisibility(visibility);
    }

    public void setActionBtnBackEnable(boolean enable) {
        int visibility = enable ? View.VISIBLE : View.GONE;
        mActionBtnBack.setVisibility(visibility);
    }

    public void setActionProgressEnable(boolean enable) {
        final int visibility = enable ? View.VISIBLE : View.GONE;
        mActionProgress.setVisibility(visibility);
    }

    public void setActionTitle(int titleResId) {
        mActionTxTitle.setText(titleResId);
    }

    public void setActionTitle(CharSequence title) {
        mActionTxTitle.setText(title);
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null) {
            // cancel keeps the dialog object, but the next showProgressDialog finds it not showing
            // and creates a new one.
            mProgressDialog.cancel();
        }
    }

    public void showProgressDialog() {
        // A new dialog is made only when none is showing, so repeated calls don't stack dialogs;
        // with cancelable false, the back key doesn't close it.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = ProgressDialog.show(
                    this,
                    getString(R.string.progressing_title),
                    getString(R.string.progressing),
                    false,
                    false);
        }
    }

    /**
     * The update dialog of a version check shows over the screen in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppController.getInstance().setUpdateHost(this);
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so the controller stops using this activity as its host
        // once it pauses.
        AppController.getInstance().setUpdateHost(null);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Make sure the app controller is running before the screen is built.
        if (ControllerState.RUNNING != AppController.getInstance().state) {
            AppController.getInstance().start();
        }

        super.onCreate(savedInstanceState);

        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        // Home, title, logo and up are turned off and the custom view on, so only the inflated
        // action_bar layout shows in the bar.
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayUseLogoEnabled(false);
        mActionBar.setHomeButtonEnabled(false);
        mActionBar.setBackgroundDrawable(getResources().getDrawable(R.color.action_bar_bg));
        mActionView = (ViewGroup) View.inflate(this, R.layout.action_bar, null);
        // MATCH_PARENT in both directions lets the custom layout fill the whole bar.
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);

        mActionBar.setCustomView(mActionView, layout);
        mActionBtnMenu = (ImageButton) mActionView.findViewById(R.id.action_menu);
        mActionBtnBack = (ImageButton) mActionView.findViewById(R.id.action_back);
        mActionTxTitle = (TextView) mActionView.findViewById(R.id.action_title);
        mActionProgress = (ProgressBar) mActionView.findViewById(R.id.action_progress);

        mActionBtnMenu.setOnClickListener(mActionClickListener);
        mActionBtnBack.setOnClickListener(mActionClickListener);
    }

    public com.android.volley.cache.SimpleImageLoader getImageLoader() {
        // Created on first use with this activity as context and reused afterwards;
        // getImageLoaderPlus works the same way for the other loader.
        if (mImageLoader == null)
            mImageLoader = new com.android.volley.cache.SimpleImageLoader(this);

        return mImageLoader;
    }

    public com.android.volley.cache.plus.SimpleImageLoader getImageLoaderPlus() {
        if (mImageLoaderPlus == null)
            mImageLoaderPlus = new com.android.volley.cache.plus.SimpleImageLoader(this);

        return mImageLoaderPlus;
    }
}
