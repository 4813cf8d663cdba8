/*
 * Result of a load request handed to listeners: a status code, the output dimensions and the
 * originating LoadImage.
 */
package com.pingan.core.happy.bitmapfun.entity;

/**
 * 加载图片默认的应答
 * 
 */
public class LoadImageResponse {

	/**
	 * 请求图片缩略图成功
	 */
	public static final int LOAD_SUCCESS = 200;

	/**
	 * 请求图片缩略图失败
	 */
	public static final int LOAD_FAILD = 300;

	/** 请求的图片 **/
	private LoadImage mLoadImage = null;

	/** 缩略图宽 **/
	private int mOutWidth = 0;

	/** 缩略图的高 **/
	private int mOutHeight = 0;

	/** 请求状态 **/
	private int mStatus = LOAD_FAILD;

	/**
	 * 
	 * @param status
	 * @param outWidth
	 * @param outHeight
	 * @param loadImage
	 */
	public LoadImageResponse(int status, int outWidth, int outHeight, LoadImage loadImage) {
		// The LOAD_FAILD field default is always replaced here by the status argument.
		mStatus = status;
		mOutWidth = outWidth;
		mOutHeight = outHeight;
		mLoadImage = loadImage;
	}

	public LoadImage getLoadImage() {
		return mLoadImage;
	}

	public int getOutWidth() {
		return mOutWidth;
	}

	public int getOutHeight() {
		return mOutHeight;
	}

	public int getStatus() {
		return mStatus;
	}

	public static LoadImageResponse createErrorResponse(LoadImage LoadImage) {
		// Error responses use LOAD_FAILD with -1 for both dimensions.
		return new LoadImageResponse(LOAD_FAILD, -1, -1, LoadImage);
	}

	@Override
	public String toString() {
		// Calls getCacheKey on the request, so this requires a non-null LoadImage.
		return "" + "  mStatus:" + mStatus + "  mOutWidth:" + mOutWidth + "  mOutHeight:" + mOutHeight + "  " + mLoadImage.getCacheKey();
	}

}
