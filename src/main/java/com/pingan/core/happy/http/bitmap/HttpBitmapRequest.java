/*
 * Gets an image as a Bitmap, from local files when it can and otherwise through the download flow
 * of the request it extends. onPreExecute looks for a cached path under the cache URL, then under
 * getFileName(), and returns state 0 with no network access when a bitmap decodes from either. If
 * not, it returns state 1 when there is no file name, or starts the download. Either
 * executeContent decodes the body or downloaded file within the configured bounds or 960x960, and
 * can save a copy under getSavePath() and record it against mCacheXmlUrl. setMaxMeasureSize and
 * setOptions take effect only if called before execution.
 */
package com.pingan.core.happy.http.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpResponse;
import com.pingan.core.happy.http.download.HttpDownloadRequest;
import com.pingan.core.happy.http.listener.TokenCallback;
import com.pingan.core.happy.http.util.BitmapUtils;
import com.pingan.core.happy.http.util.DownloadFileSaveUtil;
import com.pingan.core.happy.http.util.FileUtil;
import com.pingan.core.happy.http.util.Tools;
import com.pingan.core.happy.log.PALog;

public class HttpBitmapRequest extends HttpDownloadRequest {


    private final String TAG = "HttpBitmapRequest";

    /**
     * Decode bounds used whenever the max measure size is not set with both sides positive.
     */
    public static final int DEFAULT_MEASURE_HEIGHT = 960;
    public static final int DEFAULT_MEASURE_WIDTH = 960;

    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_80 = "smallj80";
    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_120 = "smallj120";
    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_160 = "smallj160";
    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_200 = "smallj200";
    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_270 = "smallj270";
    public static final String STYLE_NAME_IMAGE_SMALL_360 = "small360";
    public static final String STYLE_NAME_IMAGE_SMALL = "small";
    public static final String STYLE_NAME_IMAGE_SMALL_600 = "small600";


    public static final String STYLE_NAME_IMAGE_SMALL_160 = "small160";
    public static final String STYLE_NAME_IMAGE_SMALL_480 = "small480";
    public static final String STYLE_NAME_IMAGE_SMALL_810 = "small810";

    public static final String STYLE_NAME_VIDEO_IMAGE_SMALL = "vset_small";

    private boolean isNeedCache = true;


    /**
     * -1 means unset; both must be above zero for these bounds to replace the 960x960 defaults.
     */
    private int mMaxMeasureHeight = -1;
    private int mMaxMeasureWidth = -1;


    /**
     * Passed unchanged to every BitmapUtils.getBitmap call; null unless setOptions is called.
     */
    private BitmapFactory.Options mOptions = null;


    /**
     * No save path or token callback is handed to the superclass; the HTTP method is set
     * explicitly instead.
     */
    public HttpBitmapRequest(Context context, String cacheXmlUrl, String requestMethod) {
        super(context, cacheXmlUrl, null, null);
        setRequestMethod(requestMethod);
    }


    public HttpBitmapRequest(Context context, String cacheXmlUrl, String saveAbsolutePath, TokenCallback tokenObject) {
        super(context, cacheXmlUrl, saveAbsolutePath, tokenObject);
    }


    /**
     * The superclass receives saveFileName ahead of saveAbsolutePath.
     */
    public HttpBitmapRequest(Context context, String cacheXmlUrl, String saveAbsolutePath, String saveFileName, TokenCallback tokenObject) {
        super(context, cacheXmlUrl, saveFileName, saveAbsolutePath, tokenObject);
    }


    public void setOptions(BitmapFactory.Options options) {
        this.mOptions = options;
    }


