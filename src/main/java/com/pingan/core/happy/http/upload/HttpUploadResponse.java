/*
 * Holds the outcome of one upload. On success that is the stored key, its hash, a download URL
 * and, for images, a local copy path; on failure it is only the state code. toString and the
 * getters read these fields, and createSameResponse copies them onto another request.
 */
package com.pingan.core.happy.http.upload;

import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传数据返回封装
 * 
 */
public class HttpUploadResponse extends HttpResponse {

	private String mFileName = "";//上传文件名
	private String mHash = "";//hash值
	private String mDownloadUrl = "";//下载地址
	private String mImageLocalPath = "";//文件本地路径 当为二进制文件时该路径为空
	
	private HttpUploadResponse(int code, HttpRequest request, String fileName,
			String hash, String downloadUrl) {
		super(code, request);
		mFileName = fileName;
		mHash = hash;
		mDownloadUrl = downloadUrl;
	}

	public static final String KEY_FILE_NAME = "key";
	public static final String KEY_HASH = "hash";

	protected HttpUploadResponse(int code, HttpRequest request,
			String imageLocalPath, JSONObject jsonObject, String url) {
		super(code, request);
		mFileName = "";
		mDownloadUrl = "";
		mImageLocalPath = "";
		mHash = "";
		try {
			mFileName = jsonObject.getString(KEY_FILE_NAME);
			if(url!=null){
				mDownloadUrl = url + "/" + mFileName;
			}else{
				mDownloadUrl = mFileName;
			}
			mImageLocalPath = imageLocalPath;
			mHash = jsonObject.getString(KEY_HASH);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected HttpUploadResponse(int code, HttpRequest request,
			JSONObject jsonObject, String url) {
		super(code, request);
		mFileName = "";
		mDownloadUrl = "";
		mHash = "";
		try {
			mFileName = jsonObject.getString(KEY_FILE_NAME);
			if(url!=null){
				mDownloadUrl = url + "/" + mFileName;
			}else{
				mDownloadUrl = mFileName;
			}
			mHash = jsonObject.getString(KEY_HASH);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used for failures and error codes; all text fields keep their empty defaults.
	 */
	protected HttpUploadResponse(int code, HttpRequest request) {
		super(code, request);
	}

	@Override
	public String toString() {
		String info = "";
		if (getStateCode() == 0) {
			info = "文件上传成功     文件名称:" + mFileName + "  mHash:" + mHash + "  文件地址:"
					+ mDownloadUrl + "  mImageLocalPath:" + mImageLocalPath;
		} else {
			info = "文件上传失败";
		}
		return info;
	}

	public String getFileName() {
		return mFileName;
	}

	public String getHash() {
		return mHash;
	}

	public String getDownloadUrl() {
		return mDownloadUrl;
	}


	/**
	 * The copy keeps the state code, name, hash and URL but not the local image path, which the
	 * private constructor leaves empty.
	 */
	@Override
	public HttpResponse createSameResponse(HttpRequest request) {
		return new HttpUploadResponse(getStateCode(), request, getFileName(),
				mHash, mDownloadUrl);
	}

	public String getImageLocalPath() {
		return mImageLocalPath;
	}


}
