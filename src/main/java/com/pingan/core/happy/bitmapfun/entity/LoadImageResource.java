/*
 * Load request for a packaged Android resource identified by its integer id, at the given or
 * maximum size with disk caching and cropping off. Keys combine a fixed prefix with the id, and
 * the cache key adds width and height.
 */
package com.pingan.core.happy.bitmapfun.entity;

import com.pingan.core.happy.bitmapfun.util.Utils;

public class LoadImageResource extends LoadImage {

    private static final long serialVersionUID = 1L;
    private final String RESOURCE_FLAG = "demo_resource";

    private String mCacheKey = null;
    private String mSrcKey = null;
    private int mResource;

    public LoadImageResource(ImageWorkspace ImageWorkspace, int resourceId, boolean cacheMemoryAvailable) {
        super(ImageWorkspace, LoadImage.MAX_WIDTH, LoadImage.MAX_HEIGHT, cacheMemoryAvailable, false, false);
        mResource = resourceId;
    }

    public LoadImageResource(ImageWorkspace ImageWorkspace, int resourceId, int width, int height, boolean cacheMemoryAvailable) {
        super(ImageWorkspace, width, height, cacheMemoryAvailable, false, false);
        mResource = resourceId;
    }

    @Override
    public boolean isComplete() {
        // Zero or negative ids are treated as incomplete.
        return mResource > 0;
    }

    @Override
    public String getCacheKey() {
        if (mCacheKey == null) {
            // The key is cached on first use, so later size changes through the setters are not
            // reflected.
            mCacheKey = Utils.hashKeyForDisk(RESOURCE_FLAG + mResource + width + height);
        }
        return mCacheKey;
    }

    @Override
    public String getSrcKey() {
        if (mSrcKey == null) {
            mSrcKey = Utils.hashKeyForDisk(RESOURCE_FLAG + mResource);
        }
        return mSrcKey;
    }

    public int getResource() {
        return mResource;
    }
}
