/*
 * Opens a fixed external app by explicit component when it is installed; otherwise it downloads
 * its APK and launches the system installer. The constructor does the whole job: checkIfInstall
 * scans the installed packages, and on a miss showDownloadDialog shows a non-cancelable progress
 * dialog and starts downloadApkThread. That thread saves the file under the external storage
 * download folder and reports through mHandler with DOWNLOAD, DOWNLOAD_FINISH or DOWNLOAD_FAIL. It
 * shares progress, mSavePath and filename with the handler. On DOWNLOAD_FINISH the handler
 * dismisses the dialog and calls installApk.
 */
package com.jalvirex.mobile.account_pa.js.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import unnamed.AppResources;

public class StartThirdAppPluginImpl {
	ProgressDialog loading;
	// 下载对话框
	private Dialog mDownloadDialog;
	// 进度条
	private ProgressBar mProgress;
	// 记录进度条数量
	private int progress;
	private String mSavePath;
	private String filename;
	File apkFile;
	downloadApkThread apkThread;
	private static final String APP_PACKAGE = "com.hundsun.winner.pazq";

	private static final String APP_ACTIVITY = "com.hundsun.winner.application.hsactivity.splash.SplashActivity";

	private static final String URL = "http://downloads.example/app/android/stock_app.apk";
	private boolean ifStopDown;
	// screen
	int screenWidth;
	int screenHeigh;

	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAIL = 3;

	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs this object;
	 * the download thread only posts messages, and the dialog and progress bar are touched here.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 正在下载
			case DOWNLOAD:
				// 设置进度条
				mProgress.setProgress(progress);
				break;
			// 下载完成
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			case DOWNLOAD_FAIL:
				Toast.makeText(mActivity, "请求超时,程序下载失败",
						Toast.LENGTH_LONG).show();
				mDownloadDialog.dismiss();
				break;
			default:
				break;
			}
		};
	};
	private Activity mActivity;

	public StartThirdAppPluginImpl(Activity context, String args) {
		this.mActivity = context;
		ifStopDown = false;

		if (checkIfInstall()) {
			Intent intent = new Intent();
			ComponentName cn = new ComponentName(APP_PACKAGE, APP_ACTIVITY);
			intent.setComponent(cn);
			intent.setAction(Intent.ACTION_VIEW);
			this.mActivity.startActivity(intent);
		} else {
			showDownloadDialog();
		}

	}

	/**
	 * 检查是否已安装目标应用
	 *
	 * @return 已安装返回true
	 */
	public boolean checkIfInstall() {
		boolean result = false;
		List<PackageInfo> packages = this.mActivity.getPackageManager().getInstalledPackages(
				PackageManager.GET_SERVICES);
		// Matching is by exact package name across all installed packages, and the first hit ends
		// the scan.
		for (PackageInfo packageInfo : packages) {
			if (APP_PACKAGE.equals(packageInfo.packageName)) {
				result = true;
				break;
			}
		}
		return result;
	}

	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.mActivity);
		builder.setTitle("正在下载");
		// 给下载对话框增加进度条
		final LayoutInflater inflater = LayoutInflater.from(this.mActivity);

		View v = inflater.inflate(AppResources.Layout2.ui_softupdate_progress,
				null);
		mProgress = (ProgressBar) v.findViewById(AppResources.Id.update_progress);
		builder.setView(v);

		// 构造该对话框
		Dialog dialog = builder.create();

		/**
		 * 设置该对话框不可以直接dismiss
		 */
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		mDownloadDialog = dialog;
		// The dialog is shown before its window is resized, and the download starts only
		// afterwards, so mProgress is set before any DOWNLOAD message arrives.
		mDownloadDialog.show();
		// 调整Dialog 的大小
		Window dialogWindow = mDownloadDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 获取手机的宽高 进行自适应
		getWidthHeigh();
		// Width is the screen width minus 100 pixels, e.g. 1080 gives 980.
		lp.width = screenWidth - 100;// 自适应
		dialogWindow.setAttributes(lp);
		// 开始下载
		downloadApk();
	}

	private void getWidthHeigh() {
		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeigh = metrics.heightPixels;
	}

	// 下载apk
	private void downloadApk() {
		apkThread = new downloadApkThread();
		apkThread.start();
	}

	// 下载线程
	public class downloadApkThread extends Thread {

		@Override
		public void run() {
			// Work happens only when external storage is mounted; any exception from connecting,
			// reading or writing is reported as DOWNLOAD_FAIL.
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					mSavePath = sdpath + "download/";
					URL url = new URL(URL);
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// 创建文件夹 ,如果不存在就新建文件夹
					File file = new File(mSavePath);
					if (!file.exists()) {
						file.mkdir();
					}
					// 获取文件名
					filename = url.toString();
					// The file name is the last path segment of the URL.
					filename = filename.substring(filename.lastIndexOf("/") + 1);

					apkFile = new File(mSavePath, filename);
					FileOutputStream fos = new FileOutputStream(apkFile,false);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024 * 4];
					// 循环分段你读取该文件
					int start = (int) apkFile.length();
					// The stream above was opened with append false, so the file is already
					// truncated: start is 0 and end equals the content length. For example, 500000
					// of 2000000 bytes gives progress 25.
					int end = start + conn.getContentLength();
					// 处理内容
					if (conn.getContentLength() != 0) {
						InputStream is = conn.getInputStream();

						do {
							if(ifStopDown){
								break;
							}
							int numread = is.read(buf);
							count += numread;

							// 更新进度
							progress = (int) (((float) start + count) / end * 100);

							// 更新进度
							mHandler.sendEmptyMessage(DOWNLOAD);
							// A read of zero or less marks the end of the stream and leads to
							// installation through DOWNLOAD_FINISH; the streams are closed after
							// the loop.
							if (numread <= 0) {
								// 下载完成
								mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
								break;
							}
							// 写入文件
							fos.write(buf, 0, numread);
						} while (!ifStopDown);
						fos.flush();
						fos.close();
						is.close();
					} else {
						// A content length of zero skips reading and goes straight to
						// installation.
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
					}
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			}

		}

	};

	// 下载完成后安装程序
	private void installApk() {
		// 获取当前文件
		File apkfile = new File(mSavePath, filename);
		// The path is rebuilt from the fields the download thread set, and a missing file ends the
		// call silently.
		if (!apkfile.exists()) {
			return;
		}
		// 通过Intent安装APK文件
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The installer is started with a file URI and the package archive MIME type, with
		// NEW_TASK added.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mActivity.startActivity(intent);
	}
}
