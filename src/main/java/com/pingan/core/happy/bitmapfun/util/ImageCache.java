/*
 * Sits between the fetcher and storage: memory lookups by cache key, disk writes through
 * DiskLruCache, and disk reads that decode the file and can refill memory. When the exact size is
 * missing, the biggest cached size of the same source can stand in, scaled down. Workspace sets
 * record which memory keys a screen used, so destroying the screen evicts just those, while files
 * on disk stay.
 */
package com.pingan.core.happy.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.pingan.core.happy.bitmapfun.entity.ImageWorkspace;
import com.pingan.core.happy.bitmapfun.entity.LoadImage;
import com.pingan.core.happy.http.util.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The fetcher's two caches: decoded images in memory (by cache key, sized by a share of the
 * heap) and image files on disk (DiskLruCache). Memory entries may belong to a workspace (a
 * screen); destroying the workspace drops them.
 */
public class ImageCache {
	public static class ImageCacheParams {
		final File diskCacheDir;
		/**
		 * In kilobytes: one eighth of the heap, for example 65536 KB of a 64 MB heap divided by 8
		 * gives 8192 KB.
		 */
		int memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);

		public ImageCacheParams(Context context, String diskCacheDirectoryName) {
			diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
		}

		/** The memory cache's share of the heap (0.05 to 0.8), in kilobytes of bitmaps. */
		public void setMemCacheSizePercent(float percent) {
			if (percent < 0.05f || percent > 0.8f) {
				throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.05 and 0.8");
			}
			// Example: 0.25 of a 64 MB heap gives 16384 KB; a value out of range throws and leaves
			// the old size in place.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	public DiskLruCache mDiskLruCache;
	private final LruCache<String, BitmapDrawable> mMemoryCache;
	private final Map<ImageWorkspace, Set<String>> mWorkspaces = new HashMap<ImageWorkspace, Set<String>>();

	public ImageCache(ImageCacheParams params) {
		mDiskLruCache = new DiskLruCache(params.diskCacheDir);
		// Math.max keeps the limit at least 1, since LruCache rejects a maximum size of zero or
		// less.
		mMemoryCache = new LruCache<String, BitmapDrawable>(Math.max(1, params.memCacheSize)) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				Bitmap bitmap = value.getBitmap();
				// Sizes are in KB, the same unit as the limit; for example a 100x100 ARGB_8888
				// bitmap is 400 bytes x 100 rows / 1024 = 39, and tiny bitmaps still count as 1.
				return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
			}
		};
	}

	public void addBitmapToMemCache(LoadImage data, BitmapDrawable drawable) {
		if (data != null && drawable != null) {
			// Null input is ignored, and a second put for the same key replaces the earlier
			// drawable.
			mMemoryCache.put(data.getCacheKey(), drawable);
		}
	}

	public BitmapDrawable getBitmapFromMemCache(String key) {
		// A null key returns null here, because LruCache.get would throw on it.
		return key == null ? null : mMemoryCache.get(key);
	}

	/** Stores the bitmap (as PNG) as the image's entry, unless one exists and replace is false. */
	public void addBitmapToStoregeCache(Bitmap bitmap, LoadImage data, boolean replace) {
		// A recycled bitmap can't be compressed, so it is skipped like a null one.
		if (bitmap == null || bitmap.isRecycled() || (!replace && getCleanEntry(data.getCacheKey()) != null)) {
			return;
		}
		try {
			// The temp file goes in the system temp folder; put copies it into the cache, and it
			// is deleted afterwards.
			File tmp = File.createTempFile("img", ".tmp");
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			mDiskLruCache.put(data.getCacheKey(), data.getSrcKey(), tmp, bitmap.getWidth(), bitmap.getHeight());
			tmp.delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Stores a copy of the file as the image's entry, unless one exists and replace is false. */
	public void addBitmapToStoregeCache(File file, LoadImage data, boolean replace) {
		if (file == null || !file.isFile() || (!replace && getCleanEntry(data.getCacheKey()) != null)) {
			return;
		}
		// The size comes from the file via BitmapUtils.getBitmapSize and is recorded as width then
		// height.
		int[] size = BitmapUtils.getBitmapSize(file.getPath());
		try {
			// put copies the file, so the caller's original stays where it is.
			mDiskLruCache.put(data.getCacheKey(), data.getSrcKey(), file, size[0], size[1]);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public DiskLruCache.Entry getCleanEntry(String key) {
		return mDiskLruCache.get(key);
	}

	/**
	 * The image's own disk entry decoded at its size; with inMemory it is also kept in memory,
	 * and without keepOnDisk the entry is dropped once read.
	 */
	public Bitmap getBitmapFromDiskCache(LoadImage data, boolean inMemory, boolean keepOnDisk) {
		// Only the exact cache key is tried here; the fallback to another size is
		// getBitmapFromSimiarityCache.
		DiskLruCache.Entry entry = getCleanEntry(data.getCacheKey());
		if (entry == null) {
			return null;
		}
		Bitmap bitmap = BitmapUtils.getBitmap(entry.getCleanFile().getPath(), data.getWidth(), data.getHeight(), null);
		if (bitmap != null && inMemory) {
			mMemoryCache.put(data.getCacheKey(), new BitmapDrawable(bitmap));
		}
		if (!keepOnDisk) {
			// With keepOnDisk false, both the entry and its file are removed after this read, so
			// the next disk lookup misses.
			mDiskLruCache.remove(data.getCacheKey());
		}
		return bitmap;
	}

	/**
	 * The image made from the biggest cached size of the same source, scaled down to fit the
	 * wanted size; null when no size of it is cached.
	 */
	public Bitmap getBitmapFromSimiarityCache(LoadImage data) {
		// extreme takes the source key as it is, with no hashing, unlike getMostBigImage.
		DiskLruCache.Entry entry = mDiskLruCache.extreme(data.getSrcKey(), true);
		if (entry == null) {
			return null;
		}
		Bitmap bitmap = BitmapUtils.getBitmap(entry.getCleanFile().getPath(), data.getWidth(), data.getHeight(), null);
		// Decoding and resizing both aim at the size data asks for, so the result matches the
		// exact-size path.
		return BitmapUtils.changeBitmapSize(data.getWidth(), data.getHeight(), bitmap);
	}

	public synchronized void addImageToWorkspace(String key, ImageWorkspace workspace) {
		// A set is made for the workspace on first use, and a key can sit in several workspaces at
		// once.
		Set<String> keys = mWorkspaces.get(workspace);
		if (keys == null) {
			keys = new HashSet<String>();
			mWorkspaces.put(workspace, keys);
		}
		keys.add(key);
	}

	/** Starts a workspace with no images of its own yet. */
	public synchronized void startImageWorkspace(ImageWorkspace workspace) {
		// An existing workspace keeps its set; only a new one starts empty.
		if (!mWorkspaces.containsKey(workspace)) {
			mWorkspaces.put(workspace, new HashSet<String>());
		}
	}

	/** Drops the workspace's images from memory. */
	public synchronized void destoryImageWorksapce(ImageWorkspace workspace) {
		Set<String> keys = mWorkspaces.remove(workspace);
		if (keys != null) {
			for (String key : keys) {
				// A key is evicted even when another workspace also lists it, so that workspace
				// loses the image from memory too.
				mMemoryCache.remove(key);
			}
		}
	}
}
