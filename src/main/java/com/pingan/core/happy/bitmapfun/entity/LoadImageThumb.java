/*
 * Load request for a media-store thumbnail of an item id, with memory caching on and disk caching
 * and cropping off. It is complete only when the kind is the micro or mini thumbnail kind, and its
 * keys are built from a prefix, the source id and the kind, with size added for the cache key.
 */
package com.pingan.core.happy.bitmapfun.entity;

import android.content.Context;
import android.provider.MediaStore;

import com.pingan.core.happy.bitmapfun.util.Utils;

/**
 * 加载视频缩略图的实体
 * 
 */
public class LoadImageThumb extends LoadImage {

	private final Context mApplication;
	private final int mTyle;
	private final int mSourceId;
	private final String THUMB_FLAG = "demo_thumb";
	private String mCacheKey = null;
	private String mSrcKey = null;
	private String mLocalPath = null;

	public LoadImageThumb(ImageWorkspace ImageWorkspace, Context application, String path,int tyle, int sourceId, int width, int height) {
		super(ImageWorkspace, width, height, true, false,false);
		// Keeps the application context rather than the one passed in; a null context throws here.
		mApplication = application.getApplicationContext();
		mTyle = tyle;
		mSourceId = sourceId;
		mLocalPath = path;
	}
	
	public Context getApplication() {
		return mApplication;
	}

	public int getTyle() {
		return mTyle;
	}

	public int getSourceId() {
		return mSourceId;
	}

	@Override
	public boolean isComplete() {
		return mTyle == MediaStore.Images.Thumbnails.MICRO_KIND || mTyle == MediaStore.Images.Thumbnails.MINI_KIND;
	}

	@Override
	public String getCacheKey() {
		if (mCacheKey == null) {
			mCacheKey = Utils.hashKeyForDisk(THUMB_FLAG + mSourceId + mTyle + width + height);
		}
		return mCacheKey;
	}

	@Override
	public String getSrcKey() {
		if (mSrcKey == null) {
			mSrcKey = Utils.hashKeyForDisk(THUMB_FLAG + mSourceId + mTyle);
		}
		return mSrcKey;
	}

	public String getLocalPath() {
		return mLocalPath;
	}
}
