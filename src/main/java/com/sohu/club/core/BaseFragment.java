package com.sohu.club.core;

import android.support.v4.app.Fragment;

import com.android.volley.a.a.m;
import com.sohu.club.activity.BaseActionBarActivity;

import java.util.UUID;

/**
 * Each instance gets its own random UUID and string form, fixed for its lifetime.
 */
public abstract class BaseFragment extends Fragment {

	public final UUID uuid = UUID.randomUUID();
	public final String uuidText = uuid.toString();

	public boolean resumed = false;

	public final m getImageLoader2() {
		// Requires the hosting activity to be a BaseActionBarActivity, otherwise the cast throws.
		return ((BaseActionBarActivity) d()).getImageLoaderPlus();
	}

	@Override
	public void s() {
		super.s();
		// Set on resume and never cleared here.
		resumed = true;
	}

	@Override
	public final void x() {
		super.x();
	}

}
