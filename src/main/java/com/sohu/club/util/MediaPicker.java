package com.sohu.club.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.sohu.club.imagepicker.GalleryPickerActivity;

import java.io.File;

/**
 * Opens the gallery picker (request 500) or the camera (request 600) for an editor; the camera
 * writes to {@link #cameraUri}.
 */
public class MediaPicker {

    public static final int REQUEST_GALLERY = 500;
    public static final int REQUEST_CAMERA = 600;

    private static final String FILE_AUTHORITY = "com.sohu.club.files";

    /**
     * Output of the last camera request, a content Uri served by the app's FileProvider.
     */
    public static Uri cameraUri;

    public static void openGallery(Activity activity) {
        activity.startActivityForResult(new Intent(activity, GalleryPickerActivity.class), REQUEST_GALLERY);
    }

    public static void openCamera(Activity activity) {
        File dir = new File(activity.getFilesDir(), "camera");
        dir.mkdirs();
        File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        cameraUri = FileProvider.getUriForFile(activity, FILE_AUTHORITY, photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }
}
