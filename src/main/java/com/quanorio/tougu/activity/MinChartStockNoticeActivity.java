/*
 * Displays one stock news item or announcement fetched from the url extra and, for announcements,
 * lets the user fetch and open the attached PDF. start builds the intent, and onCreate reads it
 * and calls loadNotice, whose callback fills the title, the source/date line and the formatted
 * body and records attachUrl. The look button then swaps the body for either the open panel (PDF
 * already on disk) or the download panel. DownloadTask fetches the PDF (mode 1) or the native
 * viewer library (mode 2) into temp files and renames them, and openPdf hands both paths to
 * MuPDFActivity. The text-size choice lives in a static flag, so it carries over to later
 * instances.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.views.LinkMovementTextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.HttpRequest;
import com.quanorio.tougu.net.result.StockNoticeActivityResult;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.SpanFormatter;
import unnamed.StorageUtils;
import unnamed.StringUtils;
import unnamed.UrlEncoder;

public class MinChartStockNoticeActivity extends BaseActivity{

	TextView titleCenterView, dateView, titleView, lookButton;
	TextView titleLeftView;
	ImageView titleRightView;
	LinkMovementTextView contentView;
	private SpanFormatter textFormatter = new SpanFormatter(this);
	String url = null; // 原网络地址
	int noticeType = 1; // 1新闻，2公告
	String title;
	
	/**
	 * Static, so the large-text choice persists across every instance of this screen for the life
	 * of the process; onCreate re-applies it.
	 */
	private static boolean isLargeText = false; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.minchart_stocknoticeactivity);
		titleCenterView = (TextView)findViewById(R.id.top).findViewById(R.id.title_center);
		titleView = (TextView)findViewById(R.id.title);
		dateView = (TextView)findViewById(R.id.date);
		contentView = (LinkMovementTextView)findViewById(R.id.noticecontent);
		lookButton = (TextView)findViewById(R.id.look);
		lookButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// attachUrl is set only after the notice loads, so a tap before then, or on a
				// notice without an attachment, does nothing.
				if(attachUrl!=null){
					contentView.setVisibility(View.GONE);
					// Only the final, renamed file counts here; a partly downloaded ".temp_" file
					// does not make the open panel appear.
					if(getPdfFile(attachUrl).exists()){
						openLayout.setVisibility(View.VISIBLE);
					}else{
						downloadLayout.setVisibility(View.VISIBLE);
					}
					lookButton.setVisibility(View.GONE);
				}
			}
		});
		
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("name");
		noticeType = getIntent().getIntExtra("type", 1);
		// Type 2 is the only kind offered the attachment button; any other value is treated as
		// news.
		if (noticeType == 2) {
			titleCenterView.setText(title + "-公告");
			lookButton.setVisibility(View.VISIBLE);
		} else {
			titleCenterView.setText(title + "-新闻");
			lookButton.setVisibility(View.INVISIBLE);
		}
		
		downloadLayout = (LinearLayout) findViewById(R.id.download_layout);
		downloadPdfButton = (TextView) findViewById(R.id.download_pdf);
		downloadPdfButton.setOnClickListener(this);
		pdfMessageView = (TextView) findViewById(R.id.pdf_message);
		pdfMessageView.setText("该公告为独立文件:");
		
		openLayout = (LinearLayout) findViewById(R.id.open_layout);

		downloadPluginButton = (TextView) findViewById(R.id.download_plugin);
		// This is decided once, here. If the library is downloaded later, DownloadTask.onResult
		// rewires the same button to open the PDF.
		if (getPluginFile().exists()) {
			downloadPluginButton.setText("打开PDF文件");
			downloadPluginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPdf();
				}
			});
		} else {
			downloadPluginButton.setOnClickListener(this);
		}

		openWithOthersButton = (TextView) findViewById(R.id.open_with_others);
		openWithOthersButton.setOnClickListener(this);
		
		progressLayout = (LinearLayout) findViewById(R.id.layout_progress);
		
		loadNotice();
		hideTitle();
		titleLeftView = (TextView)findViewById(R.id.top).findViewById(R.id.title_left1);
		titleRightView = (ImageView)findViewById(R.id.top).findViewById(R.id.title_right1);
		titleLeftView.setOnClickListener(this);
		titleRightView.setOnClickListener(this);
		// Re-applies the static size choice. These values must match those in onClick so toggling
		// stays consistent: 23dp with 1.8 spacing, or 17dp with 1.5.
		if(isLargeText){
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
			titleRightView.setBackgroundResource(R.drawable.xiao);
			contentView.setLineSpacing(1.8f, 1.8f);
		}else{
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			titleRightView.setBackgroundResource(R.drawable.da);
			contentView.setLineSpacing(1.5f, 1.5f);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left1:
			finish();
			break;
		case R.id.title_right1:
			// Toggles between large and normal text, updating the shared flag and the button icon,
			// which always shows the opposite choice.
			if(!isLargeText){
				contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
				isLargeText = true;
				titleRightView.setBackgroundResource(R.drawable.xiao);
				contentView.setLineSpacing(1.8f, 1.8f);
			}else{
				contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				isLargeText = false;
				titleRightView.setBackgroundResource(R.drawable.da);
				contentView.setLineSpacing(1.5f, 1.5f);
			}
			break;
		case R.id.download_pdf:
			downloadLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			// Mode 1 downloads the PDF. On failure the download panel returns; on success the open
			// panel appears.
			downloadTask = new DownloadTask(getContext(), 1, downloadLayout, progressLayout, openLayout);

			downloadTask.execute(attachUrl);

			break;
		case R.id.download_plugin:
			// Picks the library build that matches the CPU. For example, an ARMv7 device fetches
			// from the armeabi-v7a folder of PLUGIN_URL_FORMAT.
			Abi abi = detectAbi();
			String plugXUrl = null;
			
			switch (abi) {
			case ARM:
				plugXUrl = String.format(PLUGIN_URL_FORMAT, "armeabi");
				break;
			case ARM7:
				plugXUrl = String.format(PLUGIN_URL_FORMAT, "armeabi-v7a");
				break;
			case X86:
				plugXUrl = String.format(PLUGIN_URL_FORMAT, "x86");
				break;
			}
			if (plugXUrl != null) {
				openLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				// The open panel serves as both the idle view and the done view, so it reappears
				// whether the library download fails or succeeds.
				downloadTask = new DownloadTask(getContext(), 2, openLayout, progressLayout, openLayout);
				downloadTask.execute(plugXUrl);
			}
			break;
		case R.id.open_with_others:
			File pfile = getPdfFile(attachUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// An external viewer is launched only when the PDF is already saved; otherwise the tap
			// is ignored.
			if (pfile.exists()) {
				intent.setDataAndType(Uri.fromFile(pfile), "application/pdf");
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Reads /proc/cpuinfo, skips leading lines such as "processor : 0", and classifies the first
	 * other line: text containing ARMv7 gives ARM7, Intel gives X86, and anything else gives ARM.
	 * For example, "processor : 0" followed by "model name : ARMv7 Processor rev 4" yields ARM7. A
	 * read error or an empty file leaves the ARM default.
	 */
	public Abi detectAbi() {
		BufferedReader bufferedReader = null;
		FileReader fileReader = null;
		Abi retval = Abi.ARM;
		try {
			fileReader = new FileReader("/proc/cpuinfo");
			bufferedReader = new BufferedReader(fileReader, 8192);
			String line = bufferedReader.readLine();
			while (line != null && line.trim().matches("processor\\s*:\\s*\\d+")) {
				line = bufferedReader.readLine();
			}
			if (line != null) {
				if (line.contains("ARMv7")) {
					retval = Abi.ARM7;
				} else {
					if (line.contains("Intel")) {
						retval = Abi.X86;
					} else {
						retval = Abi.ARM;
					}
				}
			}
		} catch (IOException e) {

		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
				}
			}
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e) {
				}
			}
		}
		return retval;
	}
	
	/**
	 * The response is parsed into StockNoticeActivityResult, and the start and end hooks show and
	 * hide the loading indicator tied to the request handle. Nothing is sent when no url was
	 * passed.
	 */
	public void loadNotice() {
		
		if (url != null) {
			sendRequest(new HttpRequest(0, url,
					new ResponseCallback(this) {
						@Override
						public void onSuccess(String url, Object data) {
							StockNoticeActivityResult noticeData = (StockNoticeActivityResult) data;
							showNotice(url, noticeData);
						}

						@Override
						public void onFailure(String url, int statusCode,
								String message, Object failData) {
							super.onFailure(url, statusCode, message, failData);
							showToast("内容获取失败");
						}

						@Override
						public void onStart(RequestHandle handle) {
							super.onStart(handle);
							showLoading(handle);
						}

						@Override
						public void onEnd(RequestHandle handle){
							super.onEnd(handle);
							hideLoading(handle);
						}

						public void showNotice(String url, StockNoticeActivityResult noticeData) {

							if (noticeData != null) {
								titleView.setText(noticeData.getTitle());

								// A missing source or date becomes empty, so the line shows
								// whichever is present; two spaces separate the source from the
								// date.
								String source = noticeData.getSrc() == null ? ""
										: noticeData.getSrc() + "  ";
								String date = noticeData.getDate() == null ? ""
										: noticeData.getDate();
								dateView.setText(source + date);

								String text = noticeData.getText();
									// Link movement lets spans produced by SpanFormatter respond
									// to taps. A null formatted result leaves the previous text in
									// place.
									contentView.setMovementMethod(LinkMovementMethod.getInstance());
									SpannableString ss = textFormatter
											.format(text);
									if (ss != null) {
										contentView.setText(ss);
									}	
								// Stored for the look button, the PDF path and the download task;
								// it may remain null.
								attachUrl = noticeData.getAttach();
							}
						}
					}, StockNoticeActivityResult.class));
		}
	}
	private LinearLayout downloadLayout, openLayout, progressLayout;
	private TextView downloadPdfButton, downloadPluginButton, openWithOthersButton, pdfMessageView;

	private static boolean isDownloadPending = false;
	private DownloadTask downloadTask;
	String attachUrl;

	static String PLUGIN_URL_FORMAT = "http://cms.example/packages/pdf/%s/libmupdf.so";
	enum Abi {
		ARM, ARM7, X86
	}
	/**
	 * Outcome of a download: code 1 means success, 0 means cancelled, and -1 means failure with a
	 * message to show.
	 */
	class DownloadResult {
		public int code;
		public String message;

		public DownloadResult(int code, String message) {
			this.code = code;
			this.message = message;
		}
	}
	/**
	 * Fetches one url on a background thread into a ".temp_" file, shows percentage progress in
	 * progressView, then renames the file to its final name. onResult swaps the views on the main
	 * thread: it hides the progress view, then shows the done view on success or the idle view on
	 * failure.
	 */
	class DownloadTask extends AsyncTask<String, Integer, DownloadResult> {
		private Context context;
		private boolean cancelled = false;
		private View progressView;
		private View idleView;
		private View doneView;

		private TextView progressTitleView;
		private TextView progressMessageView;
		private ProgressBar progressBar;
		private int mode;
		private HttpURLConnection connection;
		private InputStream inputStream;
		FileOutputStream outputStream = null;

		public DownloadTask(Context context, int mode, View idleView, View progressView, View doneView) {
			this.context = context;
			this.mode = mode;
			this.progressView = progressView;
			this.idleView = idleView;
			this.doneView = doneView;

			progressTitleView = (TextView) progressView.findViewById(R.id.progress_title);
			progressBar = (ProgressBar) progressView.findViewById(R.id.progress_bar);
			progressMessageView = (TextView) progressView.findViewById(R.id.progress_msg);
		}

		/**
		 * parms 0:url
		 */
		@Override
		protected DownloadResult doInBackground(String... parms) {
			DownloadResult result = null;
			String url = parms[0];
			if (!StringUtils.isEmpty(url)) {
				File dFile = null;
				// Mode 1 names the file after the encoded url, so getPdfFile computes the same
				// name once ".temp_" is dropped. Mode 2 uses the fixed library name that
				// getPluginFile expects.
				if (1 == mode) { // pdf
					String dFileName = UrlEncoder.encode(url, "utf8") + ".pdf.temp_";
					File pdfDir = getPdfDir();
					if (pdfDir == null) {
						result = new DownloadResult(-1, "磁盘已满，或不可用！");
						return result;
					} else {
						dFile = new File(pdfDir, dFileName);
					}
				} else if (2 == mode) { // plugx
					File libDir = context.getDir("libs", Context.MODE_PRIVATE);
					String dFileName = "libmupdf.so.temp_";
					dFile = new File(libDir, dFileName);
				}
				try {
					URL u = new URL(url);
					connection = (HttpURLConnection) u.openConnection();
					connection.setConnectTimeout(20000);
					connection.setReadTimeout(20000);
					connection.setRequestMethod("GET");
					connection.connect();
					int responseCode = connection.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						// A cancellation noticed before any data is written returns code 0, so
						// onResult leaves the views alone.
						if (cancelled) {
							result = new DownloadResult(0, "");
						} else {
							outputStream = new FileOutputStream(dFile);
							int length = connection.getContentLength();
							int readSize = 0;
							byte[] buffer = new byte[1024];
							// Sends the total first with zero bytes done, so the bar starts at 0%.
							publishProgress(length, 0);
							inputStream = connection.getInputStream();
							while (true) {
								int rsize = inputStream.read(buffer);
								if (-1 == rsize) {
									outputStream.close();
									// Writing to a temp name and renaming only at end of stream
									// means an interrupted download never passes the exists()
									// checks as if it were complete.
									File rfile = new File(dFile.getAbsolutePath().replace(".temp_", ""));
									dFile.renameTo(rfile);
									result = new DownloadResult(1, "下载完成");
									break;
								}
								if (cancelled) {
									result = new DownloadResult(0, "");
									break;
								}
								outputStream.write(buffer, 0, rsize);
								outputStream.flush();
								readSize += rsize;
								publishProgress(length, readSize);
							}
						}

					} else {
						result = new DownloadResult(-1, "下载失败，请检查网络");
					}
				} catch (IOException ioe) {
					result = new DownloadResult(-1, "下载失败，请检查网络");
				} finally {
					// Runs on every path; a stream already closed before the rename is simply
					// closed again here.
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException ioe) {

						}
					}
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException ioe) {

						}
					}
					if (connection != null) {
						connection.disconnect();
					}
				}

			} else {
				result = new DownloadResult(-1, "资源文件错误，请稍后重试！");
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			// Resets the visible progress to 0% before the download starts.
			if (!cancelled) {
				progressMessageView.setText("0%");
				progressBar.setProgress(0);
			}
		}

		@Override
		protected void onPostExecute(DownloadResult result) {
			onResult(result);
		}

		protected void onResult(DownloadResult result) {
			// A cancelled task touches no views, since the screen may already be finishing.
			if (!cancelled) {
				int code = result.code;
				if (1 == code) {
					progressView.setVisibility(View.GONE);
					doneView.setVisibility(View.VISIBLE);
					if (2 == mode) {
						// Once the library arrives, the same button switches from downloading to
						// opening the PDF, as onCreate would have set it if the library had
						// already been present.
						TextView pbtn = (TextView) doneView.findViewById(R.id.download_plugin);
						pbtn.setText("打开PDF文件");
						pbtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								openPdf();
							}
						});
					}
				} else if (-1 == code) {
					progressView.setVisibility(View.GONE);
					idleView.setVisibility(View.VISIBLE);
					MyApplication.getInstance().showToast(result.message);
				}

			}
		}

		@Override
		protected void onProgressUpdate(Integer... args) {
			updateProgress(args);
		}

		protected void updateProgress(Integer... args) {
			if (!cancelled) {
				int total = args[0];
				int finished = args[1];
				// Computes the percentage from bytes. For example, 512 of 2048 bytes gives 512 *
				// 100 / 2048 = 25; multiplying first keeps integer division from rounding the
				// result to zero.
				int progress = finished * 100 / total;
				progressMessageView.setText(progress + "%");
				progressBar.setProgress(progress);
			}
		}
		@Override
		protected void onCancelled() {
			// Marks the task so later result and progress callbacks skip their UI work, then
			// releases the stream and the connection.
			cancelled = true;
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}

		}
	}
	
	/**
	 * Builds the intent that onCreate reads; noticeType 2 opens announcement mode, and any other
	 * value opens news mode.
	 */
	public static void start(Context context, String murl, String stockName,
			int noticeType){
		Intent i = new Intent();
		i.setClass(context, MinChartStockNoticeActivity.class);
		i.putExtra("url", murl);
		i.putExtra("name", stockName);
		// 1新闻，2公告
		i.putExtra("type", noticeType);
		context.startActivity(i);
	}

	/**
	 * Uses the same naming scheme as DownloadTask mode 1, minus ".temp_", so existence checks here
	 * see only finished downloads.
	 */
	private File getPdfFile(String url) {
		String encodeUrl = UrlEncoder.encode(url, "utf8");
		String fileName = encodeUrl + ".pdf";
		File dir = getPdfDir();
		return new File(dir, fileName);
	}
	
	private File getPluginFile() {
		File libDir = getDir("libs", Context.MODE_PRIVATE);
		return new File(libDir, "libmupdf.so");
	}
	
	/**
	 * Prefers a jrj/pdfs folder on external storage and falls back to the app cache directory,
	 * creating the folder if needed.
	 */
	private File getPdfDir() {
		File dir = null;
		if (StorageUtils.isExternalStorageAvailable()) {
			dir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "/jrj/pdfs");
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} else {
			File cacheDir = this.getCacheDir();
			dir = new File(cacheDir, "/jrj/pdfs");
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		return dir;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) interrupts the download thread so it stops once the screen closes.
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
	}
	/**
	 * Hands the viewer the title shown on screen, the saved PDF path and the downloaded native
	 * library path.
	 */
	private void openPdf(){
		File libfile = getPluginFile();
		Intent it = new Intent(this, MuPDFActivity.class);
		it.putExtra("pdf_title", titleView.getText().toString());
		it.putExtra("file_path", getPdfFile(attachUrl).getAbsolutePath());
		it.putExtra("so_path", libfile.getAbsolutePath());
		startActivity(it);
	}
	
}
