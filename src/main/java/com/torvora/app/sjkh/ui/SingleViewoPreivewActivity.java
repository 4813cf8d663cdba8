/*
 * Plays back a recorded video whose path arrives in the videoFilePath intent extra and lets the
 * user go back or upload it. Going back stops playback and returns RESULT_CANCELED. Using the
 * video stops playback, asks for confirmation and uploads it with the upload URL and cookie
 * settings held in SingleVideo2Activity's static fields. A failed upload is retried automatically
 * twice before the user is asked to retry or give up. Success or giving up reports the outcome to
 * a JavaScript finishSVideo call and returns RESULT_OK with the original intent.
 */
package com.torvora.app.sjkh.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.torvora.app.sjkh.MainActivity;
import com.torvora.app.sjkh.common.ResourceUtil;
import com.torvora.app.sjkh.base.BaseFileUploadCallbackActivity;
import com.torvora.app.sjkh.util.FileUploadUtil;
import com.torvora.app.sjkh.util.LogUtil;
import com.torvora.app.sjkh.util.ViewUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.client.CookieStore;

public class SingleViewoPreivewActivity extends BaseFileUploadCallbackActivity implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, SurfaceHolder.Callback
		{
	private VideoView videoView;
	private String videoFilePath;
	private ImageView useButton;
	private ImageView backButton;
	private MediaPlayer mediaPlayer;
	private FileUploadUtil fileUploadUtil;
	private SurfaceHolder surfaceHolder;
	private Context context;
	private ViewUtil viewUtil;
	/**
	 * Counts automatic retries after failures; reset to 0 whenever the user starts an upload from
	 * the confirm dialog, so each confirmed upload gets up to two retries.
	 */
	int retryCount = 0;//上传重试次数

	DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// Only the positive button, -1, added with setButton starts the upload; cancel just
			// closes the dialog.
			case -1:
				uploadVideo();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//保持屏幕常亮
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(ResourceUtil.getId("layout","activity_single_viewo_preivew"));

		fileUploadUtil = new FileUploadUtil(this);
		context = this;
		bindButtons();
		viewUtil = new ViewUtil(this);
		// This same path is played, uploaded and echoed to JavaScript.
		videoFilePath = getIntent().getStringExtra("videoFilePath");
		videoView = (VideoView) findViewById(ResourceUtil.getId("id","videoView_preview"));
		videoView.setVideoPath(videoFilePath);
		MediaController mc = new MediaController(this);
		// The controller is attached but hidden, so no playback controls appear.
		mc.setVisibility(View.GONE);
		videoView.setMediaController(mc);
		videoView.requestFocus();
		videoView.start();
	}

	private void bindButtons() {
		backButton = (ImageView) findViewById(ResourceUtil.getId("id","imageView_back"));
		useButton = (ImageView)findViewById(ResourceUtil.getId("id","imageView_use"));
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//Activity.RESULT_CANCELED   取消  0
				//Activity.RESULT_OK                   确认  -1
				videoView.stopPlayback();
				SingleViewoPreivewActivity.this.setResult(Activity.RESULT_CANCELED);
				SingleViewoPreivewActivity.this.finish();
			}
		});
		useButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Playback stops before the dialog opens, so the video does not keep running
				// behind it.
				videoView.stopPlayback();
				showUploadConfirm();
			}
		});

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}


	public void showUploadConfirm() {
		AlertDialog builder = new AlertDialog.Builder(this).create();
		builder.setTitle("温馨提示");
		builder.setMessage("上传后将不能再重新录制，你确定已经录制好并开始上传吗？");
		builder.setButton("确定", confirmListener);
		builder.setButton2("取消", confirmListener);
		builder.setCanceledOnTouchOutside(false);
		builder.show();
	}

	private void uploadVideo() {
		viewUtil.showProgressDialog("正在上传视频，由于视频文件较大，请耐心等待");
		RequestParams params = new RequestParams();
		File videoFile = new File(videoFilePath);// 视频文件
		try {
			params.put("myFiles", videoFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// URL and cookie settings come from SingleVideo2Activity, not from
		// SingleVideoActivityAnychat's fields of the same names.
		CookieStore cookieStore = FileUploadUtil.parseCookie(this, SingleVideo2Activity.cookieDomain, "/", SingleVideo2Activity.cookieName);
		retryCount=0;
		fileUploadUtil.uploadFileStrengthen(this, SingleVideo2Activity.uploadUrl, params, cookieStore);
	}

	private void retryUpload() {
		// The counter rises before sending, so the first retry logs 1 and the second logs 2.
		retryCount++;
		LogUtil.d("重新上传 -->第"+retryCount+"次");
		File videoFile = new File(videoFilePath);// 视频文件
		RequestParams params = new RequestParams();
		try {
			params.put("myFiles", videoFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		CookieStore cookieStore = FileUploadUtil.parseCookie(this,
				SingleVideo2Activity.cookieDomain, "/",
				SingleVideo2Activity.cookieName);
		// The same FileUploadUtil and callbacks are reused, so a retry's result arrives in
		// onUploadSuccess or onUploadFailure like the first attempt.
		fileUploadUtil.uploadFileStrengthen(this,
				SingleVideo2Activity.uploadUrl, params, cookieStore);
	}

	// 转义后放入JS单引号字符串
	private static String escapeJs(String value) {
		if (value == null) {
			return "null";
		}
		// Backslashes go first, so the escapes added for quotes and line breaks keep a single
		// backslash.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	@Override
	public void onUploadSuccess(int statusCode, String content) {


		viewUtil.dismissProgressDialog();
		MainActivity.getA().callJSFunc(
				"finishSVideo(" + statusCode + ",'" + escapeJs(content) + "','"
						+ escapeJs(videoFilePath) + "','')");
		// The original intent is returned as the result data.
		SingleViewoPreivewActivity.this.setResult(Activity.RESULT_OK,getIntent());
		this.finish();
	}

	// ----------------------------------------------------------------
	@Override
	public void onUploadFailure(final int statusCode, final String content) {
		// Trace: the first attempt fails at 0 and retries to 1, fails at 1 and retries to 2, fails
		// at 2 and shows the dialog, so three attempts are made before asking.
		if(retryCount<2){
			retryUpload();
		}else{
			viewUtil.dismissProgressDialog();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("上传失败");
			// The server's response text is shown above the question.
			builder.setMessage(content +"\n是否重新上传？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			// Retrying goes through the confirm dialog again, whose upload resets retryCount to 0.
			showUploadConfirm();
			}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MainActivity.getA().callJSFunc(
							"finishSVideo(" + statusCode + ",'" + escapeJs(content) + "','"
									+ escapeJs(videoFilePath) + "','')");
					// Giving up still returns RESULT_OK, the same as a successful upload.
					SingleViewoPreivewActivity.this.setResult(Activity.RESULT_OK, getIntent());
					SingleViewoPreivewActivity.this.finish();
				}
			});
			builder.create().show();
		}

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		int videoWidth = mediaPlayer.getVideoWidth();
		int videoHeight = mediaPlayer.getVideoHeight();

		if (videoWidth != 0 && videoHeight != 0) {
			surfaceHolder.setFixedSize(videoWidth, videoHeight);
			mediaPlayer.start();
		}
		surfaceHolder.setFixedSize(300, 400);
		mediaPlayer.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
		// Both surface callbacks keep the latest holder, which onPrepared resizes.
		this.surfaceHolder = surfaceholder;
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		this.surfaceHolder = surfaceholder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

}
