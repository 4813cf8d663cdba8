/*
 * Loads images into ImageViews through an ImageLoader backed by a shared request queue, a memory
 * LruCache and a disk FileCache. Each call shows the placeholder, marks any earlier listener for
 * the same view as cancelled, records the new one in mImageMaps and starts the load. When the load
 * succeeds or fails, the listener updates the view and removes its map entry, unless it has been
 * cancelled. The cache writes each new bitmap to disk as well as to memory.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.utils.FileCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片下载
 *
 */
public class ImageDownloader2 {
	
	public static boolean isOk = true;
	private Context ctx;
	
	private FileCache fileCache;
	/**
	 * Static, so every instance shares one queue, created from the context of the first instance.
	 */
	private static NetRequestQueue mQueue;
	private ImageLoader mImageLoader;
	
	/**
	 * Holds each view's latest listener so that a reused view drops stale results. Cancelling only
	 * sets a flag; the underlying request keeps running.
	 */
	private Map<ImageView,ImageLoader.ImageListener> mImageMaps = new HashMap<ImageView,ImageLoader.ImageListener>();
	
	public ImageDownloader2(Context ctx){
		if(mQueue == null)
			mQueue = RequestQueueFactory.newRequestQueue(ctx);
		
		this.ctx = ctx;
		mImageLoader = new ImageLoader(mQueue,new BitmapCacheImpl());
		
		fileCache = new FileCache(this.ctx, "/jrj/tougu/cache/image");
	}
	
	public class BitmapCacheImpl implements ImageLoader.ImageCache{
		private LruCache<String,Bitmap> mCache;
		
		public BitmapCacheImpl(){
			// Uses the application-wide cache when ctx is an Activity. Otherwise, or when that
			// cache is null, it builds a private 10 MB cache measured in bytes: a 100x100
			// ARGB_8888 bitmap costs 400 row bytes × 100 = 40,000, so about 262 such bitmaps fit.
			if(ctx instanceof Activity){
				mCache = ((MyApplication)((Activity) ctx).getApplication()).getImageCache();
			}
			if(null == mCache){
				mCache = new LruCache<String, Bitmap>(10 * 1024 * 1024){//10M
					@Override
					protected int sizeOf(String key,Bitmap bitmap){
						return bitmap.getRowBytes() * bitmap.getHeight();
					}
				};
			}
		}
		@Override
		public Bitmap getBitmap(String url){
			return mCache.get(url);
		}
		
		@Override
		public void putBitmap(String url,Bitmap bitmap){
			// Stores the bitmap only when memory does not already hold the URL; the disk copy is
			// written only if one does not exist yet.
			Bitmap mapemp = mCache.get(url);
			if(mapemp == null){
				if(fileCache != null && !isBitmapFileCached(url)){
					fileCache.addBitmapToFileCache(url, bitmap);
				}
				
				mCache.put(url, bitmap);
			}
		}
		
		@Override
		public boolean isBitmapFileCached(String url) {
			return fileCache != null ? fileCache.isBitmapExist(url) : false;
		}
		
		@Override
		public Bitmap getBitmapFromFileCache(String url){
			return fileCache.getBitmapFromFileCache(url);
		}
	}
	
	/**
	 * 使用默认头像加载图片
	 * @param url 图片路径
	 * @param imgView 显示图片的控件
	 */
	public void downLoadImage(String url,ImageView imgView) {
		// The default avatar serves as both the placeholder and the error image.
		downLoadImage(url, imgView, R.drawable.icon_head_default, R.drawable.icon_head_default);
	}
	
