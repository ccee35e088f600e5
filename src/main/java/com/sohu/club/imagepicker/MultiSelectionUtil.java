/*
 * Adds contextual-action-mode multi-selection to an AbsListView. Attaching installs a long-click
 * listener, and a long click starts a support action mode with the controller as its callback.
 * While the mode is active the controller takes over item clicks and reports every check change to
 * the MultiChoiceModeListener. When the mode ends it unchecks all rows and puts back the earlier
 * click listener. Checked ids can be saved into a Bundle and restored later, and the mode is
 * restarted once the adapter contains them.
 */
package com.sohu.club.imagepicker;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.HashSet;

public class MultiSelectionUtil {
	/**
	 * Delegates to Controller.attach; the returned controller must be kept so the caller can save,
	 * restore or finish the selection.
	 */
	public static Controller attachMultiSelectionController(final AbsListView listView, ActionBarActivity activity,
                                                           MultiChoiceModeListener listener) {
		return Controller.attach(listView, activity, listener);
	}

    /**
     * One controller serves one list view; mActionMode is non-null from the start of a mode until
     * onDestroyActionMode clears it, and most methods branch on that.
     */
    public static class Controller implements ActionMode.Callback, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
        private ActionMode mActionMode;
        private AbsListView mListView = null;
        private ActionBarActivity mActivity = null;
        private MultiChoiceModeListener mListener = null;
        /**
         * Position/id pairs to check as soon as the action mode is created; filled by a long click
         * or by a restore, and replaced by the next long click.
         */
        private HashSet<Pair<Integer, Long>> mItemsToCheck;
        /**
         * Ids read from saved state that still wait for an adapter holding matching item ids; null
         * means nothing is pending.
         */
        private HashSet<Long> mTempIdsToCheckOnRestore;
        private Handler mHandler = new Handler();
        /**
         * Click listener that was on the list before the mode began, put back in
         * onDestroyActionMode.
         */
        private AdapterView.OnItemClickListener mOldItemClickListener;
        /**
         * Posted when a mode is destroyed and removed when a new one is created, so a pending post
         * never outlives a new mode.
         */
        private Runnable mSetChoiceModeNoneRunnable = new Runnable() {
            @Override
            public void run() {
                // No choice mode reset is needed.
            }
        };

        private Controller() {
        }

        /**
         * Only the long-click listener is set here; the item-click listener is swapped in only
         * while a mode is active.
         */
        public static Controller attach(final AbsListView listView, ActionBarActivity activity,
                                        MultiChoiceModeListener listener) {
            Controller controller = new Controller();
            controller.mListView = listView;
            controller.mActivity = activity;
            controller.mListener = listener;

            listView.setOnItemLongClickListener(controller);

            return controller;
        }

        /**
         * The key depends on the list view id, e.g. id 5 gives "MultiSelectionUtil_5", so two
         * lists with the same id would share one saved entry.
         */
        private String getStateKey() {
            return MultiSelectionUtil.class.getSimpleName() + "_" + mListView.getId();
        }

        /**
         * Clears any pending ids first; a missing bundle, missing key or empty array leaves
         * nothing to restore.
         */
        private void readInstanceState(Bundle instant) {
            mTempIdsToCheckOnRestore = null;
            if (instant != null) {
                long[] ids = instant.getLongArray(getStateKey());
                if (ids != null && ids.length > 0) {
                    mTempIdsToCheckOnRestore = new HashSet<Long>();
                    for (long id : ids) {
                        mTempIdsToCheckOnRestore.add(id);
                    }
                }
            }
        }

