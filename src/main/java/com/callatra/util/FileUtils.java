package com.callatra.util;

import android.graphics.Bitmap;

import com.callatra.ProjectApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves picked images as files, so that they can be uploaded.
 */
public class FileUtils {

	/** Writes bitmap as a JPEG named fileName in the app's cache and returns its path. */
	public static String saveBitmap(Bitmap bitmap, String fileName) {
		// The file sits in the cache directory under fileName, so a later save under the same name
		// replaces the earlier one.
		File file = new File(ProjectApp.getInstance().getCacheDir(), fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG quality 90 on the 0 to 100 scale.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}

	/** The last segment of path. */
	public static String getFileName(String path) {
		// With no '/' the whole string comes back, and a trailing '/' gives "". For example,
		// "a/b.jpg" gives "b.jpg".
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
