/*
 * Turns LoadImage requests into Bitmaps for the ImageResizer base class. processBitmap picks a
 * loader by request subtype: a local file, a raw resource, a MediaStore thumbnail, or a URL. URL
 * loads run one at a time under a shared lock and try three sources in turn: an exact disk-cache
 * hit, then a crop of a similar cached image, then a download. The download goes either into a
 * DiskLruCache editor file or straight into memory. A single instance is created by init with a
 * token callback, and getInstance returns null until init has run; public helpers read cached
 * paths, sizes and bitmaps, or seed the cache from an existing file.
 */
package com.pingan.core.happy.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.pingan.core.happy.AppGlobal;
import com.pingan.core.happy.bitmapfun.entity.ImageWorkspace;
import com.pingan.core.happy.bitmapfun.entity.LoadImage;
import com.pingan.core.happy.bitmapfun.entity.LoadImageFile;
import com.pingan.core.happy.bitmapfun.entity.LoadImageResource;
import com.pingan.core.happy.bitmapfun.entity.LoadImageThumb;
import com.pingan.core.happy.bitmapfun.entity.LoadImageUrl;
import com.pingan.core.happy.http.HttpConnector;
import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpResponse;
import com.pingan.core.happy.http.bitmapfun.HttpBitmapFunRequest;
import com.pingan.core.happy.http.bitmapfun.HttpBitmapFunResponse;
import com.pingan.core.happy.http.listener.HttpProgressListener;
import com.pingan.core.happy.http.listener.TokenCallback;
import com.pingan.core.happy.http.util.BitmapUtils;
import com.pingan.core.happy.log.PALog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片分发 派发 分配 类
 * 
 * 分配URL和Resource图片 <br>
 * 根据id分配缩略图类型图片(LoadImageThumb)<br>
 * 根据sdcard路径分配本地图片(LoadImageFile)<br>
 */
public class PAImageFetcher extends ImageResizer {
	private static final String TAG = "PAImageFetcher";
	
	/**
	 * Passed to setMemCacheSizePercent for the cache registered in the constructor; 0.35 requests
	 * 35 percent.
	 */
	private static final float MEM_CACHE_SIZE_PERCENT = 0.35f;

	/**
	 * 头像缓存路径
	 */
	private static final String IMAGE_HEAD_ICON_CACHE_DIR = "thumbs";
	
	/**
	 * 头像缓存参数
	 */
	private ImageCache.ImageCacheParams headIconCacheParams;
	
	/**
	 * Held for the whole of processUrlBitmap, so disk lookups, similarity crops and downloads for
	 * URLs run one thread at a time.
	 */
	private Object mObjectHttpLock = new Object();
	
	/**
	 * Passed to LoadImageUrl.getDownloadUrl when resolving the address to fetch.
	 */
	private TokenCallback mTokenCallback;
	
	/**
	 * Set once by init and shared by every caller of getInstance.
	 */
	private static PAImageFetcher mPAImageFetcher;
	
	/**
	 * Registers the cache under the "thumbs" directory through addImageCache before any fetch can
	 * run; the methods below then read the inherited mImageCache field.
	 */
	private PAImageFetcher(Context context,TokenCallback tokenCallback) {
		super(context);
		mTokenCallback = tokenCallback;
		
		headIconCacheParams = new ImageCache.ImageCacheParams(context, IMAGE_HEAD_ICON_CACHE_DIR);
		headIconCacheParams.setMemCacheSizePercent(MEM_CACHE_SIZE_PERCENT);
		addImageCache(headIconCacheParams);
	}

	public static void init(Context context,TokenCallback tokenCallback){
		// Only the first call builds the instance; later calls with another context or callback
		// change nothing.
		if(mPAImageFetcher == null){
			mPAImageFetcher = new PAImageFetcher(context, tokenCallback);
		}
	}
	
	public static PAImageFetcher getInstance(){
		return mPAImageFetcher;
	}
	
