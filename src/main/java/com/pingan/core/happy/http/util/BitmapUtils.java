/*
 * Decodes images from a file, byte array or resource in two passes: first only the bounds, then
 * the pixels with a power-of-two sample size chosen so both sides stay at or above the requested
 * size. The caller's options contribute only their pixel config, and every call uses a fresh
 * Options. readPictureDegree and rotaingImageView together turn a camera photo upright, and
 * changeBitmapSize scales a decoded bitmap to fit exactly within a box.
 */
package com.pingan.core.happy.http.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Decoding images no larger than needed, and turning them upright.
 */
public class BitmapUtils {
	/** The power-of-two sample size that keeps the image at least the wanted size. */
	private static int sampleSize(int width, int height, int maxWidth, int maxHeight) {
		// Doubles while one more halving still leaves both sides at the target or above. E.g.
		// 4000×3000 for 1000×700: 2 gives 2000×1500 and 4 gives 1000×750, both kept; 8 gives a
		// width of 500 < 1000, so the result is 4. Targets of zero or below mean no reduction (1).
		int sample = 1;
		if (maxWidth > 0 && maxHeight > 0) {
			while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
				sample *= 2;
			}
		}
		return sample;
	}

	private static BitmapFactory.Options options(BitmapFactory.Options given) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (given != null) {
			// Only inPreferredConfig is carried over; any other setting in the caller's Options is
			// ignored.
			opts.inPreferredConfig = given.inPreferredConfig;
		}
		return opts;
	}

	public static Bitmap getBitmap(String path, int maxWidth, int maxHeight, BitmapFactory.Options given) {
		BitmapFactory.Options opts = options(given);
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this only fills outWidth and outHeight (-1 when the file
		// cannot be read), and the second decode then uses the computed sample size.
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, maxWidth, maxHeight);
		opts.inJustDecodeBounds = false;
		// Returns null when the file is missing or is not a decodable image.
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Bitmap getBitmap(byte[] data, int maxWidth, int maxHeight, BitmapFactory.Options given) {
		BitmapFactory.Options opts = options(given);
		opts.inJustDecodeBounds = true;
		// data must not be null, since its length is read directly.
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, maxWidth, maxHeight);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	public static Bitmap getBitmap(byte[] data, int maxWidth, int maxHeight) {
		return getBitmap(data, maxWidth, maxHeight, null);
	}

	public static Bitmap getBitmap(int resourceId, Context context, int maxWidth, int maxHeight, BitmapFactory.Options given) {
		BitmapFactory.Options opts = options(given);
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resourceId, opts);
		opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, maxWidth, maxHeight);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(context.getResources(), resourceId, opts);
	}

	/** Width and height of the image file without decoding it. */
	public static int[] getBitmapSize(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// Both values are -1 when the file cannot be decoded.
		return new int[] { opts.outWidth, opts.outHeight };
	}

	/** The rotation (0, 90, 180 or 270) that the photo's EXIF orientation asks for. */
	public static int readPictureDegree(String path) {
		try {
			// Only the three plain rotations are mapped; mirrored orientations and a missing tag
			// give 0, and so does an unreadable file, through the IOException.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
		// Returns the same object, not a copy, when no rotation is needed; otherwise a new bitmap,
		// e.g. 90 on 400×300 gives 300×400, and the input is left for the caller.
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Scales the bitmap down to fit within the size, keeping its proportions; never enlarges. */
	public static Bitmap changeBitmapSize(int maxWidth, int maxHeight, Bitmap bitmap) {
		if (bitmap == null || maxWidth <= 0 || maxHeight <= 0) {
			return bitmap;
		}
		// The smaller ratio makes both sides fit: 1000×500 into 300×300 gives min(0.3, 0.6) = 0.3,
		// hence 300×150.
		float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		if (scale >= 1f) {
			return bitmap;
		}
		// Math.max keeps each side at least 1 pixel for very thin images.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}
}
