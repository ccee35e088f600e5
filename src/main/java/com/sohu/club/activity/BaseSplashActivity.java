package com.sohu.club.activity;

import android.support.v7.app.ActionBarActivity;

/**
 * Base of every screen, the splash included: an appcompat activity with a support action bar and
 * the support fragment manager.
 */
public abstract class BaseSplashActivity extends ActionBarActivity {
}
