/*
 * Loads bitmaps for views and keeps decoded ones in a map of soft references keyed by source plus
 * requested size. Every lookup goes through getBitmapFromCacheByUrl, which drops entries whose
 * bitmap was reclaimed or recycled. On a miss, resource and file loads decode on a new thread
 * under OB_LOCKED, optionally cache the result, and post it to the view through the caller's
 * Handler. URL requests are handed to HttpConnector. initCache must run before any cache access
 * because it creates the map.
 */
package com.pingan.core.happy.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.pingan.core.happy.http.bitmap.HttpBitmapRequest;
import com.pingan.core.happy.http.util.BitmapUtils;
import com.pingan.core.happy.http.util.DownloadFileSaveUtil;
import com.pingan.core.happy.http.util.FileUtil;
import com.pingan.core.happy.log.PALog;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

/**
 * imageview 缓存管理
 */
public class BitmapManager {
	private final String TAG = "BitmapManager";

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static BitmapManager mInstance;

	/**
	 * @Field @OB_LOCKED : 后台加载图片时使用的锁
	 */
	private final Object OB_LOCKED = new Object();

	/**
	 * @Field @mBitmapCache : 软引用的Bitmap map
	 */
	private HashMap<String, SoftReference<Bitmap>> mBitmapCache;

	/**
	 * @Field @CACHE_RESOURCE : 资源图片缓存key前缀
	 */
	private static final String CACHE_RESOURCE = "resource";

	/**
	 * @Field @DEFAULT_MEMORY_SIZE : 默认最大缓存为6M
	 */
	private final int DEFAULT_MEMORY_SIZE = 6 * 1024 * 1024;

	/**
	 * @Field @DEFAULT_MEMORY_SIZE_PERCENT : 默认使用最大缓存的比例
	 */
	private final float DEFAULT_MEMORY_SIZE_PERCENT = 0.5f;

	private BitmapManager() {
	}

	/**
	 * 
	 * getInstance :获取单例
	 * 
	 * @return BitmapManager
	 */
	private static BitmapManager getInstance() {
		if (mInstance == null) {
			mInstance = new BitmapManager();
		}
		return mInstance;
	}

