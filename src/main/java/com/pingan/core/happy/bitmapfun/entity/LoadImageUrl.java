/*
 * Load request for a remote image by URL, with constants for the server-side size styles. Keys
 * come from the URL, size and crop flag. getDownloadUrl produces the address to fetch: a value
 * with a protocol is used as is, with resize parameters appended when isQiNiuImageUrl accepts it,
 * while any other value is passed with a style chosen from width and crop flag to a TokenCallback
 * that returns the address.
 */
package com.pingan.core.happy.bitmapfun.entity;

import com.pingan.core.happy.bitmapfun.util.Utils;
import com.pingan.core.happy.http.HttpHelper;
import com.pingan.core.happy.http.listener.TokenCallback;
import com.pingan.core.happy.http.util.Tools;

import java.net.URLDecoder;

/**
 * 通过 URL请求下载图片
 * 
 */
public class LoadImageUrl extends LoadImage {

	/** 裁剪图 */
	public static final String STYLE_NAME_CLIP_IMAGE_SMALL_80 = "smallj80";
	public static final String STYLE_NAME_CLIP_IMAGE_SMALL_120 = "smallj120";
	public static final String STYLE_NAME_CLIP_IMAGE_SMALL_200 = "smallj200";
	public static final String STYLE_NAME_CLIP_IMAGE_SMALL_160 = "smallj160";
	public static final String STYLE_NAME_CLIP_IMAGE_SMALL_270 = "smallj270";
	
	/** 不裁剪的图 */
	public static final String STYLE_NAME_IMAGE_SMALL = "small";
	public static final String STYLE_NAME_IMAGE_SMALL_160 = "small160";
	public static final String STYLE_NAME_IMAGE_SMALL_360 = "small360";
	public static final String STYLE_NAME_IMAGE_SMALL_480 = "small480";
	public static final String STYLE_NAME_IMAGE_SMALL_600 = "small600";
	public static final String STYLE_NAME_IMAGE_SMALL_810 = "small810";
	public static final String STYLE_NAME_VIDEO_IMAGE_SMALL = "vset_small";
	
	private static final long serialVersionUID = -419151094685156662L;

	public LoadImageUrl(ImageWorkspace ImageWorkspace, String url, boolean cacheMemoryAvailable, boolean cacheStoregeAvailable, int width, int height, boolean isCut) {
		super(ImageWorkspace, width, height, cacheMemoryAvailable, cacheStoregeAvailable,isCut);
		mUrl = url;
	}

	/**
	 * This constructor and the next turn on both memory and disk caching.
	 */
	public LoadImageUrl(ImageWorkspace ImageWorkspace, String url, int width, int height) {
		this(ImageWorkspace, url, true, true, width, height,false);
	}
	
	public LoadImageUrl(ImageWorkspace ImageWorkspace, String url, int width, int height,boolean isCut) {
		this(ImageWorkspace, url, true, true, width, height,isCut);
	}
	
	public LoadImageUrl(ImageWorkspace ImageWorkspace, String url, boolean cacheMemoryAvailable, boolean cacheStoregeAvailable) {
		this(ImageWorkspace, url, cacheMemoryAvailable, cacheStoregeAvailable, LoadImage.MAX_WIDTH, LoadImage.MAX_HEIGHT,false);
	}

	/**
	 * Uncropped widths from 480 up to 600 pick whichever of 480 and 600 is nearer, ties going up:
	 * 540 is 60 from both and gives small600, while 530 gives small480. The 360 and 160 bands
	 * round the same way. Cropped widths simply floor to 270, 200, 160, 120 or 80.
	 */
	private String getStyleName(int width, boolean isCut) {
		String style = STYLE_NAME_IMAGE_SMALL;
		if(!isCut){ 
			if(width >= 810){
				style = STYLE_NAME_IMAGE_SMALL_810;
			}else if(width > 600){
				style = STYLE_NAME_IMAGE_SMALL_600;
			}else if(width >= 480){
				style = Math.abs(width - 600) <= Math.abs(width - 480) ? STYLE_NAME_IMAGE_SMALL_600 : STYLE_NAME_IMAGE_SMALL_480;
			}else if(width >= 360){
				style = Math.abs(width - 480) <= Math.abs(width - 360) ? STYLE_NAME_IMAGE_SMALL_480 : STYLE_NAME_IMAGE_SMALL_360;
			}else if(width >= 160){
				style = Math.abs(width - 360) <= Math.abs(width - 160) ? STYLE_NAME_IMAGE_SMALL_360 : STYLE_NAME_IMAGE_SMALL_160;
			}else if(width >= LoadImage.getWidthByStyleName(STYLE_NAME_IMAGE_SMALL)){
				style = STYLE_NAME_IMAGE_SMALL;
			}else{
				style = STYLE_NAME_IMAGE_SMALL;
			}
		}else{
			if(width >= 270){
				style = STYLE_NAME_CLIP_IMAGE_SMALL_270;
			}else if(width >= 200){
				style = STYLE_NAME_CLIP_IMAGE_SMALL_200;
			}else if(width >= 160){
				style = STYLE_NAME_CLIP_IMAGE_SMALL_160;
			}else if(width >= 120){
				style = STYLE_NAME_CLIP_IMAGE_SMALL_120;
			}else{
				style = STYLE_NAME_CLIP_IMAGE_SMALL_80;
			}
		}
		return style;
	}