    @Override
    public HttpResponse onPreExecute() throws Exception {
        // First lookup is keyed by the cache URL; a hit here is a previously saved copy.
        String filePath = DownloadFileSaveUtil.getUsableCachePath(mContext, mCacheXmlUrl);
        boolean isLargePic = false;
        // 如果从缓存中拿不到 就计算文件名并去sdcard中去找到该图片
        if (TextUtils.isEmpty(filePath)) {
            // Fallback lookup is keyed by the file name, and a hit here is treated as the large
            // picture.
            filePath = DownloadFileSaveUtil.getUsableCachePath(mContext, getFileName());
            isLargePic = true;
            PALog.i(TAG, "httpFrame  threadName:" + Thread.currentThread().getName() + " 拿不到缩略图" + "  尝试获取大图  filePath:" + filePath);
        }
        try {
            if (TextUtils.isEmpty(filePath)) {
                // 不需要处理
            } else {
                Bitmap bitmap = null;
                if (mMaxMeasureHeight > 0 && mMaxMeasureWidth > 0) {
                    bitmap = BitmapUtils.getBitmap(filePath, mMaxMeasureWidth, mMaxMeasureHeight, mOptions);
                } else {
                    bitmap = BitmapUtils.getBitmap(filePath, DEFAULT_MEASURE_WIDTH, DEFAULT_MEASURE_HEIGHT, mOptions);
                }
                // A null or recycled bitmap counts as a miss and falls through to the file-name
                // and download checks below.
                if (bitmap != null && bitmap.isRecycled() == false) {
                    // A large picture found by file name is re-saved into the save path and
                    // recorded under mCacheXmlUrl, so the next call hits the first lookup; the
                    // file extension serves as the content type, so "jpg" gives JPEG and anything
                    // else PNG. The path in the response is replaced only when the save produced
                    // one.
                    if (isLargePic && !Tools.isEmpty(getSavePath())) {
                        String newPath = saveImageFile(FileUtil.getExtensionName(filePath), bitmap, 10086, 10086);
                        if (Tools.isEmpty(newPath) == false)
                            filePath = newPath;
                    }
                    PALog.i(TAG, "httpFrame  threadName:" + Thread.currentThread().getName() + " 已经从内存卡中获取到相应的图片" + "  mFilePath:" + filePath);
                    return new HttpBitmapResponse(0, this, bitmap, filePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.w(TAG, "httpFrame  threadName:" + Thread.currentThread().getName() + " 图片转换失败 " + "  路径不是可用的一张图片" + "  mFilePath:" + filePath);
        }
        // Without a file name there is nothing to download, so the request ends with state 1.
        if (TextUtils.isEmpty(getFileName())) {
            // 直接返回 不需要网络访问
            PALog.e(TAG, "httpFrame  threadName:" + Thread.currentThread().getName() + " 没有在sdcard中找到相应的图片" + "  mFilePath:" + filePath);
            return new HttpBitmapResponse(1, this);
        } else {
            // 走下载流程
            return super.onPreExecute();
        }
    }


    @Override
    public HttpResponse executeContent(byte[] content, String contentType, long length) {
        Bitmap source = BitmapFactory.decodeByteArray(content, 0, content.length);
        Bitmap bitmap = null;
        // The bytes are decoded within the chosen bounds, and the response carries no file path
        // because nothing is saved here.
        if (mMaxMeasureHeight > 0 && mMaxMeasureWidth > 0) {
            bitmap = BitmapUtils.getBitmap(content, mMaxMeasureWidth, mMaxMeasureHeight, mOptions);
        } else {
            bitmap = BitmapUtils.getBitmap(content, DEFAULT_MEASURE_WIDTH, DEFAULT_MEASURE_HEIGHT, mOptions);
        }
        return excuteBitmap(bitmap, null, contentType);
    }


    @Override
    protected HttpResponse executeContent(String filePath, String contentType, long length) {
        Bitmap bmp = null;
        Bitmap sourceBmp = null;
        // With a max size, the bitmap returned is decoded at that size, and a separate 960x960
        // copy is decoded only for saving when a save path exists.
        if (mMaxMeasureHeight > 0 && mMaxMeasureWidth > 0) {
            bmp = BitmapUtils.getBitmap(filePath, mMaxMeasureWidth, mMaxMeasureHeight, mOptions);
            if (!Tools.isEmpty(getSavePath())) {
                sourceBmp = BitmapUtils.getBitmap(filePath, DEFAULT_MEASURE_WIDTH, DEFAULT_MEASURE_HEIGHT, mOptions);
            }
        } else {
            // Without a max size, a single 960x960 decode serves both roles; nulling sourceBmp
            // when there is no save path skips the save below.
            sourceBmp = BitmapUtils.getBitmap(filePath, DEFAULT_MEASURE_WIDTH, DEFAULT_MEASURE_HEIGHT, mOptions);
            if (!Tools.isEmpty(getSavePath())) {
                bmp = sourceBmp;
            } else {
                bmp = sourceBmp;
                sourceBmp = null;
            }
        }
        //保存文件
        String newFilePath = null;
        if (sourceBmp != null) {
            newFilePath = saveImageFile(contentType, sourceBmp, length, mContentLength);
        }
        // Both decodes above read the file, so it can only be deleted now; afterward the response
        // path is the saved copy or null.
        if (filePath != null) {
            FileUtil.deleteFile(filePath);
        }
        return excuteBitmap(bmp, newFilePath, contentType);
    }


    /**
     * Any missing or recycled bitmap becomes state 2 with no bitmap and no path.
     */
    private HttpResponse excuteBitmap(Bitmap bitmap, String filePath, String contentType) {
        if (bitmap == null || bitmap.isRecycled()) {
            return new HttpBitmapResponse(2, this, null, null);
        } else {
            return new HttpBitmapResponse(0, this, bitmap, filePath);
        }
    }


    /**
     * Returns null when there is no save path or FileUtil.saveBitmap returns no path; on success
     * the new path is stored under mCacheXmlUrl so onPreExecute can find it later.
     */
    private String saveImageFile(String contentType, Bitmap sourceBmp, long startPosition, long mContentLength) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        // Only a content type equal to "jpg", ignoring case, selects JPEG; every other value keeps
        // PNG.
        if ("jpg".equalsIgnoreCase(contentType)) {
            format = Bitmap.CompressFormat.JPEG;
        }
        String newFilePath = null;
        if (!Tools.isEmpty(getSavePath())) {
            newFilePath = FileUtil.saveBitmap(getSavePath(), sourceBmp, format, contentType);
            if (!Tools.isEmpty(newFilePath)) {
                DownloadFileSaveUtil.saveFile(mContext, mCacheXmlUrl, new DownloadFileSaveUtil.DownloadFileSave(newFilePath));
            }
        }
        return newFilePath;
    }


    public void setMaxMeasureSize(int maxMeasureWidth, int maxMeasuredHeight) {
        this.mMaxMeasureWidth = maxMeasureWidth;
        this.mMaxMeasureHeight = maxMeasuredHeight;
    }


    @Override
    public HttpResponse createErrorResponse(int type, HttpRequest request) {
        return new HttpBitmapResponse(type, request);
    }


    /**
     * 直接加载 不需要存入缓存中去
     *
     * @param change
     */
    public void changeIsCache(boolean change) {
        this.isNeedCache = change;
    }


    @Override
    public boolean isComplete() {
        // A request with an empty file name is reported as incomplete, since there is nothing to
        // download.
        if (Tools.isEmpty(getFileName())) {
            PALog.e(TAG, "httpFrame 图片下载时  下载地址  不能为null");
            return false;
        }
        return true;
    }


    @Override
    public boolean equals(Object o) {
        // Two bitmap requests with different file-name-plus-style strings are unequal; if the
        // strings match, the result still depends on super.equals.
        if (o instanceof HttpBitmapRequest) {
            HttpBitmapRequest newRequest = (HttpBitmapRequest) o;
            String uniqueId1 = getFileName() + getStyleName();
            String uniqueId2 = newRequest.getFileName() + newRequest.getStyleName();
            if (!Tools.equals(uniqueId1, uniqueId2)) return false;
        }
        return super.equals(o);
    }


    /**
     * The width and height are appended as plain digits, e.g. URL "u" with 200x300 gives
     * "u200300"; unset bounds give "u-1-1".
     */
    public String getBitmapCacheUrl() {
        //在原有的cdnurl基础上添加上宽 高 数字
        return mCacheXmlUrl + mMaxMeasureWidth + mMaxMeasureHeight;
    }
}
