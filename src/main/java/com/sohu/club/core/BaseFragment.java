/*
 * Base fragment that gives each instance a random UUID and an image loader from its
 * BaseActionBarActivity host. Its two-argument onCreateView is what subclasses override in place
 * of the framework method.
 */
package com.sohu.club.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.cache.plus.SimpleImageLoader;
import com.sohu.club.activity.BaseActionBarActivity;

import java.util.UUID;

public abstract class BaseFragment extends Fragment {

	/**
	 * Made fresh for each instance, so two fragments of the same class still get different ids.
	 */
	public final UUID uuid = UUID.randomUUID();
	public final String uuidText = uuid.toString();

	public boolean resumed = false;

	public final SimpleImageLoader getImageLoaderPlus() {
		// Needs the fragment attached to a BaseActionBarActivity; any other host fails the cast.
		return ((BaseActionBarActivity) getActivity()).getImageLoaderPlus();
	}

	/**
	 * The screens build their views here; support-v4 calls only the three-argument form.
	 */
	protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Forwards to the two-argument form; savedInstanceState is not passed on.
		return onCreateView(inflater, container);
	}

	@Override
	public void onStart() {
		super.onStart();
		resumed = true;
	}

	@Override
	public final void onDetach() {
		super.onDetach();
	}

}