	/**
	 * 加载图片
	 * @param url 图片路径
	 * @param defaultImg 默认显示图片
	 * @param errorImg 加载失败显示图片
	 * @param maxWidth 最大宽度
	 */
	public void downLoadImage(String url,ImageView imgView,final int defaultImg,final int errorImg, int maxWidth) {
		try{
			imgView.setImageResource(defaultImg);
			ImageLoadListener mImageListener = new ImageLoadListener(imgView, defaultImg, errorImg, maxWidth);
			
			// A pending load for the same view is flagged so its late callback cannot overwrite
			// this one.
			ImageLoader.ImageListener li = mImageMaps.get(imgView);
			if(null != li){
				((ImageLoadListener) li).isCancel = true;
				Logger2.info("imageloader ", "set isCancel");
				mImageMaps.remove(imgView);
			}
			mImageMaps.put(imgView, mImageListener);

			// Limits only the width; height is passed as 0.
			mImageLoader.get(url, mImageListener, maxWidth, 0);
		}catch(OutOfMemoryError e){
			
		}
	}
	
	/**
	 * 加载图片
	 * @param url 图片路径
	 * @param defaultImg 默认显示图片
	 * @param errorImg 加载失败显示图片
	 */
	public void downLoadImage(String url,ImageView imgView,final int defaultImg,final int errorImg) {
		downLoadImage(url, imgView, defaultImg, errorImg, 0, 0);
	}
	
	/**
	 * 指定大小加载图片
	 * @param url
	 * @param imgView
	 * @param defaultImg
	 * @param errorImg
	 * @param width
	 * @param height
	 */
	public void downLoadImage(String url,ImageView imgView, final int defaultImg,final int errorImg, int width, int height) {
		// With a null URL nothing changes, not even the placeholder; the five-argument overload
		// has no such check.
		if(url==null)
			return;
		
		try{
			imgView.setImageResource(defaultImg);
			ImageLoadListener mImageListener = new ImageLoadListener(imgView, defaultImg, errorImg);
			ImageLoader.ImageListener li = mImageMaps.get(imgView);
			
			if(null != li){
				((ImageLoadListener) li).isCancel = true;
				Logger2.info("imageloader ", "set isCancel");
				mImageMaps.remove(imgView);
			}

			mImageMaps.put(imgView, mImageListener);
			mImageLoader.get(url, mImageListener,width,height);
		}catch(OutOfMemoryError e){
			
		}
		
	}
	
	class ImageLoadListener implements ImageLoader.ImageListener{
		private Integer maxWidth;
		private ImageView imgView = null;
		private int defaultImageResId,errorImageResId;
		/**
		 * Set by a newer load for the same view or by removeImgViewListener; once true, both
		 * callbacks do nothing.
		 */
		public boolean isCancel = false;
		
		public ImageLoadListener(ImageView imgView, int defaultIcon, int errorIcon, Integer maxWidth){
			this.imgView = imgView;
			this.defaultImageResId = defaultIcon;
			this.errorImageResId = errorIcon;
			this.maxWidth = maxWidth;
		}
		
		public ImageLoadListener(ImageView imgView, int defaultIcon, int errorIcon){
			this.imgView = imgView;
			this.defaultImageResId = defaultIcon;
			this.errorImageResId = errorIcon;
		}
		
		@Override
		public void onErrorResponse(ApiException error) {
			if(!isCancel){
				// A resource id of 0 means "no error image": the view keeps its placeholder.
				if(0 != this.errorImageResId)
					imgView.setImageResource(errorImageResId);
				mImageMaps.remove(imgView);
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			if(!isCancel){
				Bitmap bitmap = null;
				bitmap = response.getBitmap();
				// 立即返回但尚无图片时，等待后续回调
				if(!isImmediate || response.getBitmap() != null){
					if(bitmap != null){
						imgView.setImageBitmap(bitmap);
					}else{
						// A final callback without a bitmap falls back to the default image,
						// unless its id is 0.
						if(0 != this.defaultImageResId)
							imgView.setImageResource(defaultImageResId);
					}
					mImageMaps.remove(imgView);
				}
			}
		}
	}
	
	/**
	 * 取消图片加载监听
	 * @param view
	 */
	public void removeImgViewListener(ImageView view) {
		// Lets a caller detach a view, for example before reusing it, so that any pending result
		// is ignored.
		ImageLoader.ImageListener li = mImageMaps.get(view);
		if(null != li){
			((ImageLoadListener) li).isCancel = true;
			mImageMaps.remove(view);
		}
	}
}