	/**
	 * 根据在线图片地址获取缓存中的本地图片
	 * 
	 * @param url
	 * @return
	 */
	public String getLocalPathByUrl(String url) {
		String localPath = null;
		// A null or empty url returns null without touching the disk cache.
		if (!TextUtils.isEmpty(url)) {
			// getMostBigImage selects the largest cached variant stored for this url, and its
			// clean file path is returned.
			DiskLruCache.Entry entry = mImageCache.mDiskLruCache
					.getMostBigImage(url);
			if (entry != null) {
				File f = entry.getCleanFile();
				localPath = f.getPath();
			}
		}
		return localPath;
	}

	/**
	 * 根据网络图片地址获取最小的本地缓存缩略图
	 * 
	 * @param url
	 * @return
	 */
	public Bitmap getThumbsBitmap(String url) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(url)) {
			// getMostSmallImage picks the smallest cached variant, which is decoded at full size
			// with no sampling; null when nothing is cached.
			DiskLruCache.Entry entry = mImageCache.mDiskLruCache
					.getMostSmallImage(url);
			if (entry != null) {
				File f = entry.getCleanFile();
				bitmap = BitmapFactory.decodeFile(f.getPath());
			}
		}
		return bitmap;
	}

	@Override
	protected Bitmap processBitmap(LoadImage data) {
		Bitmap bitmap = null;
		try {
		// Order matters: any request that is not a file, resource or thumb request is cast to
		// LoadImageUrl. Exceptions and OutOfMemoryError are logged and turn into a null result.
		if (data instanceof LoadImageFile) {
			bitmap = processFileBitmap((LoadImageFile)data);
		}else if(data instanceof LoadImageResource){
			bitmap = processResourceBitmap((LoadImageResource)data);
		}else if(data instanceof LoadImageThumb){
			bitmap = processThumbBitmap((LoadImageThumb)data);
		}else{
			bitmap = processUrlBitmap((LoadImageUrl)data);
		}
		} catch (Exception e) {
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * process 缩略图
	 * @param data
	 * @return
	 */
	private Bitmap processThumbBitmap(LoadImageThumb data){
		PALog.i(TAG, "imagecache manager "+data.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  正在从Thumbnail获取图片");
		// Asks MediaStore for the thumbnail by source id and the kind given by getTyle, then
		// rotates it by the degree read from the original local file.
		Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(data.getApplication()
				.getContentResolver(), data.getSourceId(),
				data.getTyle(), null);
		int degree = BitmapUtils.readPictureDegree(data.getLocalPath());
		if(degree > 0){
			bitmap = BitmapUtils.rotaingImageView(degree,  bitmap);
		}
		return bitmap;
	}
	
	/**
	 * 
	 * process drawable资源文件
	 * @param data
	 * @return
	 */
	private Bitmap processResourceBitmap(LoadImageResource data){
		PALog.i(TAG, "imagecache manager "+data.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  正在从Resource获取图片");
		InputStream is = AppGlobal.getInstance().getApplicationContext().getResources().openRawResource(data.getResource());  
		return BitmapFactory.decodeStream(is);
	}
	
	/**
	 * 
	 * process sd卡文件
	 * @param data
	 * @return
	 */
	private Bitmap processFileBitmap(LoadImageFile data){
		String localPath = data.getLocalPath();
		PALog.i(TAG, "imagecache manager "+data.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  正在从本地获取图片  localPath："+localPath);
		Bitmap bitmap = null;
		File file = new File(localPath);
		// A missing path or a directory yields null and leaves the cache unchanged.
		if(file.isFile()){
			bitmap = getFileBitmap(data, file);
			//根据原图就还原角度
			int degree = BitmapUtils.readPictureDegree(localPath);
			if(degree > 0){
				bitmap = BitmapUtils.rotaingImageView(degree,  bitmap);
			}
			// Stores the rotated bitmap, so later lookups get the corrected orientation.
			if(data.isCacheStoregeAvailable()){
				mImageCache.addBitmapToStoregeCache(bitmap, data, false);
			}
		}
		return bitmap;
	}
	
	/**
	 * @param data
	 * @param file
	 * @return
	 */
	private Bitmap getFileBitmap(LoadImageFile data, File file) {
		Bitmap bitmap = null;
		FileInputStream fi = null;
		try {
			fi = new FileInputStream(file);
			FileDescriptor fd = fi.getFD();
			// Decodes through the file descriptor with sampling toward the requested width and
			// height, then changeBitmapSize fits the result to that size. On any exception it logs
			// and returns null, and the stream is closed in finally.
			Bitmap decoded = decodeSampledBitmapFromDescriptor(fd, data.getWidth(),
					data.getHeight(), getImageCache());
			bitmap = BitmapUtils.changeBitmapSize(data.getWidth(), data.getHeight(), decoded);
			
		} catch (Exception e) {
			PALog.w(TAG, "imagecache manager "+data.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  获取本地图片出错");
			e.printStackTrace();
		}finally{
			if(fi != null){
				try {
					fi.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	/**
	 * 
	 * process url图片
	 * @param data
	 * @return
	 */
	private Bitmap processUrlBitmap(LoadImageUrl data) {
		synchronized (mObjectHttpLock) {
			// 如果原图已存在直接返回图片
			Bitmap bitmap = mImageCache.getBitmapFromDiskCache(data,
					true, false);
			// A full-size disk hit is returned at once; otherwise a similar cached image is
			// cropped, and only when both miss does the network get used.
			if (bitmap == null) {
				// 从缩略图管理器中裁剪图片
				bitmap = mImageCache.getBitmapFromSimiarityCache(data);
				if (bitmap == null) {
					String url = data.getDownloadUrl(mTokenCallback);
					// save原图缓存到硬盘中
					PALog.i(TAG, "imagecache manager "+data.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  正在获取网络图片  url:"+url);
					// A null download URL leaves the result null.
					if (url != null) {
						// The disk path needs both storage caching allowed on the request and an
						// existing disk cache; otherwise the image is downloaded into memory only.
						if (data.isCacheStoregeAvailable()
								&& mImageCache.mDiskLruCache != null) {
							bitmap = saveUrlBitmapToCache(data, url);
						} else {
							bitmap = getUrlBitmap(data, url);
						}
					}
				}else{
					//裁剪图片
					mImageCache.addBitmapToStoregeCache(bitmap, data, false);
				}
			}
			return bitmap;
		}
	}
	
	/**
	 * 保存bitmap到缓存中
	 * @param data
	 * @param url
	 * @return 
	 */
	private Bitmap saveUrlBitmapToCache(LoadImageUrl data,String url){
		FileInputStream in = null;

		try {
			boolean inMonmory = true;
			boolean saveToStorage = true;
			// For URLs matched by this check, the result is neither kept in memory on reload nor
			// written again to storage cache after download.
			if (LoadImageUrl.isQiNiuImageUrl(url)) {
				inMonmory = false; 
				saveToStorage = false;
			}
			DiskLruCache.Editor editor = mImageCache.mDiskLruCache.edit(
					data, inMonmory);
			PALog.i(TAG, "imagecache manager "+data.getClass().getSimpleName() + " threadName:" + Thread.currentThread().getName() + " 从网络下载图片并且保存到磁盘中  key:"+data.getCacheKey());
			// A null editor means no cache entry could be opened; the method logs and returns
			// null.
			if (editor != null) {
				HttpBitmapFunRequest request = new HttpBitmapFunRequest(url,
						editor.getFile(), data.getHandler(), "GET");
				// Sets the repeat count to 1 on this request.
				request.setRepeatCount(1);
				request.setHttpListener(new HttpProgressListener() {

					@Override
					public void onHttpFinish(HttpResponse httpResponse) {

					}

					@Override
					public void onHttpBegin(HttpRequest httpRequest) {

					}

					@Override
					public void onProgress(HttpRequest httpRequest,
							float progress, long current, long total) {
						// Forwards byte counts and percentage to listeners of this request's
						// download progress.
						LoadImageUrl.updateDownloadProgress(data, progress, current, total);
					}
				});
				// Synchronous call, so the download blocks while mObjectHttpLock is held.
				HttpBitmapFunResponse response = (HttpBitmapFunResponse) HttpConnector
						.sendSynHttpRequest(request);
				int code = response.getStateCode();
				// 0: 下载完成, 6: 下载超时(保留已下载部分)
				if (code == 6 || code == 0) {
					int[] size = BitmapUtils.getBitmapSize(editor.getFile().getPath());
					editor.commit(response.getDonwloadLength(), response.getContentLength(), size[0],
							size[1]);
					if(code == 0){
						PALog.i(TAG, "imagecache manager "+data.getClass().getSimpleName() + " threadName:" + Thread.currentThread().getName() + " 从网络下载图片成功");
						// Reloads through the disk cache so the returned bitmap comes from the
						// committed entry, using the flags chosen above.
						Bitmap bitmap = mImageCache.getBitmapFromDiskCache(data,
								inMonmory, saveToStorage);
						if(saveToStorage){
							mImageCache.addBitmapToStoregeCache(
									bitmap, data, false);
						}
						return bitmap;
					}else{
						PALog.w(TAG, "imagecache manager "+data.getClass().getSimpleName() + " threadName:" + Thread.currentThread().getName() + " 从网络下载图片超时，当前进度："+response.getDonwloadLength()+"  总进度："+response.getContentLength());
					}
				} else {
					// Any other code discards the entry; code 4 alone retries with the memory-only
					// download, and the rest fall through to null.
					editor.abort();
					if (code == 4) {
						return getUrlBitmap(data, url);
					}
				}
			} else {
				PALog.w("TAG", "imagecache manager "+data.getClass().getSimpleName() + " threadName:" + Thread.currentThread().getName() + " 从网络下载图片失败 无法创建内存区域");
			}
			PALog.w("TAG", "imagecache manager "+data.getClass().getSimpleName() + " threadName:" + Thread.currentThread().getName() + " 从网络下载图片失败  网络原因导致?");
		} catch (final Exception e) {
			PALog.w(TAG, "imagecache manager "+data.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  出现错误:"+e.toString());
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	} 

	/**
	 * 添加一个缓存图片到缓存中
	 * 
	 * @param url
	 * @param cacheFile
	 * @param width
	 * @param height
	 * @param autoFit
	 * @param imageWorkspace
	 */
	public void addCacheToStorage(String url, File cacheFile, int width,
			int height, boolean autoFit, ImageWorkspace imageWorkspace) {
		// Integer.MAX_VALUE in both dimensions marks this as the full-size entry for the url,
		// backed directly by cacheFile.
		LoadImageUrl loadImage = new LoadImageUrl(imageWorkspace, url,
				Integer.MAX_VALUE, Integer.MAX_VALUE);
		mImageCache.addBitmapToStoregeCache(cacheFile,
				loadImage, true);
		// With positive sizes, a sized variant is cropped from the entry just added and stored.
		// When a workspace is given, the variant is also put in the memory cache as a drawable and
		// tied to that workspace.
		if (width > 0 && height > 0) {
			LoadImageUrl loadImageX = new LoadImageUrl(imageWorkspace, url,
					width, height, autoFit);
			Bitmap bitmap = mImageCache
					.getBitmapFromSimiarityCache(loadImageX);
			if (bitmap != null) {
				mImageCache.addBitmapToStoregeCache(bitmap,
						loadImageX, false);
				
				if(imageWorkspace != null){
					BitmapDrawable drawable = null;
					// On Honeycomb and later a plain BitmapDrawable is used; older releases get
					// RecyclingBitmapDrawable.
					if (Utils.hasHoneycomb()) {
						drawable = new BitmapDrawable(mResources, bitmap);
					} else {
						// 旧系统上使用RecyclingBitmapDrawable
						drawable = new RecyclingBitmapDrawable(
								mResources, bitmap);
					}
					if (mImageCache != null) {
						mImageCache.addBitmapToMemCache(loadImageX,
								drawable);
					}
					mImageCache.addImageToWorkspace(loadImageX.getCacheKey(), imageWorkspace);
				}
			}
		}
	}
	
	/**
	 * 获取图片的大小，如果没有图片将返回空
	 * @param data
	 */
	public int[] getCacheImageSize(LoadImage data) {
		// Returns {width, height} recorded when the entry was committed, or null when no clean
		// entry exists for the key.
		DiskLruCache.Entry entry = mImageCache.getCleanEntry(data.getCacheKey());
		
		if(entry != null){
			return new int[]{entry.getWidth(),entry.getHegiht()};
		}
		
		return null;
	}
	
	public static void disableConnectionReuseIfNecessary() {
		// HTTP connection reuse which was buggy pre-froyo
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	private Bitmap getUrlBitmap(LoadImageUrl data, String url) {
		Bitmap bitmap = null;
		HttpURLConnection urlConnection = null;
		InputStream ins = null;
		PALog.i(TAG, "imagecache manager "+data.getClass().getSimpleName() + " threadName:" + Thread.currentThread().getName() +  " 直接从网路获取图片无需保存到磁盘");
		disableConnectionReuseIfNecessary();
		try {
			URL u = new URL(url);
			urlConnection = (HttpURLConnection) u.openConnection();
			// Connect and read timeouts are both 40 seconds.
			urlConnection.setConnectTimeout(1000 * 40);
			urlConnection.setReadTimeout(40 * 1000);
			ins = urlConnection.getInputStream();
			int contentLength = urlConnection.getContentLength();
			long loadingLength = 0;
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] byt = new byte[1024];
			int len = 0;
			// Each chunk of up to 1024 bytes updates progress as a percentage of Content-Length;
			// e.g. 512 of 2048 bytes gives 25.0.
			while ((len = ins.read(byt)) > 0) {
				loadingLength += len;
				float progress = (loadingLength / (float) contentLength) * 100;
				buffer.write(byt, 0, len);
				LoadImageUrl.updateDownloadProgress(data, progress, loadingLength, contentLength);
			}

			// The whole response is held in memory, then decoded scaled to the requested width and
			// height.
			bitmap = BitmapUtils.getBitmap(buffer.toByteArray(),
					data.getWidth(), data.getHeight());
		} catch (final IOException e) {
			// Only IOException is handled here and yields null; other exceptions reach
			// processBitmap.
			PALog.w(TAG, "imagecache manager "+data.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  getUrlBitmap 写入缓存到硬盘失败");
			e.printStackTrace();
		} finally {
			if (urlConnection != null) {
				// Disconnects and closes the stream in finally, on both success and failure.
				urlConnection.disconnect();
			}
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}
	

	/**
	 * 在内存缓存获取图片
	 * 
	 * @param key
	 * @return
	 */
	public Bitmap getBitmapFromMemCache(String key) {
		Bitmap bitmap = null;
		// Unwraps the cached drawable; returns null on a miss.
		final BitmapDrawable value = mImageCache
				.getBitmapFromMemCache(key);
		if (value != null) {
			// Bitmap found in memory cache
			bitmap = value.getBitmap();
		}
		return bitmap;
	}

	/**
	 * Delegates to the cache, which tracks which images belong to a workspace.
	 */
	public void destoryWorkspace(ImageWorkspace workspace) {
		mImageCache.destoryImageWorksapce(workspace);
	}
	
	public void startWorkspace(ImageWorkspace workspace) {
		mImageCache.startImageWorkspace(workspace);
	}
}
