/*
 * A GET request that streams the response body either to a file or into memory and wraps the
 * outcome in an HttpDownloadResponse. onPreExecute() does the TokenCallback lookup that turns a
 * file name without a scheme into a real URL. onDoingExecute copies the body from the open
 * connection in 8 KB blocks and reports progress after each block. mCacheXmlUrl keeps the original
 * key even after setUrl, so getFileName stays stable. Subclasses can override the two
 * executeContent methods to build another response from the bytes or the saved file.
 */
package com.pingan.core.happy.http.download;

import android.content.Context;

import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpResponse;
import com.pingan.core.happy.http.HttpThread;
import com.pingan.core.happy.http.listener.TokenCallback;
import com.pingan.core.happy.http.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads a URL (request type 2). With a save folder the body goes to a file there (named by
 * setSaveFileName, else by the URL's last path part), otherwise it is kept in memory; progress
 * goes to an HttpProgressListener. With a TokenCallback the URL is a file key, turned into the
 * download address through the callback before connecting.
 */
public class HttpDownloadRequest extends HttpRequest {
	protected Context mContext;
	/** The URL (or file key) as given; also the key under which the result is cached. */
	protected String mCacheXmlUrl;
	/**
	 * Value of the Content-Length header, -1 when the server sends none; set at the start of
	 * onDoingExecute and readable by subclasses.
	 */
	protected long mContentLength;
	private String mSavePath;
	private String mSaveFileName;
	/**
	 * Passed to TokenCallback.getDownloadUrl together with the key; may be null.
	 */
	private String mStyleName;
	private TokenCallback mTokenCallback;

	public HttpDownloadRequest(Context context, String url, String saveAbsolutePath) {
		this(context, url, null, saveAbsolutePath, null);
	}

	public HttpDownloadRequest(Context context, String url, String saveAbsolutePath, TokenCallback tokenCallback) {
		this(context, url, null, saveAbsolutePath, tokenCallback);
	}

	public HttpDownloadRequest(Context context, String url, String saveFileName, String saveAbsolutePath,
			TokenCallback tokenCallback) {
		// The key is first used as the URL; onPreExecute replaces it when a TokenCallback is
		// present.
		super(url, REQUEST_METHOD_GET);
		mContext = context;
		mCacheXmlUrl = url;
		mSaveFileName = saveFileName;
		mSavePath = saveAbsolutePath;
		mTokenCallback = tokenCallback;
	}

	public void setSaveFileName(String saveFileName) {
		mSaveFileName = saveFileName;
	}

	public String getSavePath() {
		return mSavePath;
	}

	/** The file key or URL to fetch. */
	public String getFileName() {
		return mCacheXmlUrl;
	}

	public String getStyleName() {
		return mStyleName;
	}

	public void setStyleName(String styleName) {
		mStyleName = styleName;
	}

	@Override
	public int getRequestType() {
		return REQUEST_TYPE_DOWNLOAD;
	}

	@Override
	public int getFirstLevel() {
		return mFirstLevel;
	}

	@Override
	public HttpResponse onPreExecute() throws Exception {
		// The lookup runs only when the name has no scheme, so a full URL given with a callback is
		// fetched as it is. A null or empty answer returns a STATE_CREATE_REQUEST_ERROR response
		// in place of a download result.
		if (mTokenCallback != null && !com.pingan.core.happy.http.HttpHelper.hasProtocol(getFileName())) {
			String url = mTokenCallback.getDownloadUrl(getFileName(), getStyleName());
			if (Tools.isEmpty(url)) {
				return createErrorResponse(HttpResponse.STATE_CREATE_REQUEST_ERROR, this);
			}
			// Only the connection address changes; mCacheXmlUrl still holds the key.
			setUrl(url);
		}
		return null;
	}

	@Override
	public void onPreExecute(HttpURLConnection urlConnection) {
	}

	@Override
	public HttpResponse onDoingExecute(HttpURLConnection connection) throws Exception {
		// getContentLength gives -1 when the header is missing, and that -1 is passed on to every
		// progress call.
		mContentLength = connection.getContentLength();
		// E.g. "image/jpeg; charset=x" gives "jpg"; the result goes to executeContent for
		// subclasses to use.
		String contentType = typeOf(connection.getContentType());
		InputStream in = connection.getInputStream();
		File file = null;
		OutputStream out;
		// With no save path the whole body is buffered in memory, so a download costs its full
		// size in heap.
		if (Tools.isEmpty(mSavePath)) {
			out = new ByteArrayOutputStream();
		} else {
			File dir = new File(mSavePath);
			// The mkdirs result is ignored; if the folder cannot be made, the FileOutputStream
			// below throws FileNotFoundException.
			dir.mkdirs();
			file = new File(dir, Tools.isEmpty(mSaveFileName) ? lastPart(getUrl()) : mSaveFileName);
			out = new FileOutputStream(file);
		}
		long read = 0;
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				read += n;
				// Called after every block with the running total and mContentLength, which may be
				// -1.
				HttpThread.postUploadProgress(this, read, mContentLength);
			}
		} finally {
			// Closing in finally also covers read failures, but a partly written file stays on
			// disk and the exception is passed up.
			out.close();
			in.close();
		}
		// file is null exactly when no save path was given, so out is the ByteArrayOutputStream
		// here.
		if (file == null) {
			return executeContent(((ByteArrayOutputStream) out).toByteArray(), contentType, read);
		}
		return executeContent(file.getAbsolutePath(), contentType, read);
	}

	/** A body kept in memory. */
	public HttpResponse executeContent(byte[] content, String contentType, long length) {
		// contentType and length are not used here; the response holds the bytes and no path.
		return new HttpDownloadResponse(HttpResponse.STATE_SUCCESS, this, null, content);
	}

	/** A body saved to a file. */
	protected HttpResponse executeContent(String filePath, String contentType, long length) {
		return new HttpDownloadResponse(HttpResponse.STATE_SUCCESS, this, filePath, null);
	}

	/** "image/jpeg" gives "jpg", other types their subtype ("png", "zip"...). */
	private static String typeOf(String contentType) {
		if (contentType == null) {
			return null;
		}
		// E.g. "image/png; charset=binary" gives "png"; a type without '/' is returned whole,
		// since indexOf gives -1 and the substring starts at 0.
		String sub = contentType.split(";")[0].trim();
		sub = sub.substring(sub.indexOf('/') + 1);
		return "jpeg".equalsIgnoreCase(sub) ? "jpg" : sub;
	}

	private static String lastPart(String url) {
		String path = url.split("\\?")[0];
		String name = path.substring(path.lastIndexOf('/') + 1);
		return name.length() == 0 ? "download" : name;
	}

	@Override
	public void onPostExecute(boolean flag) {
	}

	@Override
	public HttpResponse createErrorResponse(int errorCode, HttpRequest httpRequest) {
		// Error responses carry neither a path nor content, so both getters return null.
		return new HttpDownloadResponse(errorCode, httpRequest);
	}
}
