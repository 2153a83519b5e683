/*
 * Reads the EXIF orientation tag of the file at path. For the three plain rotations it returns a
 * new bitmap rotated by that angle, and in every other case it returns the input bitmap itself.
 */
package com.tencent.aladdin.phominator.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Turns a freshly decoded photo upright by its EXIF orientation; cached bitmaps are already upright.
 */
public class BitmapProcessor {

	public static Bitmap process(String path, Bitmap bitmap, boolean fresh) {
		// A cached, null or pathless input skips the EXIF read, so the file is not touched.
		if (!fresh || bitmap == null || path == null) {
			return bitmap;
		}
		int degrees;
		try {
			degrees = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			// An unreadable file is handled like normal orientation.
			return bitmap;
		}
		switch (degrees) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degrees = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degrees = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degrees = 270;
			break;
		// NORMAL, the mirrored and transposed tags, and unknown values all return without change.
		default:
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// For 90 and 270 the width and height swap, so a 400x300 bitmap becomes 300x400; the
		// filter flag smooths the rotated pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
