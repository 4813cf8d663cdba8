/*
 * Builds and sends one multipart POST that uploads a file, a byte array or a bitmap, then turns
 * the JSON reply into an HttpUploadResponse. The calls run in a fixed order. onPreExecute() picks
 * the source, decodes and shrinks images to a temporary file or byte array, fetches a token and
 * builds mMultipartEntity. onPreExecute(conn) binds that entity to the connection and writeParam
 * streams it. onDoingExecute parses the reply, and onPostExecute frees the bytes and may delete
 * the temporary file. mTempFilePath and mHostUrl are set during preparation and read again when
 * the reply arrives.
 */
package com.pingan.core.happy.http.upload;

import android.content.Context;
import android.graphics.Bitmap;

import com.pingan.core.happy.bitmapfun.entity.ImageWorkspace;
import com.pingan.core.happy.bitmapfun.util.PAImageFetcher;
import com.pingan.core.happy.http.HttpOperateException;
import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpResponse;
import com.pingan.core.happy.http.listener.HttpWriteParamCallback;
import com.pingan.core.happy.http.listener.TokenCallback;
import com.pingan.core.happy.http.util.BitmapUtils;
import com.pingan.core.happy.http.util.DownloadFileSaveUtil;
import com.pingan.core.happy.http.util.FileUtil;
import com.pingan.core.happy.http.util.InputStreamAt;
import com.pingan.core.happy.http.util.MultipartEntity;
import com.pingan.core.happy.http.util.Tools;
import com.pingan.core.happy.log.PALog;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传功能所需参数基类 定义上传所需参数，以及上传方式
 * 
 */