	@Override
	public boolean isComplete() {
		return !Tools.isEmpty(mUrl);
	}

	@Override
	public String getCacheKey() {
		if (mCacheKey == null) {
			mCacheKey = Utils.hashKeyForDisk(mUrl + width + height + isCut);
		}
		return mCacheKey;
	}

	@Override
	public String getSrcKey() {
		if (mSrcKey == null) {
			mSrcKey = Utils.hashKeyForDisk(mUrl );
		}
		return mSrcKey;
	}

	/**
	 * Plain unhashed concatenation of URL and style id, unlike the instance getCacheKey; a null
	 * style leaves the URL unchanged.
	 */
	public static String getCacheKey(String url, String sytleId) {
		if (sytleId != null) {
			url = url + sytleId;
		}
		return url;
	}
	
	/**
	 * The size suffix is added only when both dimensions are positive and neither equals the
	 * maximum; example: 960 by 300 returns just the URL because the width matches MAX_WIDTH.
	 */
	public static String getCacheKey(String url, int width,int height,boolean isCut) {
		
		if (width > 0 && height > 0) {
			if(width != LoadImage.MAX_WIDTH && height != LoadImage.MAX_HEIGHT){
				return url + width + height +isCut;
			}else{
				return url;
			}
		} else {
			return url;
		}
	}

	public String getUrl() {
		return mUrl;
	}

	/**
	 * 带协议头的地址直接使用（七牛图片按宽高拼接参数），否则通过回调获取下载地址
	 * @param callback
	 * @return
	 */
	public String getDownloadUrl(TokenCallback callback) {
			String url = getUrl();
			if (HttpHelper.hasProtocol(url)) {//判断是否带协议头
				int width = getWidth();
				int height = getHeight();
				if (width > 0 && height > 0 && isQiNiuImageUrl(url)) {
					int index = -1;
					// Any existing query string is dropped before the resize parameters are
					// appended, so the URL ends with exactly one query.
					if ((index = url.indexOf("?")) > -1) {
						url = url.substring(0,  index);
					}
					// Mode 1 is used for cropped requests and mode 2 otherwise; example: a cropped
					// 200 by 150 request appends ?imageView2/1/w/200/h/150.
					if (isCut) {
						url = url + "?" + "imageView2/1/w/"+width+"/h/" + height;
					} else {
						url = url + "?" + "imageView2/2/w/"+width+"/h/" +  height;
					}
				}
			} else {
				// The callback receives the raw stored value and the style name; a null result
				// makes this method return null, and a non-null one is URL-decoded with the
				// platform default charset.
				String u = callback.getDownloadUrl(url, this.getStyleName(getWidth(), isCut));
				if (u != null) {
					url = URLDecoder.decode(u);//解码
				} else {
					url = null;
				}
			}
		return url;
	}

	
	
	/**
	 * 是否为七牛图片的地址
	 * @param url
	 * @return
	 */
	public static boolean isQiNiuImageUrl(String url){
		return url != null && ( url.contains("qiniudn") || url.contains("fs-txt.example"));
	}
	
	@Override
	public String toString() {
		return "LoadImageUrl [mUrl=" + mUrl + ", width=" + width + ", height=" + height + ", cacheMemoryAvailable=" + cacheMemoryAvailable
				+ ", cacheStoregeAvailable=" + cacheStoregeAvailable + "]";
	}

	private String mUrl = null;
	private String mCacheKey = null;
	private String mSrcKey = null;
}