	/**
	 * 
	 * initCache :初始化缓存
	 * 
	 * @param mContext
	 */
	public void initCache(Context mContext) {
		FileUtil.initTempRootPath(mContext);
		// cacheSize is only logged: 6 * 1024 * 1024 = 6291456 bytes, shown as "6M". The map itself
		// has no size limit, and DEFAULT_MEMORY_SIZE_PERCENT is not applied.
		int cacheSize = DEFAULT_MEMORY_SIZE;
		PALog.d(TAG,	"httpFrame initCache 实际设置缓存大小M：" + (cacheSize / 1024 / 1024) + "M   Bytes:" + cacheSize);
		// Calling initCache again replaces the map and discards every cached entry.
		mBitmapCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	/**
	 * getBitmap(获取缓存图片Bitmap，缓存中没有时发起网络请求并返回null).
	 * 
	 * @param httpBitmapRequest
	 * @param context
	 * @return
	 */
	private Bitmap getBitmap(HttpBitmapRequest httpBitmapRequest, Context context) {
		Bitmap bitmap = getBitmapFromCacheByUrl(httpBitmapRequest.getBitmapCacheUrl());
		if (bitmap != null && !bitmap.isRecycled()) {
			PALog.i(TAG, "httpFrame getBitmap  已经存在内存中  正在从内存中获取图片");
		} else {
			// On a miss the request is sent and null returned at once; this method itself puts
			// nothing into the cache.
			requestBitmap(httpBitmapRequest, context);
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 
	 * cacheNetworkBitmap : 将bitmap以软引用缓存到内存
	 * 
	 * @param key
	 * @param bitmap
	 */
	private synchronized void cacheNetworkBitmap(String key, Bitmap bitmap) {
		// Refusing null or recycled bitmaps keeps the map from holding an unusable reference; a
		// later put under the same key replaces the old entry.
		if (bitmap == null || bitmap.isRecycled()) {
			PALog.e(TAG, "httpFrame cacheNetworkBitmap 请不要缓存一个已经被释放资源的图片");
			return;
		}
		PALog.i(TAG, "httpFrame cacheSoftReferenceBitmap 将" + key + "缓存到内存当中  当前已缓存数:" + mBitmapCache.size() + "  height:" + bitmap.getHeight() + "  width:" + bitmap.getWidth());
		// A soft reference lets the garbage collector reclaim the bitmap under memory pressure;
		// the stale entry then stays until the next lookup of that key removes it.
		SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(bitmap);
		mBitmapCache.put(key, softReference);
	}

	/**
	 * 
	 * requestBitmap : 获取网络资源
	 * 
	 * @param httpBitmapRequest
	 * @param context
	 */
	private void requestBitmap(HttpBitmapRequest httpBitmapRequest, Context context) {
		HttpConnector.sendHttpRequest(httpBitmapRequest);
	}

	/**
	 * 
	 * getBitmapFromCacheByUrl :从缓存中获取bitmap
	 * 
	 * @param requestUrl
	 * @return Bitmap
	 */
	private synchronized Bitmap getBitmapFromCacheByUrl(String requestUrl) {
		if (requestUrl != null) {
			SoftReference<Bitmap> softReference = mBitmapCache.get(requestUrl);
			if (softReference != null) {
				Bitmap bitmap = softReference.get();
				if (bitmap != null && !bitmap.isRecycled()) {
					return bitmap;
				} else {
					// Removing the stale entry here means callers see a plain miss and decode
					// again.
					mBitmapCache.remove(requestUrl);
				}
			}
		}
		return null;
	}

	/**
	 * getBitmapByResource(获取本地资源dawable图片Bitmap).
	 * 
	 * @param context
	 * @param resourceId
	 * @return
	 */
	private Bitmap getBitmapByResource(Context context, int resourceId) {
		// The key is "resource" plus the id, e.g. id 7 gives "resource7"; on a miss the resource
		// is decoded at full size on the calling thread and then cached.
		Bitmap bitmap = getBitmapFromCacheByUrl(CACHE_RESOURCE + resourceId);
		if (bitmap != null && !bitmap.isRecycled()) {
			PALog.i(TAG, "getBitmapByResource  从内存中获取资源文件");
		} else {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
			cacheNetworkBitmap(CACHE_RESOURCE + resourceId, bitmap);
		}
		return bitmap;
	}

	/**
	 * getBitmapByResource(获取本地资源drawable图片Bitmap并显示到view上).
	 * 
	 * @param context
	 * @param resourceId
	 */
	private void getBitmapByResource(final View view, final Context context, final Handler handler, final int resourceId, final int maxWidth, final int maxHeight, final boolean cache) {
		getBitmapByResource(view, context, handler, resourceId, maxWidth, maxHeight, cache, null, null);
	}

	/**
	 * getBitmapByResource(获取本地资源Drawable图片Bitmap并显示到view上).
	 * 
	 * @param context
	 * @param resourceId
	 */
	private void getBitmapByResource(final View view, final Context context, final Handler handler, final int resourceId, final int maxWidth, final int maxHeight, final boolean cache, final ErrorCallback errorCallback, final Object errorExtra) {
		// The key joins prefix, id, width and height with no separators, e.g. id 7 at 200 by 100
		// gives "resource7200100".
		Bitmap bitmap = getBitmapFromCacheByUrl(CACHE_RESOURCE + resourceId + maxWidth + maxHeight);
		if (bitmap != null && !bitmap.isRecycled()) {
			PALog.i(TAG, "getBitmapByResource  从内存中获取资源文件");
			setBitmapToView(view, bitmap, errorCallback, errorExtra);
		} else {
			new Thread() {
				@Override
				public void run() {
					super.run();
					// Holding OB_LOCKED lets only one of these background decodes run at a time on
					// this instance.
					synchronized (OB_LOCKED) {
						try {
							Bitmap bitmap;
							if (maxWidth > 0 && maxHeight > 0) {
								bitmap = BitmapUtils.getBitmap(resourceId, context, maxWidth, maxHeight, null);
							} else {
								// Non-positive bounds fall back to a 960 by 960 limit.
								bitmap = BitmapUtils.getBitmap(resourceId, context, 960, 960, null);
							}
							// The bitmap is cached only when the caller asked for it and the
							// decode produced a usable bitmap.
							if (cache && bitmap != null && !bitmap.isRecycled()) {
								cacheNetworkBitmap(CACHE_RESOURCE + resourceId + maxWidth + maxHeight, bitmap);
							}
							// The result is posted through the handler; a null bitmap ends in
							// errorCallback inside setBitmapToView.
							setBitmapToView(handler, view, bitmap, errorCallback, errorExtra);
						} catch (Exception e) {
							e.printStackTrace();
							// Decode exceptions reach errorCallback on this background thread, not
							// through the handler.
							if (errorCallback != null) {
								errorCallback.onError(errorExtra);
							}
						}
					}
				}
			}.start();
		}
	}

	/**
	 * getBitmap(获取SDCard图片Bitmap并显示到view上).
	 * 
	 * @param context
	 * @param cachePath
	 */
	private void getBitmap(View view, Context context, String cachePath, Handler handler) {
		getBitmap(view, context, cachePath, handler, false);
	}

	/**
	 * getBitmap(获取SDCard图片Bitmap并显示到view上).
	 * 
	 * @param context
	 * @param cachePath
	 */
	private void getBitmap(View view, Context context, String cachePath, Handler handler, boolean cache) {
		// -1 for both sizes selects the 960 limit, and the cache key then ends in "-1-1", e.g.
		// "/sdcard/a.jpg-1-1".
		getBitmap(view, context, cachePath, handler, cache, -1, -1);
	}

	/**
	 * getBitmap(获取SDCard图片Bitmap并显示到view上).
	 * 
	 * @param context
	 * @param cachePath
	 */
	private void getBitmap(View view, Context context, String cachePath, Handler handler, boolean cache, int maxWidth, int maxHeght) {
		getBitmap(view, context, cachePath, handler, cache, maxWidth, maxHeght, null, null);
	}

	/**
	 * getBitmap(获取SDCard图片Bitmap并显示到view上).
	 * 
	 * @param context
	 * @param imagePath
	 */
	private void getBitmap(final View imageview, final Context context, final String imagePath, final Handler handler, final boolean cache, final int maxWidth, final int maxHeight, final ErrorCallback errorCallback, final Object errorExtra) {
		// Same key scheme as the resource variant: path, then width, then height.
		Bitmap bitmap = getBitmapFromCacheByUrl(imagePath + maxWidth + maxHeight);
		if (bitmap != null && !bitmap.isRecycled()) {
			PALog.i(TAG, "getBitmapByResource  从内存中获取资源文件");
			setBitmapToView(imageview, bitmap, errorCallback, errorExtra);
		} else {
			new Thread() {
				@Override
				public void run() {
					super.run();
					synchronized (OB_LOCKED) {
						try {
							Bitmap bitmap;
							if (maxWidth > 0 && maxHeight > 0) {
								bitmap = BitmapUtils.getBitmap(imagePath, maxWidth, maxHeight, null);
							} else {
								bitmap = BitmapUtils.getBitmap(imagePath, 960, 960, null);
							}
							// 按图片的旋转角度纠正方向
							int readPictureDegree = BitmapUtils.readPictureDegree(imagePath);
							// The rotation is applied after scaling, so it works on the smaller
							// bitmap.
							if (readPictureDegree > 0) {
								bitmap = BitmapUtils.rotaingImageView(readPictureDegree, bitmap);
							}
							// The rotated bitmap is what gets cached, so later cache hits need no
							// rotation.
							if (cache && bitmap != null && !bitmap.isRecycled()) {
								cacheNetworkBitmap(imagePath + maxWidth + maxHeight, bitmap);
							}
							setBitmapToView(handler, imageview, bitmap, errorCallback, errorExtra);
						} catch (Exception e) {
							e.printStackTrace();
							if (errorCallback != null) {
								errorCallback.onError(errorExtra);
							}
						}
					}
				}
			}.start();
		}
	}

	/**
	 * getSmallBitmapFromCache(从内存或本地缓存文件获取小图Bitmap，都没有时返回null).
	 * 
	 * @param context
	 * @param url
	 * @param dotSuffix
	 */
	private Bitmap getSmallBitmapFromCache(Context context, String url, String dotSuffix, Handler handler) {
		String cacheKey = url + dotSuffix;// 地址加后缀作为缓存key
		Bitmap bitmap = getBitmapFromCacheByUrl(cacheKey);
		if (bitmap != null && !bitmap.isRecycled()) {
			PALog.i(TAG, "getBitmapFromCache  从内存中获取资源文件");
		} else {
			// On a memory miss, a saved download for the same key is decoded; that bitmap is not
			// put into the memory cache, so each call decodes the file again.
			String cachePath = DownloadFileSaveUtil.getUsableCachePath(context, cacheKey);
			if (cachePath != null) {
				bitmap = BitmapUtils.getBitmap(cachePath, 960, 960, null);
			} else {
				bitmap = null;
			}
		}
		return bitmap;
	}

	/**
	 * 
	 * removeCacheLocalBitmap : 空实现
	 * 
	 * @param context
	 * @param requestUrl
	 */
	public void removeCacheLocalBitmap(Context context, String requestUrl) {
	}

	/**
	 * 
	 * removeCacheLocalBitmap : 空实现
	 * 
	 * @param context
	 * @param requestUrlList
	 */
	public void removeCacheLocalBitmap(Context context, List<String> requestUrlList) {
	}

	/**
	 * getLocalPathByUrl(获取本地图片地址).
	 * 
	 * @param url
	 * @return
	 */
	private String getLocalPathByUrl(Context context, String url, String dotSuffix) {
		//先读取本地缓存
		DownloadFileSaveUtil.DownloadFileSave downloadFileSave = DownloadFileSaveUtil.getFile(context, url + dotSuffix);
		// Only a saved record whose status equals 100 yields a path; every other case returns
		// null.
		if (downloadFileSave != null && downloadFileSave.getDownloaStatus() == 100) {
			return downloadFileSave.getFilePath();
		}
		return null;
	}

	/**
	 * getLocalPathByUrl(获取本地图片地址).
	 * 
	 * @param url
	 * @return
	 */
	private String getLocalPathByUrl(Context context, String url) {
		// An empty suffix makes the lookup key the bare URL.
		return getLocalPathByUrl(context, url, "");
	}

	/**
	 * setBitmapToView(直接将Bitmap显示到View上).
	 * 
	 * @param view
	 * @param bitmap
	 */
	private void setBitmapToView(View view, Bitmap bitmap, ErrorCallback errorCallback, Object errorExtra) {
		// With nothing to show, the view is left unchanged and only the callback is told.
		if (bitmap == null || bitmap.isRecycled()) {
			PALog.e(TAG, "资源已经被释放  无法渲染view");
			if (errorCallback != null) {
				errorCallback.onError(errorExtra);
			}
			return;
		}
		// An ImageView gets the bitmap as its image; any other view gets it wrapped in a
		// BitmapDrawable as its background.
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}

	/**
	 * setBitmapToView(通过handler将Bitmap设置到View上).
	 * 
	 * @param handler
	 * @param view
	 * @param bitmap
	 */
	private void setBitmapToView(Handler handler, final View view, final Bitmap bitmap, final ErrorCallback errorCallback, final Object errorExtra) {
		// Posting runs the update on the handler's thread, which matters because Android views may
		// only be changed on the thread that created them. Exceptions there are printed, not
		// passed to errorCallback.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					setBitmapToView(view, bitmap, errorCallback, errorExtra);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 图片加载失败的回调
	 */
	public static interface ErrorCallback {
		/**
		 * 出现意外的回调
		 */
		public void onError(Object extra);
	}
}
