package com.wellevel.client.ads.graphics;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap helpers of the image picker. Both give null for a null bitmap, which is how the picker
 * clears its picture.
 */
public class BitmapUtils {

	public BitmapUtils() {
	}

	/**
	 * Shrinks the bitmap, keeping its proportions, so that neither side exceeds maxSize. A bitmap
	 * that already fits is returned as it is.
	 */
	public Bitmap scaleBitmap(Bitmap bitmap, Integer maxSize) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width <= maxSize && height <= maxSize) {
			return bitmap;
		}
		float scale = (float) maxSize / Math.max(width, height);
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
				Math.max(1, Math.round(height * scale)), true);
	}

	/**
	 * A copy turned a quarter turn clockwise.
	 */
	public Bitmap rotate90(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

}
