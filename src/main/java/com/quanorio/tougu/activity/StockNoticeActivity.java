/*
 * Shows one stock news item or announcement, fetched as JSON from the URL passed in the launching
 * intent, and for announcements lets the user fetch the attached PDF. The PDF and a native
 * libmupdf.so plugin are downloaded by the inner DownloadAsyncTask, which swaps three layouts: the
 * download or open layout, the progress layout, and the layout that follows. Files are found again
 * by fixed names: the MD5 of the attachment URL plus ".pdf" in the PDF directory, and
 * "libmupdf.so" in the private "libs" directory. The attachment URL in mPdfCheck is set only after
 * the JSON request succeeds, so the PDF button does nothing before that.
 */
package com.quanorio.tougu.activity;

import android.content.ActivityNotFoundException;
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
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.StockNoticeActivityResult;
import com.quanorio.tougu.presenter.IAskListPresenter;
import com.quanorio.tougu.utils.FileUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.LinkMovementTextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.JsonRequest;
import unnamed.Md5Util;

public class StockNoticeActivity extends BaseActivity {

	/**
	 * Static, so the chosen font size is shared by every instance and kept for as long as the
	 * process lives; onCreate reads it to restore the last choice.
	 */
	private  static boolean mIsBigFont = false;
	public StockNoticeActivity() {
		super();
	}
	TextView mTop;
	String mJsonUrl = null;
	String mStockName;
	/**
	 * 2 means an announcement, which shows the PDF button; any other value is treated as news.
	 */
	int mType = 1;
    private LinearLayout downloadLayout;
    private TextView downloadPdf;
    private TextView installPdfPlugin;
    private LinearLayout layoutProgress;
    private DownloadAsyncTask downloadAsyncTask;

    private LinearLayout openLayout;
    private TextView openWithOtherApp;

