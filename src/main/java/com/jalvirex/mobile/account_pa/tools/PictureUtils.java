/*
 * Decodes a file near the wanted size by reading only its bounds first, then decoding once at the
 * chosen sample.
 */
package com.jalvirex.mobile.account_pa.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pingan.core.happy.http.util.BitmapUtils;

public class PictureUtils {
	/**
	 * The image decoded at the smallest power-of-two reduction that still covers the wanted size;
	 * with upright set it is also turned as its EXIF orientation says.
	 */
	public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight, boolean upright) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sample = 1;
		// Example: a 2448x3264 photo for 720x1280 gives sample 2 (1224x1632); at 4 the 612 width
		// is below 720, so the loop stops.
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		// An unreadable file decodes to null, so the rotation is skipped and null is returned.
		if (upright && bitmap != null) {
			bitmap = BitmapUtils.rotaingImageView(BitmapUtils.readPictureDegree(filePath), bitmap);
		}
		return bitmap;
	}
}
