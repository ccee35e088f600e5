/*
 * Shows the device's images newest first in a grid and returns the picked ones as content Uris.
 * onCreate wires the adapter and the multi-selection controller, then loads the MediaStore cursor
 * either at once or after the permission request is answered. A plain tap returns that one row's
 * id. The done action of the action mode returns every checked id, read from the adapter's own
 * state below Honeycomb and from the grid otherwise. deliver converts the ids to Uris, sets the
 * result and finishes.
 */
package com.sohu.club.imagepicker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sohu.club.R;

/**
 * Grid of the device's images. A tap picks one image; a long press starts multi-selection, ended
 * by the done action. The picked Uris return as a {@code Parcelable[]} in
 * {@link IntentAction#EXTRA_DATA} with {@code RESULT_OK}.
 */
public class GalleryPickerActivity extends ActionBarActivity implements AdapterView.OnItemClickListener,
        MultiSelectionUtil.MultiChoiceModeListener {

    private static final int MENU_DONE = 1;
    private static final int REQUEST_READ_IMAGES = 1;

    private GridView grid;
    private GalleryAdapter adapter;
    private MultiSelectionUtil.Controller controller;

    /**
     * True only on API levels below Honeycomb (11); those levels read checked ids from the adapter
     * instead of the grid.
     */
    public static boolean isGingerbread() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_picker);
        grid = (GridView) findViewById(R.id.gallery_grid);
        grid.setEmptyView(findViewById(R.id.gallery_empty));
        adapter = new GalleryAdapter(this);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        controller = MultiSelectionUtil.attachMultiSelectionController(grid, this, this);

        // From API 33, image access is granted through READ_MEDIA_IMAGES; earlier levels use
        // READ_EXTERNAL_STORAGE.
        final String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        // Before API 23 permissions are granted at install, so the query runs at once. From API
        // 23, if the permission is still missing, loading waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, REQUEST_READ_IMAGES);
        } else {
            loadImages();
        }
        // Hands the saved bundle to the controller in this same onCreate pass; loadImages later
        // calls the no-argument form again once a cursor is set.
        controller.tryRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without the permission the query still lists the images this app owns.
        loadImages();
    }

    private void loadImages() {
        // Only the _id column is needed: the adapter builds each thumbnail Uri from it, and
        // CursorAdapter uses it as the item id.
        final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // changeCursor closes any previous cursor, so a repeated load does not leak one.
        adapter.changeCursor(cursor);
        controller.tryRestoreInstanceState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        controller.saveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Swapping in null closes the current cursor before the activity goes away.
        adapter.changeCursor(null);
        super.onDestroy();
    }

    /**
     * Each id becomes EXTERNAL_CONTENT_URI with that id appended. An empty id array still returns
     * RESULT_OK, with an empty Uri array.
     */
    private void deliver(long[] ids) {
        final Parcelable[] uris = new Parcelable[ids.length];
        for (int i = 0; i < ids.length; i++) {
            uris[i] = GalleryAdapter.getImageUri(ids[i]);
        }
        final Intent data = new Intent();
        data.putExtra(IntentAction.EXTRA_DATA, uris);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id here is the row's MediaStore _id, so one tap ends the picker with a single Uri.
        deliver(new long[]{id});
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        menu.add(Menu.NONE, MENU_DONE, Menu.NONE, R.string.gallery_picker_done)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Returning false leaves any other item unhandled by this mode.
        if (item.getItemId() != MENU_DONE) {
            return false;
        }
        deliver(isGingerbread() ? adapter.getCheckedItemIds() : grid.getCheckedItemIds());
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
    }
}
