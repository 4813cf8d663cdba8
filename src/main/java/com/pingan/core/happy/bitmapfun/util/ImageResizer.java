/*
 * The fetcher's base: it owns the ImageCache and a sampling decode, and leaves turning a LoadImage
 * into a bitmap to the subclass.
 */
package com.pingan.core.happy.bitmapfun.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pingan.core.happy.bitmapfun.entity.LoadImage;

import java.io.FileDescriptor;

/**
 * Base of the image fetcher: holds the cache and decodes images no larger than they are shown;
 * the subclass turns a LoadImage into a bitmap (processBitmap).
 */
public abstract class ImageResizer {
	protected Resources mResources;
	protected ImageCache mImageCache;

	public ImageResizer(Context context) {
		mResources = context.getResources();
	}

	public void addImageCache(ImageCache.ImageCacheParams params) {
		// The cache exists only after this call, so getImageCache returns null until then.
		mImageCache = new ImageCache(params);
	}

	public ImageCache getImageCache() {
		return mImageCache;
	}

	/** The bitmap for the image to load, or null when it cannot be had. */
	protected abstract Bitmap processBitmap(LoadImage data);

	/**
	 * Decodes the image at the smallest power-of-two reduction that still covers reqWidth by
	 * reqHeight (a size of 0 or less means no limit).
	 */
	public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fd, int reqWidth, int reqHeight,
			ImageCache cache) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first pass reads only the bounds, which is enough to choose a sample without
		// decoding pixels.
		BitmapFactory.decodeFileDescriptor(fd, null, options);
		int sample = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			// Example: 4000x3000 for 1000x750 gives sample 4, since 1000 >= 1000 and 750 >= 750;
			// at 8 the width of 500 falls short, so the result is 1000x750.
			while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
				sample *= 2;
			}
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFileDescriptor(fd, null, options);
	}
}
