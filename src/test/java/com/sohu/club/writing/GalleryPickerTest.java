/*
 * Checks the gallery picker's multi-select flow under Robolectric. A three-row cursor of image ids
 * 11 to 13 replaces the grid's data. A long press on row 0 starts selection, a click adds row 2,
 * and the action item with id 1 sets the picker's result. That result must be RESULT_OK with the
 * content URIs of images 11 and 13, in that order, as a Parcelable array under EXTRA_DATA.
 */
package com.sohu.club.writing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.MatrixCursor;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.CursorAdapter;
import android.widget.GridView;

import com.sohu.club.R;
import com.sohu.club.imagepicker.GalleryPickerActivity;
import com.sohu.club.imagepicker.IntentAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class GalleryPickerTest {

	@Test
	public void aLongPressStartsMultiSelectionAndDoneReturnsTheCheckedImages() {
		GalleryPickerActivity picker = Robolectric.buildActivity(GalleryPickerActivity.class).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gallery_grid);
		MatrixCursor images = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
		for (long id = 11; id <= 13; id++)
			images.addRow(new Object[] {id});
		((CursorAdapter) grid.getAdapter()).changeCursor(images);

		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 11);
		grid.performItemClick(null, 2, 13);
		picker.onActionItemClicked(null, new RoboMenuItem(1));

		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Parcelable[] uris = shadowOf(picker).getResultIntent().getParcelableArrayExtra(IntentAction.EXTRA_DATA);
		assertArrayEquals(new Parcelable[] {
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("11").build(),
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("13").build()}, uris);
	}
}
