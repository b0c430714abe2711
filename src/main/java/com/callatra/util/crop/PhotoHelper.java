/*
 * Builds the camera and gallery intents and turns their activity results into ImagePickCallback
 * calls, adding a crop step when the picker asks for one. The caller starts the built intents
 * itself with request codes 128 and 127. handleResult then either reports the picked image or
 * launches the crop intent through the callback with code 129, and a later result for 129 reports
 * the cropped file. lastPicker remembers the picker of the latest built intent so that clearCache
 * can delete its files.
 */
package com.callatra.util.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Camera (128) and gallery (127) intents, then the crop step (129), reported to the
 * ImagePickCallback.
 */
public class PhotoHelper {

	private static final int REQUEST_GALLERY = 127;
	private static final int REQUEST_CAMERA = 128;
	private static final int REQUEST_CROP = 129;
	private static ImagePicker lastPicker;

	public static Intent buildCameraIntent(ImagePicker picker) {
		lastPicker = picker;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its photo to cameraFile, so the result intent carries no image and
		// handleResult reads cameraUri instead.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, picker.cameraUri());
		return intent;
	}

	public static Intent buildGalleryIntent(ImagePicker picker) {
		lastPicker = picker;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		return intent;
	}

	public static void handleResult(ImagePickCallback callback, int requestCode, int resultCode, Intent data) {
		ImagePicker picker = callback.getImagePicker();
		// Results of other requests are left to the caller.
		if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA && requestCode != REQUEST_CROP) {
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			// A cancelled camera or gallery pick is dropped silently; only a cancelled crop is
			// reported.
			if (requestCode == REQUEST_CROP) {
				callback.onCropCancelled();
			}
			return;
		}
		if (requestCode == REQUEST_CROP) {
			// Success is judged by the file the crop intent was told to write, not by the returned
			// data.
			if (picker.cropFile.exists()) {
				callback.onImageCropped(picker.cropUri());
			} else {
				callback.onCropFailed("no cropped image");
			}
			return;
		}
		Uri picked = requestCode == REQUEST_CAMERA ? picker.cameraUri() : (data == null ? null : data.getData());
		if (picked == null) {
			callback.onCropFailed("no image");
		} else if (!picker.enabled) {
			callback.onImagePicked(picked);
		} else {
			// Asks for a square crop scaled to 300 by 300 pixels. The image is written to cropFile
			// rather than returned in the intent, since return-data is false.
			Intent crop = new Intent("com.android.camera.action.CROP");
			crop.setDataAndType(picked, "image/*");
			crop.putExtra("crop", "true");
			crop.putExtra("aspectX", 1);
			crop.putExtra("aspectY", 1);
			crop.putExtra("outputX", 300);
			crop.putExtra("outputY", 300);
			crop.putExtra("return-data", false);
			crop.putExtra(MediaStore.EXTRA_OUTPUT, picker.cropUri());
			callback.launchIntent(crop, REQUEST_CROP);
		}
	}

	/** Deletes the camera and crop files of the last pick. */
	public static void clearCache() {
		if (lastPicker != null) {
			lastPicker.cameraFile.delete();
			lastPicker.cropFile.delete();
			lastPicker = null;
		}
	}
}