public class HttpUploadRequest extends HttpRequest implements
		HttpWriteParamCallback {

	/**
	 * 上传文件类型  
	 * 文件
	 */
	public static final String		FILE_TYPE_OTHER				= "0";
	/**
	 * 上传文件类型  图片  需要设置展示图片大小 对于图片文件将默认缓存入缓存中
	 */
	public static final String		FILE_TYPE_IMAGE				= "1";
	/**
	 * 上传文件类型 录音文件
	 */
	public static final String		FILE_TYPE_SOUND				= "2";
	/**
	 * 上传文件类型 视频文件
	 */
	public static final String		FILE_TYPE_VIDEO				= "3";

	/**
	 * sdk内部使用 
	 * 用户私有空间文件
	 */
	public static final String		BIZ_TYPE_PRIVATE			= "0";
	/**
	 * sdk内部使用
	 *有标签管理的公共文件
	 */
	public static final String		BIZ_TYPE_COMM				= "1";

	private final String			TAG							= "HttpUploadRequest";

	private String					mUploadFilePath;						 					//要上传的文件路径
	private final String			mFileType;											 		//文件类型
	private final String			mBizType;											 		//类型
	private TokenCallback			mTokenCallback;											 	//回调
	/**
	 * Decode bounds for image uploads, 960 by 960 unless setImgMeasureSize changes them before
	 * onPreExecute().
	 */
	private int						mMaxMeasureHeight			= 960; 				//测量最大高
	private int						mMaxMeasureWidth			= 960;  				//测量最大宽
	private MultipartEntity			mMultipartEntity			= null;  											//Multipart实体
	/**
	 * Host prefix for the download URL. It comes from the token's "Etc" entry for any biz type
	 * other than BIZ_TYPE_PRIVATE and is left null otherwise, so a private upload's download URL
	 * is only the stored key.
	 */
	private String					mHostUrl;											
	private int						mShowPictureWidth			= -1;   											//展示图片宽度
	private int						mShowPictureHeight			= -1;												//展示 图片高
	private boolean					mShowIsNeedCut				= false;											//展示图片需要剪切
	private Context					mContext;															//上下文
	private Bitmap					mUploadBitmap;						 								// 要上传的bitmap
	private ImageWorkspace			mImageWorkspace				= null;												//图片资源
	private byte[]					mUploadBytes; 															// 要上传的byte[]
	/**
	 * Set only on the image path, to the compressed copy written by getCompressImagePath. It is
	 * null when that copy could not be written; the image then goes into mUploadBytes instead.
	 */
	private String					mTempFilePath;  //临时路径
	private String					mSmallBitmapSaveFolderPath;												//临时保存文件夹路径
	/**
	 * Bitmap source: mUploadFilePath stays null, so onPreExecute() always takes the image path and
	 * the extension comes from the bitmap config.
	 */
	public HttpUploadRequest(Context context, String smallBitmapSaveFolderPath, Bitmap bitmap, String fileType, String bizType ,TokenCallback tokenCallback) {
		super(null, "POST");
		mSmallBitmapSaveFolderPath = smallBitmapSaveFolderPath;
		mUploadBitmap = bitmap;
		mFileType = fileType == null ? "" : fileType;
		mBizType = bizType == null ? "" : bizType;
		mTokenCallback = tokenCallback;
		mContext = context;
	}

	/**
	 * File source with no save folder, so an image's compressed copy can only go to
	 * FileUtil.ROOT_PATH and is deleted in onPostExecute; a null path is stored as "".
	 */
	public HttpUploadRequest(Context context, String filePath, String fileType, String bizType ,TokenCallback tokenCallback) {
		super(null, "POST");
		mUploadFilePath = filePath == null ? "" : filePath;
		mFileType = fileType == null ? "" : fileType;
		mBizType = bizType == null ? "" : bizType;
		mTokenCallback = tokenCallback;
		mContext = context;
	}
	/**
	 * File source with a folder for the compressed image copy; that copy survives onPostExecute
	 * and is reported as the response's local path.
	 */
	public HttpUploadRequest(Context context, String smallBitmapSaveFolderPath, String filePath, String fileType, String bizType ,TokenCallback tokenCallback) {
		super(null, "POST");
		mUploadFilePath = filePath == null ? "" : filePath;
		mSmallBitmapSaveFolderPath = smallBitmapSaveFolderPath;
		mFileType = fileType == null ? "" : fileType;
		mBizType = bizType == null ? "" : bizType;
		mTokenCallback = tokenCallback;
		mContext = context;
	}
	/**
	 * Byte source: with FILE_TYPE_IMAGE the bytes are decoded and recompressed, otherwise they are
	 * sent as they are with an empty extension.
	 */
	public HttpUploadRequest(Context context, String smallBitmapSaveFolderPath, byte[] bytes, String fileType, String bizType ,TokenCallback tokenCallback) {
		super(null, "POST");
		mSmallBitmapSaveFolderPath = smallBitmapSaveFolderPath;
		mUploadBytes = bytes;
		mFileType = fileType == null ? "" : fileType;
		mBizType = bizType == null ? "" : bizType;
		mTokenCallback = tokenCallback;
		mContext = context;
	}

	/**
	 * Read only after a successful image upload, when the temporary file is added to the image
	 * cache at this display size; both dimensions are -1 by default.
	 */
	public void setShowPictureSize(int maxWidth, int maxHeight, boolean isNeedCut) {
		mShowPictureHeight = maxHeight;
		mShowPictureWidth = maxWidth;
		mShowIsNeedCut = isNeedCut;
	}

	@Override
	public int getFirstLevel() {
		return mFirstLevel;
	}

	@Override
	public Object getParamData() {
		return this;
	}

	//参数的初始化
	@Override
	public HttpResponse onPreExecute() throws Exception {
		// Image uploads, and any bitmap, are rescaled, rotated and recompressed before sending.
		// Every other type streams the file at mUploadFilePath, or the given bytes, unchanged.
		if (FILE_TYPE_IMAGE.equals(mFileType) || mUploadBitmap != null) {
			onPreExecuteBitmap();
		} else if (mUploadFilePath == null) {
			// Only the bitmap and byte constructors leave the path null, so this branch sends the
			// raw bytes. The stored name then ends in a bare dot because the extension is empty.
			initMultipartEntity(mUploadBytes, "");
		} else {
			String extensionName = FileUtil.getExtensionName(mUploadFilePath);
			initMultipartEntity(mUploadFilePath, extensionName);
		}

		return null;
	}

	/**
	 * Bitmap 类型数据预处理
	 * 
	 * @throws Exception
	 */
	private void onPreExecuteBitmap() throws Exception {
		// Sources are tried in the order bytes, bitmap, path, so the last non-null one decides
		// which bitmap is uploaded.
		Bitmap bitmap = null;
		if (mUploadBytes != null) {
			bitmap = BitmapUtils.getBitmap(mUploadBytes, mMaxMeasureWidth, mMaxMeasureHeight);
		}
		if (mUploadBitmap != null) {
			bitmap = BitmapUtils.changeBitmapSize(mMaxMeasureWidth, mMaxMeasureHeight, mUploadBitmap);
		}
		if (mUploadFilePath != null) {
			bitmap = BitmapUtils.getBitmap(mUploadFilePath, mMaxMeasureWidth, mMaxMeasureHeight, null);
			// Only the file source is checked for a rotation degree; a positive value rotates the
			// decoded bitmap by that amount.
			int d = BitmapUtils.readPictureDegree(mUploadFilePath);
			if (d > 0) {
				//图片方向调正
				bitmap = BitmapUtils.rotaingImageView(d, bitmap);
			}
		}

		// The one extension chosen here feeds both the compression call and the stored file name,
		// whichever of the temp file or the byte fallback is used.
		String extensionName = getExtensionName(bitmap);
		mTempFilePath = getCompressImagePath(bitmap, extensionName);
		if (mTempFilePath == null) {
			//临时文件保存失败 将转入byte数组临时保存
			mUploadBytes = FileUtil.compressImageByte(bitmap, extensionName);
			initMultipartEntity(mUploadBytes, extensionName);
		} else {
			initMultipartEntity(mTempFilePath, extensionName);
		}

	}

	/**
	 * 获取图片扩展名字
	 * 
	 * @param bitmap
	 * @return
	 */
	private String getExtensionName(Bitmap bitmap) {
		String extensionName = null;
		// A file source keeps its own extension even after re-encoding. Bitmaps and bytes fall
		// back on the pixel config: an RGB_565 bitmap gives "jpg" and an ARGB_8888 one gives
		// "png".
		if (mUploadFilePath != null) {
			extensionName = FileUtil.getExtensionName(mUploadFilePath);
		} else {
			Bitmap.Config bitmapConfig = bitmap.getConfig();
			if (bitmapConfig == Bitmap.Config.RGB_565) {
				//不包含透明色 按jpg处理
				extensionName = "jpg";
			} else {
				extensionName = "png";
			}
		}
		return extensionName;
	}

	/**
	 * 获取压缩文件路径
	 * 
	 * @param bitmap
	 * @param extensionName
	 * @return
	 */
	private String getCompressImagePath(Bitmap bitmap, String extensionName) {
		String filePath = null;
		try {
			//默认文件临时保存大小 没有参数指定那么默认小图保存在根目录
			long needSpace = FileUtil.getBitmapLength(bitmap);
			String fileFolder = null;
			// The caller's folder is used only if it is set and has more free space than the
			// bitmap needs. Otherwise the root path is tried; with neither, filePath stays null
			// and the caller keeps the image in memory.
			if (mSmallBitmapSaveFolderPath != null && FileUtil.getSDFreeSize(mSmallBitmapSaveFolderPath) > needSpace) {
				fileFolder = mSmallBitmapSaveFolderPath;
			} else if (FileUtil.getSDFreeSize(FileUtil.ROOT_PATH) > needSpace) {
				fileFolder = FileUtil.ROOT_PATH;
			}
			if (fileFolder != null) {
				//图片压缩为文件 保存在选定的目录中
				filePath = FileUtil.compressImagePath(bitmap, fileFolder, extensionName);
			}
		} catch (IOException e) {
			// The IOException is swallowed and also yields null, which sends the caller to the
			// byte-array fallback.
			e.printStackTrace();
		}
		return filePath;
	}

	/**
	 * Both overloads first build a fresh entity with the auth fields, then add the payload as the
	 * single part named "file".
	 */
	private void initMultipartEntity(String filePath, String extensionName) throws Exception {
		String fileName = initMultipartEntity(extensionName);

		File file = new File(filePath);
		InputStreamAt inputStreamAt = InputStreamAt.fromFile(file, false);
		mMultipartEntity.addFile("file", "application/octet-stream", fileName, inputStreamAt);
	}

	private void initMultipartEntity(byte[] uploadBytes, String extensionName) throws Exception {
		String fileName = initMultipartEntity(extensionName);
		InputStreamAt inputStreamAt = InputStreamAt.fromString(uploadBytes);
		mMultipartEntity.addFile("file", "application/octet-stream", fileName, inputStreamAt);
	}

	/**
	 * 上传处理数据初始化
	 * 
	 * @param extensionName
	 * @return
	 * @throws Exception
	 */
	private String initMultipartEntity(String extensionName) throws Exception {
		// getToken throws when a callback returns null, which aborts onPreExecute() before any
		// entity exists.
		HashMap<String, String> token = getToken();
		//拼装保存的文件名字
		String fileName = "txt_" + token.get("jid") + FileUtil.getTimeMillisFileName() + "."
				+ extensionName;

		// With jid "u1", a time part "T" and extension "jpg", the name is "txt_u1T.jpg". The
		// bucket comes from the same "Etc" entry that public uploads use as host.
		String bucketName = AuthPolicy.getBucketName(token.get("Etc"));
		// Any biz type other than "0" counts as public, including the "" that a null bizType
		// becomes.
		if (!mBizType.equals(BIZ_TYPE_PRIVATE)) {
			//公共文件上传主机地址
			mHostUrl = token.get("Etc");
		}
		// The URL is read from HttpUploadUtil.UP_HOST_URL at this moment, so changes to that
		// static field affect only requests prepared afterwards.
		setUrl(HttpUploadUtil.UP_HOST_URL);
		mMultipartEntity = new MultipartEntity(this, mContext);
		// The header needs the entity's content type, so it can only be set after the entity
		// exists.
		this.initHeader(mMultipartEntity.getContentType());
		mMultipartEntity.addField("auth", token.get("Token"));
		// The action is "/rs-put/" plus the URL-safe Base64 of "bucket:fileName", then
		// "/mimeType/" plus the encoded octet-stream type.
		mMultipartEntity.addField("action", "/rs-put/"
				+ HttpUploadUtil.urlsafeEncodeString((bucketName + ":" + fileName).getBytes()) + "/mimeType/"
				+ HttpUploadUtil.urlsafeEncodeString("application/octet-stream".getBytes()));
		return fileName;
	}

	private void initHeader(String contentType) {
		HashMap<String, Object> headerMap = new HashMap<String, Object>();
		if (contentType != null) {
			headerMap.put("Content-Type", contentType);
		}
		setHeaderMap(headerMap);
	}

	@Override
	public HttpResponse onDoingExecute(HttpURLConnection conn) throws IOException, JSONException {
		
		// The reply must be JSON with a "hash" entry. A missing entry throws JSONException out of
		// this method, while an empty hash gives a response with state code 1.
		String data = Tools.inputStream2String(conn.getInputStream());
		JSONObject jsonObjectData = new JSONObject(data);
		String hash = jsonObjectData.getString("hash");
		if (hash != null && hash.length() > 0) {
			if (FILE_TYPE_IMAGE.equals(mFileType)) {
				String locatePath = null;
				// A local path is reported only when the caller gave a save folder, because
				// otherwise onPostExecute deletes the temporary file.
				if (mSmallBitmapSaveFolderPath != null) {
					locatePath = mTempFilePath;
				}
				HttpUploadResponse uploadResponse = new HttpUploadResponse(0, this,
						locatePath, jsonObjectData, mHostUrl);
				// Caching is skipped when no temp file exists, as on the byte-array fallback. The
				// cache key is the download URL, and the file is stored at the display size set by
				// setShowPictureSize.
				if (FileUtil.isFile(mTempFilePath)) {

					PAImageFetcher.getInstance().addCacheToStorage(uploadResponse.getDownloadUrl(),
							new File(mTempFilePath), mShowPictureWidth, mShowPictureHeight, mShowIsNeedCut,
							mImageWorkspace);
				}

				return uploadResponse;
			} else {
				HttpUploadResponse uploadResponse = new HttpUploadResponse(0, this,
						jsonObjectData, mHostUrl);
				// Non-image uploads pass the download URL and the original local path to
				// DownloadFileSaveUtil.saveFile.
				DownloadFileSaveUtil.DownloadFileSave downloadFileSave2 = new DownloadFileSaveUtil.DownloadFileSave(
						mUploadFilePath);
				DownloadFileSaveUtil.saveFile(mContext, uploadResponse.getDownloadUrl(), downloadFileSave2);
				return uploadResponse;
			}
		}
		return new HttpUploadResponse(1, this);
	}

	//执行清除工作
	@Override
	public void onPostExecute(boolean hasFailResponse) {
		// Runs whether or not the upload failed. The temp file is kept only when a save folder was
		// given, which matches the local path reported by onDoingExecute.
		mUploadBytes = null;
		if (mSmallBitmapSaveFolderPath == null) {
			FileUtil.deleteFile(mTempFilePath, true);
		}
	}

	@Override
	public HttpResponse createErrorResponse(int errorCode, HttpRequest request) {
		return new HttpUploadResponse(errorCode, request);
	}

	@Override
	public int getRequestType() {
		return 3;
	}

	@Override
	public boolean isComplete() {
		// A non-empty path is checked first; bytes and then the bitmap are checked only when there
		// is no path, and with no source at all this returns false.
		boolean isComplete = true;
		if (!Tools.isEmpty(mUploadFilePath)) {
			File f = new File(mUploadFilePath);
			if (!f.isFile()) {
				isComplete = false;
				PALog.e(TAG, "httpFrame isComplete 上传的文件不存在");
			}
		} else if (mUploadBytes != null) {
			if (mUploadBytes.length <= 0) {
				isComplete = false;
				PALog.e(TAG, "httpFrame isComplete 上传的字节数组不能为空");
			}
		} else if (mUploadBitmap != null) {
			if (mUploadBitmap.isRecycled()) {
				isComplete = false;
				PALog.e(TAG, "httpFrame isComplete 上传的图片已经被释放 无法上传");
			}
		} else {
			isComplete = false;
			PALog.e(TAG, "httpFrame isComplete 没有可上传的东西");
		}
		return isComplete;
	}

	/**
	 * 获取TOKEN 回调
	 * 
	 * @return
	 * @throws Exception
	 */
	private HashMap<String, String> getToken() throws Exception {
		HashMap<String, String> token = null;
		// Without a callback the default token is used; a callback that returns null counts as
		// failure and throws.
		if (mTokenCallback == null) {
			//统一按默认处理
			token = AuthPolicy.getDefaultToken();
		} else {
			token = mTokenCallback.getToken(this);
			if (token == null) {
				PALog.e(TAG, "httpFrame  threadName:" + Thread.currentThread().getName() + " getToken  token 获取失败");
				throw new Exception("httpFrame getToken  token 获取失败");
			}
		}
		return token;
	}

	/**
	 * 获取TOKEN 字符串
	 * 
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unused")
	private String getTokenStr() throws Exception {
		String tokenStr = null;
		HashMap<String, String> token = getToken();
		if (token != null) {
			tokenStr = token.get("Token");
		} else {
			PALog.e(TAG, "httpFrame  threadName:" + Thread.currentThread().getName() + " getTokenStr  token 获取失败");
		}
		return tokenStr;
	}

	@Override
	public void onPreExecute(HttpURLConnection conn) {
		// Needs onPreExecute() to have run first, since mMultipartEntity stays null until then.
		mMultipartEntity.setHttpUrlConnection(conn);
	}
	/**
	 * 设置图片最大测量大小
	 * 
	 * @param width
	 * @param height
	 * @param imageWorkspace
	 */
	public void setImgMeasureSize(int width, int height, ImageWorkspace imageWorkspace) {
		// Takes effect only if called before onPreExecute(), where the bounds are read; the
		// workspace is passed to the image cache after a successful image upload.
		mMaxMeasureWidth = width;
		mMaxMeasureHeight = height;
		mImageWorkspace = imageWorkspace;
	}

	/**
	 * 将要写入数据
	 * 
	 * @param connection
	 * @throws HttpOperateException
	 * @throws IOException
	 */
	@Override
	public void writeParam(HttpURLConnection connection) throws HttpOperateException, IOException {
			// Fixed-length mode sends the body without chunking, so getContentLength must equal
			// what writeTo produces, cast to int. Keep-alive is turned off for the whole process
			// through the system property, not just for this connection.
			connection.setFixedLengthStreamingMode((int) mMultipartEntity
					.getContentLength());
			connection.setUseCaches(false);
			connection.setAllowUserInteraction(false);
			connection.setRequestProperty("Connection", "close");
			System.setProperty("http.keepAlive", "false");
			mMultipartEntity.writeTo(connection.getOutputStream());
	}

	public String getFileType() {
		return mFileType;
	}

	public String getBizType() {
		return mBizType;
	}

	public String getFilePath() {
		return mUploadFilePath;
	}

	@Override
	public boolean equals(Object obj) {
		// Two requests are equal when a source present here matches the other's and both the file
		// and biz types match. For example, two uploads of the same path with the same types are
		// equal even if their token callbacks differ.
		if (obj instanceof HttpUploadRequest) {
			HttpUploadRequest httpUploadRequest = (HttpUploadRequest) obj;
			if ((mUploadFilePath != null && Tools.equals(mUploadFilePath, httpUploadRequest.getFilePath()))
					|| (mUploadBytes != null && Tools.equals(mUploadBytes, httpUploadRequest.mUploadBytes))
					|| (mUploadBitmap != null && Tools.equals(mUploadBitmap, httpUploadRequest.mUploadBitmap))) {
				if (Tools.equals(mFileType, httpUploadRequest.getFileType())
						&& Tools.equals(mBizType, httpUploadRequest.getBizType())) {
					return true;
				}
			}
		}
		return false;
	}

}
