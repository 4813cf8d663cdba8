/*
 * Load request for an image file on local storage. Its keys are derived from the path, and it
 * counts as complete only when that path names an existing regular file. The shorter constructors
 * chain into the first one, filling in defaults; they turn disk caching off, and every constructor
 * starts with cropping off, though setCut can change it later.
 */
package com.pingan.core.happy.bitmapfun.entity;

import com.pingan.core.happy.bitmapfun.util.Utils;

import java.io.File;

/**
 * 加载本地文件图片
 * 
 */
public class LoadImageFile extends LoadImage {

	private static final long serialVersionUID = 7104020755219869839L;

	public LoadImageFile(ImageWorkspace ImageWorkspace, String localPath, boolean cacheMemoryAvailable, boolean cacheStoregeAvailable,int width,int height) {
		super(ImageWorkspace, width, height, cacheMemoryAvailable, cacheStoregeAvailable,false);
		mLocalPath = localPath;
	}

	public LoadImageFile(ImageWorkspace ImageWorkspace, String localPath) {
		this(ImageWorkspace, localPath, false);
	}

	public LoadImageFile(ImageWorkspace ImageWorkspace, String localPath, boolean cacheMemoryAvailable) {
		this(ImageWorkspace, localPath, cacheMemoryAvailable, LoadImage.MAX_WIDTH, LoadImage.MAX_HEIGHT);
	}

	public LoadImageFile(ImageWorkspace ImageWorkspace, String url, boolean cacheMemoryAvailable, int width, int height) {
		this(ImageWorkspace, url, cacheMemoryAvailable, false, width, height);
	}

	public LoadImageFile(ImageWorkspace ImageWorkspace, String localPath, boolean cacheMemoryAvailable, String style) {
		// A style name sets both dimensions to its width, giving a square request; an unrecognised
		// style gives 100 by 100.
		this(ImageWorkspace, localPath, cacheMemoryAvailable, false, LoadImage.getWidthByStyleName(style), LoadImage.getWidthByStyleName(style));
	}
	@Override
	public boolean isComplete() {
		boolean res = true;
		if (mLocalPath == null || !new File(mLocalPath).isFile()) {
			res = false;
		}
		return res;
	}

	@Override
	public String getCacheKey() {
		// Computed once and kept: changing width, height or cut through the setters after the
		// first call does not change the returned key.
		if (mCacheKey == null) {
			mCacheKey = Utils.hashKeyForDisk(mLocalPath + width + height + isCut);
		}
		return mCacheKey;
	}

	@Override
	public String getSrcKey() {
		if (mSrcKey == null) {
			mSrcKey = Utils.hashKeyForDisk(mLocalPath);
		}
		return mSrcKey;
	}

	public String getLocalPath() {
		return mLocalPath;
	}

	@Override
	public String toString() {
		return "LoadImageFile [mLocalPath=" + mLocalPath + ", width=" + width + ", height=" + height + ", cacheMemoryAvailable=" + cacheMemoryAvailable
				+ ", cacheStoregeAvailable=" + cacheStoregeAvailable + "]";
	}

	private String mCacheKey = null;
	private String mSrcKey = null;
	private String mLocalPath;
}
