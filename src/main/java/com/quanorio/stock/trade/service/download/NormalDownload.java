/*
 * Downloads one URL into a file on external storage, named after the URL's last path segment and
 * given a numbered variant when that name is taken. Progress and outcome go to a single listener:
 * onLoadStart first, percent updates while bytes arrive, then success or failure. Set the listener
 * before calling downLoadFile. That call blocks until the transfer ends, so NormalDownloadManager
 * runs it on its own thread. mSize and mFileLength carry the running byte count and the
 * server-reported length through the call.
 */
package com.quanorio.stock.trade.service.download;

import android.content.Context;
import android.os.Environment;

import com.quanorio.stock.trade.utils.DeviceUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 可使用url内的名字当做文件名的下载。
 */
public class NormalDownload {

	Context mContext;

	private static final int DOWNLOAD_BUFFER_SIZE = 65535;// 缓存buffer大小
	
	int mSize = 0;
	int mFileLength = 0;

	public NormalDownload(Context context) {
		mContext = context;
	}

	NormalDownloadListener mListener;

	public void setDownloadListener(NormalDownloadListener li) {
		mListener = li;
	}

	private String getFilePath(String url) {
		String fileName = "download.apk";
		int i = url.lastIndexOf('/');// 一定是找最后一个'/'出现的位置
		if (i >= 0) {
			fileName = url.substring(i + 1);
		}

		String downDir = "/acmefin/tougu";
		if (Environment.getExternalStorageDirectory() != null) {
			// 找到sd卡的下载目录
			fileName = Environment.getExternalStorageDirectory() + downDir
					+ "/" + fileName;
		}
		return fileName;
	}

	File mFile;

	/**
	 * 初开始时，调用
	 */
	public void downLoadFile(String httpUrl) {
		String fileName = getFilePath(httpUrl);
		int index = 1;
		// Inserts "-index" before the last dot until no file exists. Because the renamed path is
		// renamed again, "app.apk" being taken tries "app-1.apk", then "app-1-2.apk".
		while (true) {
			mFile = new File(fileName);
			if (mFile.exists()) {// 文件已经存在，则重建新name
				
				int lastDot = fileName.lastIndexOf('.');
				if (lastDot <= 0) {
					fileName = fileName + "-" + index;
				} else {
					fileName = fileName.substring(0, lastDot) + "-" + index+ fileName.substring(lastDot);
				}
				index++;
			} else {
				break;
			}
		}

		// 文件不存在，则开始下载
		if (mListener != null) {
			mListener.onLoadStart();
		}

		// Parent folders and an empty file are created up front. An IOException here is only
		// printed and the download is still attempted.
		try {
			File parent = mFile.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			mFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			URL url = new URL(httpUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);// 连接的时间过长,会出现sockettimeoutException异常
			// 注意：Range: bytes=2006032-
			conn.setRequestProperty("Range", "bytes=" + 0 + "-");
			conn.setRequestProperty("User-Agent-YN", DeviceUtil.getDeviceInfoForUserAgentYN());
			InputStream is = conn.getInputStream();// 得到输入流
			mFileLength = conn.getContentLength();
			RandomAccessFile raf = new RandomAccessFile(mFile, "rwd");
			raf.seek(0);

			int count = 0;
			byte[] data = new byte[DOWNLOAD_BUFFER_SIZE];
			int size;
			while ((size = is.read(data)) > -1) {
				raf.write(data, 0, size);
				mSize += size;
				count++;
				if (mListener != null) {
					// The product is formed in long because an int would overflow: 30,000,000
					// bytes × 100 = 3,000,000,000 exceeds the int maximum.
					mListener.onProgress((int) ((long) mSize * 100 / mFileLength));
				}
			}
			conn.disconnect();
			// Success means at least the reported length arrived; 1,000 of 1,000 bytes passes, 900
			// of 1,000 fails.
			boolean success = (mSize >= mFileLength);
			if (success) {// 下载成功
				if (mListener != null) {
					mListener.onLoadSuccess(mFile);
				}
			} else {
				if (mListener != null) {
					mListener.onLoadFail(mFile);
				}
			}
			raf.close();

		} catch (Exception e) {
			e.printStackTrace();
			if (mListener != null) {
				mListener.onLoadFail(mFile);
			}
		}

	}

	/**
	 * 可通过接口来监听下载结果和进度
	 */
	public interface NormalDownloadListener {

		/**
		 * Called once, before connecting, on the thread that runs downLoadFile.
		 */
		public void onLoadStart();

		// 整数：0-100
		public void onProgress(int percent);

		/**
		 * All callbacks arrive on the download thread, not the UI thread.
		 */
		public void onLoadSuccess(File f);

		public void onLoadFail(File f);
	}
}
