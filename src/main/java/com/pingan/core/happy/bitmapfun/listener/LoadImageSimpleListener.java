/*
 * One callback, handed the response when an image load ends.
 */
package com.pingan.core.happy.bitmapfun.listener;

import com.pingan.core.happy.bitmapfun.entity.LoadImageResponse;

public interface LoadImageSimpleListener {
	void onLoadImageFinish(LoadImageResponse response);
}
