/*
 * Helpers for picture files. They write a bitmap as a JPEG into the app's image directory, turn a
 * content uri into a file path through the media store, and choose a BitmapFactory sample size
 * from a source size already read.
 */
package com.ft.facetalk.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Pictures on this device. */
public class ImageUtils {
	/** Saves the bitmap as a JPEG in FaceTalkConstants.imageDir; its path, or "" if it failed. */
	public static String saveBitmapToStorage(String fileName, Bitmap bitmap) {
		File file = new File(FaceTalkConstants.imageDir, fileName);
		// Creates the image directory and any missing parents first. The result of mkdirs is
		// ignored, so a failure shows up as the IOException below.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 90 of 100. Try-with-resources closes the stream before the path is returned.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return "";
		}
		return file.getPath();
	}

	/** The file path behind a picture's content uri. */
	public static String uri2Path(Uri uri, Context context) {
		String[] columns = { MediaStore.Images.Media.DATA };
		try (Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null)) {
			if (cursor == null || !cursor.moveToFirst()) {
				// When the media store has no row (a null cursor or an empty result), it falls
				// back to the uri's own path part.
				return uri.getPath();
			}
			return cursor.getString(0);
		}
	}

	/** The largest power of two to shrink by that keeps the picture at least reqWidth x reqHeight. */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// The options must already hold the source size. Example: a 4000x3000 picture for 1000x700
		// halves to 2000x1500 (2), then 1000x750 (4). The next step, 500x375, is too small, so it
		// returns 4.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
