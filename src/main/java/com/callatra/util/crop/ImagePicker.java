package com.callatra.util.crop;

import android.app.Activity;
import android.net.Uri;

import java.io.File;

/**
 * Settings and files of one pick: enabled crops the picked image (square), compress tells the
 * screen that the result is only to be uploaded, not shown.
 */
public class ImagePicker {

	public boolean enabled;
	public boolean compress;
	final File cameraFile;
	final File cropFile;

	public ImagePicker(Activity activity) {
		// These are fixed names in the cache directory, so each pick overwrites the previous
		// camera and crop files.
		cameraFile = new File(activity.getCacheDir(), "camera.jpg");
		cropFile = new File(activity.getCacheDir(), "crop.jpg");
		reset();
	}

	public void reset() {
		enabled = true;
		compress = false;
		// crop.jpg must go, because handleResult takes its existence as a successful crop.
		cameraFile.delete();
		cropFile.delete();
	}

	Uri cameraUri() {
		return Uri.fromFile(cameraFile);
	}

	Uri cropUri() {
		return Uri.fromFile(cropFile);
	}
}
