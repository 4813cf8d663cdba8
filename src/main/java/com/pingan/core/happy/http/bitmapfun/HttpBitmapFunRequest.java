/*
 * Downloads a URL into a file and resumes from the bytes already in it. onPreExecute makes sure
 * the file exists, returning state 4 if it cannot be created or null to go on.
 * onPreExecute(connection) sends a Range header from the current file length, and onDoingExecute
 * writes the body at that offset while posting progress. It returns state 0 on completion, 4 for
 * too little free space or 6 on a socket timeout. mHasDownload carries the offset from the header
 * step into the write loop.
 */
package com.pingan.core.happy.http.bitmapfun;

import android.os.Handler;

import com.pingan.core.happy.http.HttpOperateException;
import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpResponse;
import com.pingan.core.happy.http.HttpThread;
import com.pingan.core.happy.http.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

public class HttpBitmapFunRequest extends HttpRequest {

	private long mHasDownload;

	private RandomAccessFile mRandomAccessFile;

	private File mFile;

	public HttpBitmapFunRequest(String url, File file,
			Handler uploadProgressHandler, String tag) {
		super(url, uploadProgressHandler, tag);
		mFile = file;
	}

	@Override
	public int getFirstLevel() {
		return 2;
	}
	
	@Override
	public HttpResponse onPreExecute() {
		// Anything at the path that is not a regular file is deleted first so that createNewFile
		// can be tried.
		if (mFile.isFile() == false) {
			mFile.delete();
		}
		if (mFile.exists() == false) {
			try {
				boolean isCreate = mFile.createNewFile();
				if (isCreate == false) {
					return new HttpBitmapFunResponse(mFile.length(), -1,
							4, this);
				}
			} catch (Exception e) {
				return new HttpBitmapFunResponse(mFile.length(), -1,
						4, this);
			}
		}
		return null;
	}

	@Override
	public void onPreExecute(HttpURLConnection connection) {
		// For example, a file already holding 5000 bytes sends "bytes=5000-".
		mHasDownload = mFile.length();
		if (mHasDownload > 0) {
			connection.setRequestProperty("Range", "bytes=" + mHasDownload
					+ "-");
		}
	}

	@Override
	public HttpResponse onDoingExecute(HttpURLConnection httpURLConnection)
			throws HttpOperateException, IOException {
		int code = httpURLConnection.getResponseCode();
		int length = httpURLConnection.getContentLength();

		// Free space is compared with Content-Length, which covers only the remaining part for a
		// 206 reply and is -1 when unknown.
		boolean isSDFreeSize = FileUtil.getSDFreeSize(mFile.getParent()) > length;
		if (isSDFreeSize) {
			// For 206, total = received + remaining, e.g. 5000 + 3000 = 8000; any other code means
			// the whole body is coming, so writing restarts at offset 0.
			if (code == HttpURLConnection.HTTP_PARTIAL) {
				length += mHasDownload;
			} else {
				mHasDownload = 0;
			}
			InputStream inStream = httpURLConnection.getInputStream();// 获取服务器响应
			BufferedInputStream bis = new BufferedInputStream(inStream);
			mRandomAccessFile = new RandomAccessFile(mFile, "rw");
			// 移动访问指针到指定位置
			mRandomAccessFile.seek(mHasDownload);
			try {

				// 循环读取流
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = bis.read(buffer, 0, buffer.length)) > 0) {
					mHasDownload += len;
					// 执行写文件操作
					mRandomAccessFile.write(buffer, 0, len);
					HttpThread.postUploadProgress(this,mHasDownload,length);
				}
			} catch (SocketTimeoutException e) {
				return new HttpBitmapFunResponse(mFile.length(), length,
						6, this);
			} finally {
				// 关闭RandomAccessFile
				mRandomAccessFile.close();
			}
		} else {
			return new HttpBitmapFunResponse(mFile.length(), length,
					4, this);
		}
		// With an unknown or zero length, the file length is reported as the total.
		if (length == -1 || length == 0) {
			return new HttpBitmapFunResponse(mFile.length(), mFile.length(),
					0, this);
		} else {
			return new HttpBitmapFunResponse(mFile.length(), length,
					0, this);
		}
	}

	@Override
	public void onPostExecute(boolean isComplete) {

		if (mRandomAccessFile != null) {
			// 关闭RandomAccessFile
			try {
				mRandomAccessFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public HttpResponse createErrorResponse(int type, HttpRequest request) {
		// State 1 with sizes of -1 marks an error with no known progress.
		return new HttpBitmapFunResponse(-1, -1,
				1, this);
	}

	@Override
	public int getRequestType() {
		return 1;
	}

}
