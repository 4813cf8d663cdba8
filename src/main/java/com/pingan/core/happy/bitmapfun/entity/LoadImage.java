/*
 * Describes one image load request: an abstract base holding the owning ImageWorkspace, target
 * size, cache flags, a crop flag, and an optional listener with the Handler it should be called
 * on. Subclasses supply the cache key, source key and completeness check. Static helpers map pixel
 * widths to style names and back, and deliver progress and finish callbacks, posting through the
 * stored Handler when one is set and otherwise calling the listener directly or on a new thread
 * depending on whether the caller is on the main looper.
 */
package com.pingan.core.happy.bitmapfun.entity;

import android.os.Handler;
import android.os.Looper;

import com.pingan.core.happy.bitmapfun.listener.LoadImageProgressListener;
import com.pingan.core.happy.bitmapfun.listener.LoadImageSimpleListener;
import com.pingan.core.happy.log.PALog;

import java.io.Serializable;

/**
 * 加载图片网络请求的体
 * 
 * 
 */
public abstract class LoadImage implements Serializable {

	private static final String TAG = LoadImage.class.getSimpleName();

	private static final long serialVersionUID = -1553083837863333470L;

	/**
	 * These defaults match MAX_WIDTH and MAX_HEIGHT, but the only constructor overwrites them with
	 * its arguments.
	 */
	protected int width = 960;
	protected int height = 960;
	private int loadingImageResId;
	private LoadImageSimpleListener mListener;
	/** 是否缓存到内存中 **/
	protected boolean cacheMemoryAvailable = false;

	/** 是否缓存于磁盘中 **/
	protected boolean cacheStoregeAvailable = false;
	/**
	 * Handler used to deliver callbacks; it is set together with the listener in setLoadListener
	 * and stays null until then.
	 */
	private Handler mHandler;

	protected boolean isCut = false;

	public LoadImage(ImageWorkspace ImageWorksapce, int width, int height,
			boolean cacheMemoryAvailable, boolean cacheStoregeAvailable, boolean isCut) {
		mImageWorksapce = ImageWorksapce;
		this.width = width;
		this.height = height;
		this.cacheMemoryAvailable = cacheMemoryAvailable;
		this.cacheStoregeAvailable = cacheStoregeAvailable;
		this.isCut = isCut;
	}

	public ImageWorkspace getImageWorksapce() {
		return mImageWorksapce;
	}

	/**
	 * 缓存的Key
	 * 
	 * @return
	 */
	public abstract String getCacheKey();

	/**
	 * 原始文件路径Key
	 * 
	 * @return
	 */
	public abstract String getSrcKey();

	/**
	 * 是否有完整的数据
	 * 
	 * @return
	 */
	public abstract boolean isComplete();

	/**
	 * 设置回调处理的监听。
	 * 
	 * @param whatListener
	 */
	public void setLoadListener(LoadImageSimpleListener whatListener, Handler handler) {
		// Listener and handler are stored as a pair; a null handler makes the static callback
		// helpers call the listener without posting.
		mListener = whatListener;
		mHandler = handler;
	}

	/**
	 * 返回为设置的回调处理监听
	 * 
	 * @return
	 */
	public LoadImageSimpleListener getListener() {
		return mListener;
	}

	public boolean isCut() {
		return isCut;
	}