        /**
         * Does nothing when no mode is active; otherwise finishing the mode ends in
         * onDestroyActionMode.
         */
        public void finish() {
            if (mActionMode != null) {
                mActionMode.finish();
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return mListener.onActionItemClicked(mode, item);
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Setup runs only if the listener accepts the mode; returning false cancels it.
            if (mListener.onCreateActionMode(mode, menu)) {
                mActionMode = mode;
                // The old listener is read before this controller replaces it, otherwise
                // onDestroyActionMode could only restore the controller itself.
                mOldItemClickListener = mListView.getOnItemClickListener();
                mListView.setOnItemClickListener(this);
                if (!GalleryPickerActivity.isGingerbread()) {
                    mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                }
                mHandler.removeCallbacks(mSetChoiceModeNoneRunnable);
                // Each stored item is checked and also reported with checked=true, so the listener
                // sees the first selection, such as the long-pressed row.
                if (mItemsToCheck != null) {
                    for (Pair<Integer, Long> item : mItemsToCheck) {
                        if (GalleryPickerActivity.isGingerbread()) {
                            ((GalleryAdapter) (mListView.getAdapter())).setItemChecked(item.first, true);
                        } else {
                            mListView.setItemChecked(item.first, true);
                        }
                        mListener.onItemCheckedStateChanged(mActionMode, item.first, item.second, true);
                    }
                }
                return true;
            }
            return false;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The listener is told first, then every row that is still checked is cleared, either
            // through the GalleryAdapter or through the list view.
            mListener.onDestroyActionMode(mode);
            if (GalleryPickerActivity.isGingerbread()) {
                GalleryAdapter adapter = ((GalleryAdapter) (mListView.getAdapter()));
                SparseBooleanArray checked = adapter.getCheckedItemPositions();
                if (checked != null) {
                    for (int i = 0; i < checked.size(); i++) {
                        adapter.setItemChecked(checked.keyAt(i), false);
                    }
                }
                // After unchecking each key, the adapter's choices are cleared too, so no stale
                // entries remain for the next mode.
                adapter.clearChoices();
            } else {
                SparseBooleanArray checked = mListView.getCheckedItemPositions();
                if (checked != null) {
                    for (int i = 0; i < checked.size(); i++) {
                        mListView.setItemChecked(checked.keyAt(i), false);
                    }
                }
            }
            // Putting back the old listener and clearing mActionMode lets the next long click
            // start a fresh mode.
            mListView.setOnItemClickListener(mOldItemClickListener);
            mActionMode = null;
            mHandler.post(mSetChoiceModeNoneRunnable);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Here the adapter toggles the row itself through performItemClick, and the new state
            // is read back from it. In the other branch the list view has already toggled the row
            // in multiple-choice mode before calling this listener.
            if (GalleryPickerActivity.isGingerbread()) {
                //a self implementation of Android 3.0+ multiple choice selection
                GalleryAdapter adapter = (GalleryAdapter) (mListView.getAdapter());
                adapter.performItemClick(view, position, id);
                boolean checked = adapter.isItemChecked(position);
                mListener.onItemCheckedStateChanged(mActionMode, position, id, checked);
                // Only true values are counted, because the sparse array can keep entries for rows
                // that were unchecked; at zero the mode is finished.
                int checkedItemCount = 0;
                SparseBooleanArray checkedPos = adapter.getCheckedItemPositions();
                if (checkedPos != null) {
                    for (int i = 0; i < checkedPos.size(); i++) {
                        if (checkedPos.valueAt(i)) {
                            checkedItemCount++;
                        }
                    }
                }
                if (checkedItemCount <= 0) {
                    mActionMode.finish();
                }
                return;
            }

            boolean checked = mListView.isItemChecked(position);
            mListener.onItemCheckedStateChanged(mActionMode, position, id, checked);
            int checkedItemCount = 0;
            SparseBooleanArray checkedPos = mListView.getCheckedItemPositions();
            if (checkedPos != null) {
                for (int i = 0; i < checkedPos.size(); i++) {
                    if (checkedPos.valueAt(i)) {
                        checkedItemCount++;
                    }
                }
            }

            if (checkedItemCount <= 0) {
                mActionMode.finish();
            }
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            // A long click during an active mode is not consumed, so it goes on to normal
            // handling.
            if (mActionMode != null) {
                return false;
            }
            // A new set replaces whatever an earlier long click or restore left behind.
            mItemsToCheck = new HashSet<Pair<Integer, Long>>();
            mItemsToCheck.add(new Pair<Integer, Long>(position, id));
            mActionMode = mActivity.startSupportActionMode(this);
            return true;
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            if (mListener.onPrepareActionMode(mode, menu)) {
                mActionMode = mode;
                return true;
            }
            return false;
        }

        @SuppressWarnings("unchecked")
        public boolean saveInstanceState(Bundle outState) {
            // Saves only while a mode is active and the adapter has stable ids, because restoring
            // matches rows by id; the result tells whether anything was written.
            if (mActionMode != null && mListView.getAdapter().hasStableIds()) {
                long[] ids;
                if (GalleryPickerActivity.isGingerbread()) {
                    ids = ((GalleryAdapter) (mListView.getAdapter())).getCheckedItemIds();
                } else {
                    ids = mListView.getCheckedItemIds();
                }
                outState.putLongArray(getStateKey(), ids);
                return true;
            }
            return false;
        }

        /**
         * Scans the adapter from last to first and keeps each position whose id was saved. For
         * example, saved ids {7, 9} and ids 5..9 at positions 0..4 give pairs (4,9) and (2,7). If
         * nothing matches, the pending ids stay for a later call, such as after the adapter loads
         * its data.
         */
        public void tryRestoreInstanceState() {
            if (mTempIdsToCheckOnRestore != null && mListView.getAdapter() != null) {
                Adapter adapter = mListView.getAdapter();
                boolean needRestore = false;
                for (int i = adapter.getCount() - 1; i >= 0; --i) {
                    if (mTempIdsToCheckOnRestore.contains(adapter.getItemId(i))) {
                        needRestore = true;
                        if (mItemsToCheck == null) {
                            mItemsToCheck = new HashSet<Pair<Integer, Long>>();
                        }
                        mItemsToCheck.add(new Pair<Integer, Long>(i, adapter.getItemId(i)));
                    }
                }
                if (needRestore) {
                    mTempIdsToCheckOnRestore = null;
                    mActionMode = mActivity.startSupportActionMode(this);
                }
            }
        }

        /**
         * Reads the bundle and tries right away; if the adapter is not set yet, call the
         * no-argument overload once it is.
         */
        public void tryRestoreInstanceState(Bundle instant) {
            readInstanceState(instant);
            tryRestoreInstanceState();
        }
    }

    /**
     * Adds a per-item callback to the plain action mode callbacks; the controller passes each of
     * them through.
     */
    public interface MultiChoiceModeListener extends ActionMode.Callback {
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked);
    }
}
