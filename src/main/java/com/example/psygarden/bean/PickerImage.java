package com.example.psygarden.bean;

import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * An image picked from the MediaStore (camera or gallery), and its URL once uploaded.
 */
public class PickerImage {

    private String imageId;

    private String path;

    private String url;

    /** The MediaStore columns that getPickerImage reads, in this order. */
    public static String[] getProjection() {
        // The order of this array matters only for the query. getPickerImage looks columns up by
        // name.
        return new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
    }

    /** Reads the row the cursor stands on; the cursor must have the columns of getProjection(). */
    public static PickerImage getPickerImage(Cursor cursor) {
        PickerImage image = new PickerImage();
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so a
        // cursor without the projection fails here.
        image.imageId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
        image.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        return image;
    }

    public String getImageId() {
        return imageId;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isUploaded() {
        // Both null and "" count as not uploaded.
        return !TextUtils.isEmpty(url);
    }
}