	public void setCut(boolean isCut) {
		this.isCut = isCut;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * 获取加载显示时的图，默认为0
	 * 
	 * @return
	 */
	public int getLoadingImageResId() {
		return loadingImageResId;
	}

	/**
	 * 是否缓存到内存中使用。 true 使用内存缓存机制 false 不适用
	 * 
	 * @return
	 */
	public boolean isCacheMemoryAvailable() {
		return cacheMemoryAvailable;
	}

	public void setCacheMemoryAvailable(boolean cacheMemoryAvailable) {
		this.cacheMemoryAvailable = cacheMemoryAvailable;
	}

	/**
	 * 是否缓存于磁盘中，默认不缓存
	 * 
	 * @return
	 */
	public boolean isCacheStoregeAvailable() {
		return cacheStoregeAvailable;
	}

	public void setCacheStoregeAvailable(boolean cacheStoregeAvailable) {
		this.cacheStoregeAvailable = cacheStoregeAvailable;
	}

	/**
	 * 获取handler
	 * 
	 * @return
	 */
	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * 获取图片的样式名称，根据需要下载的图片的大小，<br/>
	 * small 对于的大小范围是 0-159像素 <br/>
	 * small160 对于的大小范围是 160-359像素 <br/>
	 * small360 对于的大小范围是 360-479像素 <br/>
	 * small480 对于的大小范围是 480-600像素 <br/>
	 * small600 对于的大小范围是 601-809像素 <br/>
	 * small810 对于的大小超过810像素
	 * 
	 * @param pixel
	 *            像素
	 * @return
	 */
	public static String getStyleNameByWidth(int pixel) {
		// Bands: 810 and up gives the 810 style, 601 to 809 the 600 style, then the 480, 360 and
		// 160 thresholds; anything below 160 gets the plain small style, since the 100 branch and
		// the final else give the same result. Example: 600 is not above 600, so it lands in the
		// 480 style.
		String styleName = null;
		if (pixel >= 810) {
			styleName = LoadImageUrl.STYLE_NAME_IMAGE_SMALL_810;
		} else if (pixel > 600) {
			styleName = LoadImageUrl.STYLE_NAME_IMAGE_SMALL_600;
		} else if (pixel >= 480) {
			styleName = LoadImageUrl.STYLE_NAME_IMAGE_SMALL_480;
		} else if (pixel >= 360) {
			styleName = LoadImageUrl.STYLE_NAME_IMAGE_SMALL_360;
		} else if (pixel >= 160) {
			styleName = LoadImageUrl.STYLE_NAME_IMAGE_SMALL_160;
		} else if (pixel >= 100) {
			styleName = LoadImageUrl.STYLE_NAME_IMAGE_SMALL;
		} else {
			styleName = LoadImageUrl.STYLE_NAME_IMAGE_SMALL;
		}
		return styleName;
	}

	/**
	 * 根据图片样式名称获取转化成对于的宽度值
	 * 
	 * @param styleName
	 * @return
	 */
	public static int getWidthByStyleName(String styleName) {
		// Inverse of the style table: null, unknown names and the plain small style all map to
		// 100. Example: width 700 gives the 600 style, which maps back to 600.
		if (LoadImageUrl.STYLE_NAME_IMAGE_SMALL_810.equals(styleName)) {
			return 810;
		} else if (LoadImageUrl.STYLE_NAME_IMAGE_SMALL_600
				.equals(styleName)) {
			return 600;
		} else if (LoadImageUrl.STYLE_NAME_IMAGE_SMALL_480
				.equals(styleName)) {
			return 480;
		} else if (LoadImageUrl.STYLE_NAME_IMAGE_SMALL_360
				.equals(styleName)) {
			return 360;
		} else if (LoadImageUrl.STYLE_NAME_IMAGE_SMALL_160
				.equals(styleName)) {
			return 160;
		}
		return 100;
	}

	
	/**
	 * 回调下载的进度
	 * @param loadImage
	 * @param percent 进度
	 * @param downloadLength
	 * @param sumLength
	 */
	public static void updateDownloadProgress(final LoadImage loadImage, final float percent,
			final long downloadLength, final long sumLength) {
		// Only listeners that also implement LoadImageProgressListener receive progress; a null
		// listener fails this test and nothing is delivered.
		if (loadImage.getListener() instanceof LoadImageProgressListener) {
			Handler handler = loadImage.getHandler();
			final LoadImageProgressListener httpLinstener = (LoadImageProgressListener) loadImage.getListener();
			if (handler != null) {
				PALog.i(TAG, "imagecache manager threadName:" + Thread.currentThread().getName() + " UI线程回调  progress  当前进度:" + percent
						+ "  当前下载:" + downloadLength + "  总长度:" + sumLength);
				// With a handler the callback is always posted, even from the handler's own
				// thread, so progress arrives asynchronously.
				handler.post(new Runnable() {

					@Override
					public void run() {
						httpLinstener.onLoadImageProgress(loadImage,percent, downloadLength, sumLength);
					}
				});
			} else {
				PALog.i(TAG, "imagecache manager threadName:" + Thread.currentThread().getName() + " 非UI线程回调  progress  "+"当前进度:" + percent
						+ "  当前下载:" + downloadLength + "  总长度:" + sumLength);
				try {
					// Without a handler, a caller on the main looper runs the callback on a fresh
					// thread, while a background caller invokes it directly on its own thread.
					if (Looper.getMainLooper() == Looper.myLooper()) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								httpLinstener.onLoadImageProgress(loadImage,percent, downloadLength, sumLength);
							}
						}).start();

					} else {
						httpLinstener.onLoadImageProgress(loadImage,percent, downloadLength, sumLength);
					}

				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException("程序崩溃");
				}

			}

		}
	}

	/**
	 * 回调下载完成
	 * @param response
	 */
	public static void finishDownload(final LoadImageResponse response) {
		// The response must carry a non-null LoadImage, since it is dereferenced below without a
		// check.
		final LoadImage loadImage = response.getLoadImage();
		
		PALog.i(TAG, "imagecache manager threadName:" + Thread.currentThread().getName() + " 回调 finish  "+response);
		// A null listener fails this check; any non-null one passes because getListener is already
		// typed as LoadImageSimpleListener.
		if (loadImage.getListener() instanceof LoadImageSimpleListener) {
			Handler handler = loadImage.getHandler();
			final LoadImageSimpleListener httpLinstener = loadImage.getListener();
			if (handler != null) {

				// Unlike progress, finish runs immediately when the caller is on the main thread,
				// whatever looper the handler belongs to, and is posted only from other threads.
				if (Looper.getMainLooper() == Looper.myLooper()) {

					httpLinstener.onLoadImageFinish(response);

				} else {
					handler.post(new Runnable() {

						@Override
						public void run() {
							httpLinstener.onLoadImageFinish(response);
						}
					});

				}

			} else {
				try {
					if (Looper.getMainLooper() == Looper.myLooper()) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								httpLinstener.onLoadImageFinish(response);
							}
						}).start();

					} else {
						httpLinstener.onLoadImageFinish(response);
					}

				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException("程序崩溃");
				}

			}
		}
	}

	/**
	 * Default request size used by the shorter subclass constructors and compared against in
	 * LoadImageUrl.getCacheKey.
	 */
	public static final int MAX_WIDTH = 960;
	public static final int MAX_HEIGHT = 960;

	private ImageWorkspace mImageWorksapce;
}
