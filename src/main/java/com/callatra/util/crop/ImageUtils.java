package com.callatra.util.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image decoding for picked and cropped images.
 */
public class ImageUtils {

	/** The image at uri, or null when it can't be read. */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		try {
			// A missing uri throws FileNotFoundException, an IOException, and yields null.
			// Undecodable data also yields null.
			InputStream in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
