package com.callatra.util.crop;

import android.content.Intent;
import android.net.Uri;

/**
 * The screen that picks an image: PhotoHelper.handleResult reports to it.
 */
public interface ImagePickCallback {

	/**
	 * The picker whose camera and crop files handleResult reads.
	 */
	ImagePicker getImagePicker();

	/** The cropped image, when the picker crops. */
	void onImageCropped(Uri uri);

	/** The picked image, when the picker does not crop. */
	void onImagePicked(Uri uri);

	/**
	 * Called only when the crop step returns without RESULT_OK.
	 */
	void onCropCancelled();

	void onCropFailed(String message);

	/** Starts intent for a result (the crop step). */
	void launchIntent(Intent intent, int requestCode);
}