    /**
     * Nothing shown reads or writes this flag.
     */
    private static boolean isLoadSo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stocknoticeactivity);
		mTop = (TextView) findViewById(com.torvora.app.sjkh.R.id.top).findViewById(R.id.title_center);
		mTitle = (TextView) findViewById(R.id.title);
		mDate = (TextView) findViewById(R.id.date);
		mContent = (LinkMovementTextView) findViewById(R.id.noticecontent);
		mPdf = (TextView) findViewById(R.id.look);
        // Once an attachment URL is known, this hides the text and offers either the open layout
        // (the PDF is already cached) or the download layout.
        mPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPdfCheck != null) {
                    mContent.setVisibility(View.GONE);
                    File pdf = getPdfFileByUrl(mPdfCheck);
                    if (pdf.exists()) {
                        openLayout.setVisibility(View.VISIBLE);
                    } else {
                        downloadLayout.setVisibility(View.VISIBLE);
                    }
                    mPdf.setVisibility(View.GONE);
                }
            }
		});
		Intent mintent = getIntent();
		mJsonUrl = mintent.getStringExtra("url");
		mStockName = mintent.getStringExtra("name");
		mType = mintent.getIntExtra("type", 1);
        // INVISIBLE rather than GONE for news, so the button still takes up its space in the
        // layout.
        if (mType == 2) {
            mTop.setText(mStockName + "-公告");
            mPdf.setVisibility(View.VISIBLE);
        } else {
            mTop.setText(mStockName + "-新闻");
            mPdf.setVisibility(View.INVISIBLE);
        }

        downloadLayout = (LinearLayout) findViewById(R.id.download_layout);
        downloadPdf = (TextView) findViewById(R.id.download_pdf);
        downloadPdf.setOnClickListener(this);
        pdfMessage = (TextView) findViewById(R.id.pdf_message);
        pdfMessage.setText("该公告为独立文件:");

        openLayout = (LinearLayout) findViewById(R.id.open_layout);
        installPdfPlugin = (TextView) findViewById(R.id.download_plugin);
        // If the plugin was already downloaded, the button opens the viewer directly; otherwise
        // the click goes to onClick's download_plugin case. DownloadAsyncTask rebinds the same
        // button after a successful plugin download.
        if (getSoFile().exists()) {
            installPdfPlugin.setText("打开PDF文件");
            installPdfPlugin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GoMupdfActivity();
                }
            });
        } else {
            installPdfPlugin.setOnClickListener(this);
        }
        openWithOtherApp = (TextView) findViewById(R.id.open_with_others);
        openWithOtherApp.setOnClickListener(this);

        layoutProgress = (LinearLayout) findViewById(R.id.layout_progress);

		// The request runs asynchronously; its success callback fills mTitle, mDate, mContent and
		// mPdfCheck later.
		getNewsData();
        hideTitle();

        mLeft = (TextView) findViewById(com.torvora.app.sjkh.R.id.top).findViewById(R.id.title_left1);
        mRight = (ImageView) findViewById(com.torvora.app.sjkh.R.id.top).findViewById(R.id.title_right1);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        // 23dp text with 1.8 line spacing for big font, 17dp with 1.5 otherwise; the title-bar
        // icon shows the size the next tap will switch to.
        if(mIsBigFont){
        	mContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
            mRight.setBackgroundResource(R.drawable.icon_font_small);
            mContent.setLineSpacing(1.8f,1.8f);
        }
        else{
        	mContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mRight.setBackgroundResource(R.drawable.icon_font_big);
            mContent.setLineSpacing(1.5f,1.5f);
        }
	}

    TextView mLeft;
    ImageView mRight;

    public void onClick(android.view.View v) {
    	switch (v.getId()) {
    	case R.id.title_left1:
    		finish();
    		break;
    	case R.id.title_right1:
    		// Toggles between the two sizes and flips the static flag, so the choice carries over
    		// to the next notice that is opened.
    		if(mIsBigFont == false){
                mContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
                mIsBigFont = true;
                mRight.setBackgroundResource(R.drawable.icon_font_small);
                mContent.setLineSpacing(1.8f,1.8f);
    		}else{
                mContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                mIsBigFont = false;
                mRight.setBackgroundResource(R.drawable.icon_font_big);
                mContent.setLineSpacing(1.5f,1.5f);
    		}
    		break;
        case R.id.download_pdf:// 开始下载PDF
         {
            downloadLayout.setVisibility(View.GONE);
            layoutProgress.setVisibility(View.VISIBLE);

            // Type 1 is a PDF download. On failure the download layout comes back; on success the
            // open layout is shown.
            downloadAsyncTask = new DownloadAsyncTask(getContext(), 1, downloadLayout, layoutProgress, openLayout);
            downloadAsyncTask.execute(new String[]{mPdfCheck});
            break;
         }
        case R.id.download_plugin: {//安装插件

            String soUrl = null;
            // Chooses the plugin build for the ABI reported by getCpuType; the result fills the %s
            // in soBaseUrl.
            switch (getCpuType()) {
                case ARM:
                    soUrl = String.format(soBaseUrl, "armeabi");
                    break;
                case ARM7:
                    soUrl = String.format(soBaseUrl, "armeabi-v7a");
                    break;
                case X86:
                    soUrl = String.format(soBaseUrl, "x86");
                    break;
                default:
                    break;
            }

            if (null != soUrl) {
                openLayout.setVisibility(View.GONE);
                layoutProgress.setVisibility(View.VISIBLE);

                // Type 2 is the plugin download. The open layout is both the layout restored on
                // failure and the one shown on success.
                downloadAsyncTask = new DownloadAsyncTask(getContext(), 2, openLayout, layoutProgress, openLayout);
                downloadAsyncTask.execute(new String[]{soUrl});
            }
        }
            break;
        case R.id.open_with_others:// 使用其他应用打开
            try {
                File pdf = getPdfFileByUrl(mPdfCheck);
                // Only a fully downloaded PDF matches this name, because partial downloads still
                // carry the ".temp_" suffix. NEW_TASK plus the PDF MIME type lets any installed
                // viewer handle the file; if none exists, the toast is shown.
                if (pdf.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(pdf), "application/pdf");
                    startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                showToast("没有找到相关应用");
            }
            break;
    	}
    }

    enum CPU_TYPE {ARM, ARM7, X86}
    static String soBaseUrl = "http://pdfcms.example/packages/pdf/%s/libmupdf.so";

    // Picks the native library flavour from the first line of /proc/cpuinfo that is not a
    // "processor : <n>" line
    public CPU_TYPE getCpuType() {
        FileReader cpuInfoReader = null;
        BufferedReader bufferedReader = null;
        // ARM is the default, kept when the file can't be read or no later line names ARMv7 or
        // Intel.
        CPU_TYPE cpuType = CPU_TYPE.ARM;
        try {
            cpuInfoReader = new FileReader("/proc/cpuinfo");
            bufferedReader = new BufferedReader(cpuInfoReader, 8192);

            String line = bufferedReader.readLine();
            // Skips leading lines such as "processor : 0"; a next line like "model name : ARMv7
            // Processor rev 1" then yields ARM7.
            while (line != null && line.trim().matches("processor\\s*:\\s*\\d+")) {
                line = bufferedReader.readLine();
            }
            if (line != null) {
                if (line.contains("ARMv7"))
                    cpuType = CPU_TYPE.ARM7;
                else if (line.contains("Intel"))
                    cpuType = CPU_TYPE.X86;
            }
        } catch (IOException e) {
        } finally {
            if (null != bufferedReader) {
                try {bufferedReader.close();
                } catch (IOException e) {}
            }
            if (null != cpuInfoReader) {
                try {cpuInfoReader.close();
                } catch (IOException e) {}
            }
        }

        return cpuType;
    }

	public void getNewsData() {
		// With no URL extra, no request is sent and the screen stays empty.
		if (null != mJsonUrl) {
			send(new JsonRequest<StockNoticeActivityResult>(
					0, mJsonUrl, new RequestHandlerListener<StockNoticeActivityResult>(
							this) {
						@Override
						public void onFailure(String url, int errorCode, String msgCode,
								Object errorMsg) {
							super.onFailure(url, errorCode, msgCode, errorMsg);
							showToast("内容获取失败");
						}

						@Override
						public void onStart(Request request) {
							super.onStart(request);
							showLoading(request);
						}

						@Override
						public void onEnd(Request request) {
							super.onEnd(request);
							hideLoading(request);
						}

						@Override
						public void onSuccess(String url,
                                              StockNoticeActivityResult result) {
							if (result != null) {
								mTitle.setText(result.getTitle());
								// Joins source and date with two spaces and drops either one when
								// it is null; for example, src "S" and date "D" give "S  D", and a
								// null src gives just "D".
								mDate.setText((result.getSrc() == null ? "" : (result
										.getSrc() + "  "))
										+ (result.getDate() == null ? "" : result
										.getDate()));
								String anmaticon = result.getText();
								mContent.setText(anmaticon);
								mContent.setMovementMethod(LinkMovementMethod.getInstance());
								// The presenter may turn the plain text into a spannable with
								// links; if it returns null, the plain text set above stays.
								SpannableString bb = mIAskListPresenter.handleAskStr(anmaticon);
								if(bb != null){
									mContent.setText(bb);
								}
								// May stay null when there is no attachment, in which case the PDF
								// button does nothing.
								mPdfCheck = result.getAttach();
							}
						}
					}, StockNoticeActivityResult.class));
		}
	}
	/**
	 * Extras are read back in onCreate; pass type 2 for an announcement with a PDF option, any
	 * other value for news.
	 */
	public static void startStockNoticeActivity(Context context,String url,String name,int type){
		Intent mIntent = new Intent();
		mIntent.setClass(context, StockNoticeActivity.class);
		mIntent.putExtra("url", url);
		mIntent.putExtra("name", name);
		mIntent.putExtra("type", type);
		context.startActivity(mIntent);
	}
	TextView mTitle;
	TextView mDate;
	LinkMovementTextView mContent;
	TextView mPdf;
	String mPdfCheck;

    // Downloads into a ".temp_" file and renames it once the download is complete
    class DownloadAsyncTask extends AsyncTask<String, Integer, DownloadResult> {
        private Context context;
        /**
         * Chooses the target file in doInBackground and whether onPostExecute rebinds the plugin
         * button.
         */
        private int downloadType;// 1 pdf;2 so

        /**
         * preView is shown again on failure and nextView on success; progressLayout must contain
         * progress_title, progress_bar and progress_msg.
         */
        public DownloadAsyncTask(Context context, int downloadType, View preView, View progressLayout, View nextView) {
            this.context = context;

            this.downloadType = downloadType;

            this.progressLayout = progressLayout;
            this.preView = preView;
            this.nextView = nextView;

            progressTitle = (TextView) progressLayout.findViewById(R.id.progress_title);
            progressBar = (ProgressBar) progressLayout.findViewById(R.id.progress_bar);
            progressMsg = (TextView) progressLayout.findViewById(R.id.progress_msg);
        }

        @Override
        protected DownloadResult doInBackground(String... params) {
            String cUrl = params[0];
            DownloadResult result = null;

            // retCode -1 means an error whose message is shown as a toast; 1 means finished; 0
            // means stopped by cancellation and is shown silently.
            if (StringUtils.isEmpty(cUrl))
                result = new DownloadResult(-1, "资源文件错误，请稍后重试！");
            else {

                File file = null;
                if (1 == downloadType) {
                    // Matches getPdfFileByUrl once the ".temp_" suffix is removed.
                    String cName = Md5Util.MD5Encode(cUrl, "utf8") + ".pdf" + ".temp_";
                    File destFile = getPdfFilePath();
                    if (null != destFile)
                        file = new File(destFile, cName);
                    else
                        return new DownloadResult(-1, "磁盘已满，或不可用！");
                } else if (2 == downloadType) {
                    // Same directory and name as getSoFile once the ".temp_" suffix is removed.
                    File destFile = context.getDir("libs", Context.MODE_PRIVATE);
                    file = new File(destFile, "libmupdf.so"+".temp_");
                }
                try {
                    URL url = new URL(cUrl);
                    httpConnection = (HttpURLConnection) url.openConnection();
                    // 20-second connect and read timeouts; a timeout surfaces as an IOException
                    // and becomes the network-error result.
                    httpConnection.setConnectTimeout(20 * 1000);
                    httpConnection.setReadTimeout(20 * 1000);
                    httpConnection.setRequestMethod("GET");
                    httpConnection.connect();
                    if (httpConnection.getResponseCode() == 200) {
                        if (stop) {
                            result = new DownloadResult(0, "");
                        } else {
                            fos = new FileOutputStream(file);
                            // Taken from the response headers; when it is 0, onProgressUpdate
                            // skips the percentage.
                            int length = httpConnection.getContentLength();

                            int len = 0;
                            int loaded = 0;
                            byte[] data = new byte[1024];
                            publishProgress(length, loaded);

                            in = httpConnection.getInputStream();
                            // Stops either at end of stream, leaving len at -1, or when
                            // onCancelled sets stop.
                            while (-1 != (len = in.read(data)) && !stop) {
                                fos.write(data, 0, len);
                                fos.flush();

                                loaded += len;
                                publishProgress(length, loaded);
                            }

                            // Only a completed read is renamed to its final name; a stopped
                            // download leaves the ".temp_" file, which the existence checks
                            // ignore. The finally block still runs after these returns.
                            if (-1 == len) {
                                fos.close();
                                file.renameTo(new File(file.getAbsolutePath().replace(".temp_", "")));
                                return new DownloadResult(1, "下载完成");
                            } else {
                                return new DownloadResult(0, "");
                            }
                        }
                    } else {
                        result = new DownloadResult(-1, "下载失败，请检查网络");
                    }
                } catch (IOException e) {
                    result = new DownloadResult(-1, "下载失败，请检查网络");
                } finally {
                    // Also runs on the early returns above, so the stream and connection are
                    // always released.
                    if (null != fos) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                    if (null != in) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                    if (null != httpConnection) {
                        httpConnection.disconnect();
                    }

                }
            }

            return result;
        }

        private HttpURLConnection httpConnection;
        private FileOutputStream fos = null;
        private InputStream in;
        private View progressLayout;
        private View nextView;
        private View preView;
        private TextView progressTitle;
        private ProgressBar progressBar;
        private TextView progressMsg;

        @Override
        protected void onPreExecute() {
            // Resets the progress display, which may still show values from an earlier run in the
            // same layout.
            if (!stop) {
                progressMsg.setText("0%");
                progressBar.setProgress(0);
            }
        }

        @Override
        protected void onPostExecute(DownloadResult result) {
            if (!stop) {

                // On cancellation AsyncTask calls onCancelled instead of this, and stop also
                // guards against late updates.
                if (1 == result.retCode) {//正常下载完成
                    progressLayout.setVisibility(View.GONE);
                    nextView.setVisibility(View.VISIBLE);

                    // After the plugin arrives, the same button now opens the viewer without going
                    // through onClick again.
                    if (2 == downloadType) {//下载完so插件，改变button点击事件
                        TextView textView = (TextView) nextView.findViewById(R.id.download_plugin);
                        textView.setText("打开PDF文件");
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GoMupdfActivity();
                            }
                        });
                    }
                } else if (-1 == result.retCode) {//下载出现异常
                    progressLayout.setVisibility(View.GONE);
                    preView.setVisibility(View.VISIBLE);
                    MyApplication.get().makeShortToast(result.message);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // For example, 128000 bytes loaded of 512000 gives 128000 * 100 / 512000 = 25%.
            if (!stop && 0 != values[0]) {
                int percent = values[1] * 100 / values[0];

                progressMsg.setText(percent + "%");
                progressBar.setProgress(percent);
            }
        }

        private boolean stop = false;

        /**
         * Closing the stream and disconnecting breaks a blocking read in doInBackground, which
         * then sees stop and returns retCode 0.
         */
        @Override
        protected void onCancelled() {
            stop = true;
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != httpConnection) {
                httpConnection.disconnect();
            }
        }
    }
    class DownloadResult {
        public int retCode;
        public String message;

        public DownloadResult(int retCode, String message) {
            this.retCode = retCode;
            this.message = message;
        }
    }
    /**
     * Same MD5-based name that DownloadAsyncTask writes for type 1, without the temporary suffix.
     */
    private File getPdfFileByUrl(String url) {
        String cName = Md5Util.MD5Encode(url, "utf8") + ".pdf";
        File destFile = getPdfFilePath();
        return new File(destFile, cName);
    }

    private File getSoFile() {
        File destFile = getDir("libs", Context.MODE_PRIVATE);
        return new File(destFile, "libmupdf.so");
    }

    /**
     * Uses external storage when FileUtils reports it mounted, otherwise the app cache; the
     * directory is created if it doesn't exist.
     */
    private File getPdfFilePath() {
        File destFile = null;
        if (FileUtils.isSdCardMounted()) {//映射为光盘或有sdcard
            destFile = new File(Environment.getExternalStorageDirectory()
                    .getAbsoluteFile(), "/stockapp/pdfs");
            if (!destFile.exists()) {
                destFile.mkdirs();
            }
        } else {
            destFile = getCacheDir();
            destFile = new File(destFile, "/stockapp/pdfs");
            if (!destFile.exists()) {
                destFile.mkdirs();
            }
        }
        return destFile;
    }
    
    
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// cancel(true) also interrupts the worker thread, and onCancelled closes the open stream.
    	if (null != downloadAsyncTask) {
            downloadAsyncTask.cancel(true);
        }
    }
    
    /**
     * The viewer gets the title, the cached PDF path and the plugin path; both files are expected
     * to exist already.
     */
    private void GoMupdfActivity() {
        File soFile = getSoFile();

        Intent intent = new Intent(this, MuPDFActivity.class);
        intent.putExtra("pdf_title", mTitle.getText().toString());
        intent.putExtra("file_path", getPdfFileByUrl(mPdfCheck).getAbsolutePath());
        intent.putExtra("so_path", soFile.getAbsolutePath());
        startActivity(intent);
    }
	/**
	 * Built when the activity object is constructed and used in onSuccess to turn the text into a
	 * spannable.
	 */
	private IAskListPresenter mIAskListPresenter= new IAskListPresenter(this);
	private TextView pdfMessage;
}
