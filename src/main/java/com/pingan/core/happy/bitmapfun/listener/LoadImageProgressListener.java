/*
 * Adds a progress callback with the bytes downloaded so far and the total length.
 */
package com.pingan.core.happy.bitmapfun.listener;

import com.pingan.core.happy.bitmapfun.entity.LoadImage;

/**
 * Also told of download progress; percent is from 0 to 100.
 */
public interface LoadImageProgressListener extends LoadImageSimpleListener {
	void onLoadImageProgress(LoadImage loadImage, float percent, long downloadLength, long sumLength);
}
