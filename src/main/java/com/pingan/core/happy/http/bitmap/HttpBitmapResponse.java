/*
 * Holds the result of a bitmap request: the state code kept by HttpResponse and, on success, the
 * decoded Bitmap and the local path it was saved to, which may be null. createSameResponse copies
 * the state, bitmap and path onto another request so the result can be shared.
 */
package com.pingan.core.happy.http.bitmap;

import android.graphics.Bitmap;

import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpResponse;

public class HttpBitmapResponse extends HttpResponse {
	public static final String STYLE_NAME_VIDEO_NORMAL = "android";
	public static final String STYLE_NAME_VIDEO_LOW = "android_low";
	public static final String STYLE_NAME_VIDEO_HIGHT = "android_high";
	private Bitmap mBitmap;
	private String mImagePath;
	protected HttpBitmapResponse(int stateCode, HttpRequest request) {
		super(stateCode, request);
	}
	
	protected HttpBitmapResponse(int stateCode, HttpRequest request, Bitmap bitmap,String imagePath) {
		super(stateCode, request);
		mBitmap = bitmap;
		mImagePath = imagePath;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}
	
	public String getImageLocalPath(){
		return mImagePath;
	}

	@Override
	public String toString() {
		// State 0 counts as success; every other code prints as a failure.
		if (getStateCode() == 0) {
			return "图片下载成功" + "     保存到地址:" + mImagePath;
		} else {
			return "图片下载失败";
		}
	}

	@Override
	public HttpResponse createSameResponse(HttpRequest newRequest) {
		return new HttpBitmapResponse(getStateCode(), newRequest, mBitmap, mImagePath);
	}

}
