/*
 * Records a short front-camera video while the user reads on-screen texts, then lets them preview
 * it, re-record it or upload it. Recording time is five seconds per reading text, counted down by
 * a Timer whose ticks are posted to the main thread. A successful stop reveals the preview panel,
 * and its actions either open a preview activity or confirm an upload. Upload settings and cookie
 * details come from public static fields. A failed upload is retried automatically twice before
 * the user is asked, and the final result is reported to MainActivity as a finishSVideo JavaScript
 * call.
 */
package com.torvora.app.sjkh.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvora.app.sjkh.MainActivity;
import com.torvora.app.sjkh.common.ResourceUtil;
import com.torvora.app.sjkh.base.BaseFileUploadCallbackActivity;
import com.torvora.app.sjkh.util.FileUploadUtil;
import com.torvora.app.sjkh.util.LogUtil;
import com.torvora.app.sjkh.util.ViewUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.CookieStore;

/**
 * Also acts as the SurfaceHolder callback for the camera preview surface, so the camera is
 * attached when the surface is created and released when it is destroyed.
 */
public class SingleVideo2Activity extends BaseFileUploadCallbackActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback{

	private TextView backButton;
	private ImageView recordButton;
	private SurfaceView cameraSurface;
	private SurfaceHolder surfaceHolder;
	private Camera camera;
	private MediaRecorder mediaRecorder;
	private FileUploadUtil uploadUtil;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from the
	 * Timer thread run on the UI thread.
	 */
	private Handler handler = new Handler();
	private ViewUtil viewUtil;

	private TextView tipText,timerText,alertText;
	private Timer recordTimer;
	/**
	 * Countdown in seconds. The Timer thread decrements it and the UI thread reads it to format
	 * the label.
	 */
	private int remainingSeconds;
	private boolean recording = false;
	private int cameraFacing = 0;// 0 前置摄像头 1 后置摄像头
	private String videoFilePath = "";

	private View previewView;
	private boolean submitted = false;
	private ImageView startImage;

	private LinearLayout recordLayout, previewLayout, submitLayout;

	/**
	 * Static upload settings read by uploadVideo and retryUpload; they must be set before the user
	 * confirms an upload.
	 */
	public static String uploadBizId = "";
	public static String uploadSessionId = "";

	public static String cookieDomain = "";
	public static String cookieName = "";
	// 上传地址
	public static String uploadUrl = "";

	// 阅读文本，录制时长为文本条数 × 5 秒
	public static String[] readingTexts = null;

	/**
	 * Counts automatic re-sends after a failure. uploadVideo resets it to 0 and retryUpload
	 * increments it.
	 */
	int uploadAttempts = 0;
	int cameraId = 0;
	/**
	 * Recording length in seconds: readingTexts.length × 5, recomputed on each start, stop and
	 * restart.
	 */
	private int maxDuration = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws. The
		// keep-screen-on flag stops the display sleeping during a recording.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(ResourceUtil.getId("layout", "activity_singlevieo2"));
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		initViews();
		// Must run after initViews, because the listeners attach to the views that initViews looks
		// up.
		bindClickListeners();
		uploadUtil = new FileUploadUtil(this);
	}

	private void bindClickListeners() {
		// One listener serves both states of the button. startRecording and stopRecording swap the
		// view's id between start_record and stop_record, and this branch reads that id to decide
		// what a click does.
		recordButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == ResourceUtil.getId("id", "start_record")) {
					startRecording();
				} else if (v.getId() == ResourceUtil.getId("id", "stop_record")) {
					stopRecording();
				}
			}
		});

		/**
		 * 点击返回，中断录制并关闭页面
		 */
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Releases the camera and any recorder before finishing, so the hardware is not
				// held after the activity closes.
				setResult(RESULT_CANCELED);
				releaseCamera();
				releaseRecorder();
				SingleVideo2Activity.this.finish();
			}
		});

		// These three panels form the post-recording preview: submit asks for upload confirmation,
		// record hides the panel so the user can record again, and preview plays the file.
		submitLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showConfirmDialog();
			}
		});


		recordLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				previewView.setVisibility(View.GONE);
			}
		});

		previewLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1 is matched in onActivityResult to pass the preview activity's
				// result on.
				Intent intent = new Intent(SingleVideo2Activity.this, SingleViewoPreivewActivity.class);
				intent.putExtra("videoFilePath", videoFilePath);
				startActivityForResult(intent,1);
			}
		});
	}

	/**
	 * Besides finding views, this opens the camera and registers the surface callback, so the
	 * preview starts once surfaceCreated fires.
	 */
	private void initViews() {
		cameraSurface = (SurfaceView) findViewById(ResourceUtil.getId("id", "cameraSurfaceView1"));
		startImage = (ImageView) findViewById(ResourceUtil.getId("id", "iv_start_txt"));
		// 显示阅读文本的textview
		alertText = (TextView) findViewById(ResourceUtil.getId("id", "tv_alert_txt"));

		tipText = (TextView) findViewById(ResourceUtil.getId("id", "tip_text_begin"));
		backButton = (TextView) findViewById(ResourceUtil.getId("id", "imgbtn_back"));
		recordButton = (ImageView) findViewById(ResourceUtil.getId("id", "start_record"));
		timerText = (TextView) findViewById(ResourceUtil.getId("id", "timer_txt"));
		timerText.setVisibility(View.GONE);

		previewView = findViewById(ResourceUtil.getId("id", "layout_preview"));
		previewView.setVisibility(View.GONE);
		previewLayout = (LinearLayout) findViewById(ResourceUtil.getId("id", "layout_preview_"));
		recordLayout = (LinearLayout) findViewById(ResourceUtil.getId("id", "layout_record"));
		submitLayout = (LinearLayout) findViewById(ResourceUtil.getId("id", "layout_submit"));
		viewUtil = new ViewUtil(this);
		// 优先打开前置摄像头
		camera = openCamera(1);
		surfaceHolder = cameraSurface.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// An initial Timer for the first recording; stopRecording cancels and nulls it, and
		// startRecording then creates a fresh one.
		recordTimer = new Timer();

		// 无阅读文本时使用默认文本
		if (readingTexts == null || readingTexts.length == 0) {
			// Guarantees readingTexts has at least one entry, so every later duration computes to
			// at least 5 seconds.
			readingTexts = new String[] {"\u65e0\u9605\u8bfb\u6587\u5b57"};
		}

		// Joins all texts with no separator into a single label; for example, entries "A" and "B"
		// show as "AB".
		String tt = "";
		for (String t : readingTexts) {
			tt = tt + t;
		}

		alertText.setText(tt);
		alertText.setTextSize(18);
		alertText.setTextColor(Color.WHITE);
	}

	/**
	 * 开始录像
	 */
	private void startRecording() {
		// For example, 3 texts give 15 seconds; the first tick, one second after start, shows
		// "00:14", and later ticks pad single digits as in "00:09".
		maxDuration = readingTexts.length * 5;
		remainingSeconds = maxDuration;
		tipText.setVisibility(View.VISIBLE);
		timerText.setVisibility(View.VISIBLE);
		timerText.setText("00:00");
		startImage.setImageResource(ResourceUtil.getId("drawable", "ic_stop_txt"));
		// A cancelled Timer cannot be scheduled again, so a new one is needed after every
		// stopRecording.
		if (recordTimer == null) {
			recordTimer = new Timer();
		}
		if (recordTimer != null) {
			// Fixed-rate ticks: first after 1000 ms, then every 1000 ms.
			recordTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					remainingSeconds--;
					/**
					 * 必须更新到主线程里面才能正常负值
					 */
					handler.post(new Runnable() {
						public void run() {
							if (remainingSeconds < 10) {
								timerText.setText("00:0" + remainingSeconds);
							} else {
								timerText.setText("00:" + remainingSeconds);
							}

						}
					});
					// Reaching zero posts stopRecording to the UI thread, because it touches views
					// and the recorder.
					if (remainingSeconds <= 0) {
						handler.post(new Runnable() {
							public void run() {
								stopRecording();
							}
						});
					}
				}

			}, 1000, 1000);
		}

		recording = true;
		// Switches the button id so the next click is routed to stopRecording.
		recordButton.setId(ResourceUtil.getId("id", "stop_record"));
		recordButton.setImageResource(ResourceUtil.getId("drawable","ic_pause"));
		tipText.setVisibility(View.GONE);
		// If prepare fails, or start throws, stopRecording resets the UI. In both cases the
		// recorder is released or stop throws, so stopped stays false and no preview is shown.
		if (prepareRecorder()) {
			try {
				LogUtil.d(">>>>>>>>>>>>>>>>>>>> \u5f00\u59cb\u5f55\u5236\u89c6\u9891 >>>>>>>>>>>>>>>>>>>>>>>>>>");
				mediaRecorder.start();
			} catch (Exception e) {
				e.printStackTrace();
				stopRecording();
				return;
			}
			recording = true;
		} else {
			releaseRecorder();
			stopRecording();
		}
	}

	/**
	 * 停止录像
	 */
	private void stopRecording() {
		// Stopping the countdown first prevents a late tick from posting another stop.
		if (recordTimer != null) {
			recordTimer.cancel();
			recordTimer = null;
		}
		timerText.setVisibility(View.GONE);
		startImage.setImageResource(ResourceUtil.getId("drawable", "ic_satrt_record_txt"));
		recording = false;
		
		recordButton.setId(ResourceUtil.getId("id", "start_record"));
		recordButton.setImageResource(ResourceUtil.getId("drawable","ic_start"));
		tipText.setVisibility(View.VISIBLE);
		maxDuration = readingTexts.length * 5;
		remainingSeconds = maxDuration;
		boolean stopped = false;
		// MediaRecorder.stop throws a RuntimeException when no valid data was recorded; that case
		// leaves stopped false, so the preview panel stays hidden.
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
				stopped = true;
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		releaseRecorder();
		// prepareRecorder unlocked the camera for the recorder; lock returns it to this activity.
		if (camera != null) {
			camera.lock();
		}
		if (stopped) {
			showPreview();
		}
	}

	/**
	 * 显示录像预览
	 */
	private void showPreview() {
		previewView.setVisibility(View.VISIBLE);
	}

	/**
	 * 释放摄像头
	 */
	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

	/**
	 * 释放视频记录器
	 */
	private void releaseRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	/**
	 * 准备视频记录
	 * 
	 * @return
	 */
	@SuppressLint("NewApi")
	private boolean prepareRecorder() {
		try {
			// Each recording uses a new MediaRecorder; releaseRecorder discards it afterwards.
			mediaRecorder = new MediaRecorder();
			mediaRecorder.reset();

			int rotation = ((WindowManager) getSystemService(WINDOW_SERVICE))
					.getDefaultDisplay().getRotation();

	        /**
	         * 根据摄像头ID和屏幕角度调整视频文件旋转角度
	         */
	        if (cameraId == 1) {
	        	if (rotation != 270 && rotation != 90 && rotation != 180) {
	        		mediaRecorder.setOrientationHint(270);
	        	} else {
	        		mediaRecorder.setOrientationHint(180);
	        	}
	        } else if (rotation == 180) {
	        	mediaRecorder.setOrientationHint(180);
	        } else {
	        	mediaRecorder.setOrientationHint(90);
	        }

			// The camera must be unlocked before MediaRecorder.setCamera can take it over;
			// stopRecording locks it again.
			camera.unlock();
			mediaRecorder.setCamera(camera);
			
			// 最长录制时长1分钟
			mediaRecorder.setMaxDuration( 60000);

			// 设置录像与录音的来源
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);// 摄像头来源
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 录音来源

			// MediaRecorder requires sources before the output format, and the format before size,
			// bit rate and encoders; prepare must come last.
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);// 文件MP4格式

			mediaRecorder.setVideoSize(320, 240); // 设置分辨率
			mediaRecorder.setVideoEncodingBitRate(100000);// 这个比特率与视频大小有 很大关系

			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
 
			// Any failure here, including createOutputFile returning null when storage is not
			// mounted, is caught below, and the method returns false.
			mediaRecorder.setOutputFile(createOutputFile(2).toString());
			mediaRecorder.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("IllegalStateException preparing MediaRecorder: "
					+ e.getMessage());
			releaseRecorder();
			return false;
		}
		return true;
	}

	/**
	 * 打开摄像头
	 * 
	 * @param cameraFlag
	 *            1 优先前置，其他值优先后置
	 */
	private Camera openCamera(int cameraFlag) {
		// Sets cameraFacing and cameraId as side effects; prepareRecorder later reads cameraId to
		// choose the orientation hint.
		Camera cam = null;
		try {
			// Flag 1 tries the front camera and falls back to the back one when none is found (id
			// -1); any other flag does the reverse.
			if (cameraFlag == 1) {
				cameraFacing = 0;// 获取前置
				cameraId = findFrontCameraId();
				if (cameraId == -1) {
					cameraFacing = 1;
					cameraId = findBackCameraId();
				}
				cam = Camera.open(cameraId);
				// 解决前置像头预览颠倒了
				cam.cancelAutoFocus();
				setCameraDisplayOrientation(this, cameraId, cam);
			} else {
				cameraFacing = 1;
				cameraId = findBackCameraId();
				if (cameraId == -1) {
					cameraFacing = 0;
					cameraId = findFrontCameraId();
				}
				cam = Camera.open(cameraId);
				cam.cancelAutoFocus();
				setCameraDisplayOrientation(this, cameraId, cam);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Last attempt after any failure: the back camera alone. If that also fails, cam stays
			// null, and callers check camera for null.
			try {
				cameraFacing = 1;
				cameraId = findBackCameraId();
				cam = Camera.open(cameraId);
				setCameraDisplayOrientation(this, cameraId, cam);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// May be null when no camera could be opened.
		return cam;
	}

	/**
	 * 构建视频文件
	 * 
	 * @param type
	 * @return
	 */
	private File createOutputFile(int type) {
		// Returns null when external storage is not mounted, and videoFilePath keeps its previous
		// value.
		String status = Environment.getExternalStorageState();
		File outputFile = null;
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			File myDirectory = Environment.getExternalStorageDirectory();
			// 设置视频录像保存文件的目录
			String fileSaveDirectory = myDirectory.getPath() + "/"
					+ "SJKH_VIDEO";// 构建文件保存目录
			File dirFile = new File(fileSaveDirectory);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			LogUtil.d(">>>>>>>>>>>>>>>>>path>>>>>>>>>>>>>>>>>>>"
					+ videoFilePath);
			// A fixed file name, so each new recording overwrites the previous one.
			outputFile = new File(fileSaveDirectory,
					"svideo_temp.mp4");
			videoFilePath = outputFile.getAbsolutePath();
		}
		return outputFile;
	}

	/**
	 * 找前置摄像头
	 * 
	 * @return 摄像头ID
	 */
	private int findFrontCameraId() {
		// Returns the first camera index whose facing is front, or -1 when there is none.
		int frontCameraId = -1;
		Camera.CameraInfo info = new CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();
		for (int i = 0; i < cameraCount; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				frontCameraId = i;
				break;
			} else {
				frontCameraId = -1;
			}
		}
		return frontCameraId;
	}

	/**
	 * 找后置摄像头
	 * 
	 * @return 摄像头ID
	 */
	private int findBackCameraId() {
		int backCameraId = -1;
		Camera.CameraInfo info = new CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();
		for (int i = 0; i < cameraCount; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == CameraInfo.CAMERA_FACING_BACK) {
				backCameraId = i;
				break;
			} else {
				backCameraId = -1;
			}
		}
		return backCameraId;
	}

	/**
	 * The MediaPlayer callbacks are left empty; they do nothing.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Binds the camera preview to the new surface; the camera was opened in initViews or
		// onRestart.
		surfaceHolder = holder;
		try {
			if (camera != null) {
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		surfaceHolder = holder;
		if (camera != null) {
			// Triggers one autofocus pass whenever the surface changes. A successful focus is
			// followed by cancelAutoFocus.
			camera.autoFocus(new AutoFocusCallback() {

				@Override
				public void onAutoFocus(boolean success, Camera focusedCamera) {
					if (success) {
						focusedCamera.cancelAutoFocus();
					}
				}
			});// 自动对焦
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// A recording in progress is stopped first, which also locks the camera back before it is
		// released here.
		if (recording) {
			stopRecording();
		}
		if (camera != null) {
			// The camera is set to null so onRestart knows to open it again.
			holder.removeCallback(this);
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseCamera();
		releaseRecorder();
		if (recordTimer != null)
			recordTimer.cancel();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		maxDuration = readingTexts.length * 5;
		remainingSeconds = maxDuration;
		// After surfaceDestroyed released the camera, it is reopened and the callback registered
		// again, so surfaceCreated can attach the preview.
		if (camera == null) {
			camera = openCamera(1);
			surfaceHolder.addCallback(this);
		}
		if (camera != null)
			camera.startPreview();
		startImage.setImageResource(ResourceUtil.getId("drawable", "ic_satrt_record_txt"));
		timerText.setVisibility(View.GONE);
		previewView.setVisibility(View.GONE);
		recordButton.setId(ResourceUtil.getId("id", "start_record"));
		recordButton.setImageResource(ResourceUtil.getId("drawable","ic_start"));
		tipText.setVisibility(View.VISIBLE);
	}

	
	/**
	 * 添加确认上传视频文件对话框
	 */
	public void showConfirmDialog() {
		// The shared dialogClickListener handles both buttons. The outside-touch guard means only
		// a button can close the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(this).create(); 
		alertDialog.setTitle("\u6e29\u99a8\u63d0\u793a"); 
		alertDialog.setMessage("\u4e0a\u4f20\u540e\u5c06\u4e0d\u80fd\u518d\u91cd\u65b0\u5f55\u5236\uff0c\u4f60\u786e\u5b9a\u5df2\u7ecf\u5f55\u5236\u597d\u5e76\u5f00\u59cb\u4e0a\u4f20\u5417\uff1f");

		// setButton and setButton2 map to BUTTON_POSITIVE and BUTTON_NEGATIVE, which the listener
		// below switches on.
		alertDialog.setButton("\u786e\u5b9a", dialogClickListener);  
		alertDialog.setButton2("\u53d6\u6d88", dialogClickListener); 
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();  
	}
	
    
    //对话框监听器  
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {  
          switch (which) { 
            case DialogInterface.BUTTON_POSITIVE: 
            	uploadVideo();
              break;  
            case DialogInterface.BUTTON_NEGATIVE:  
              break;  
            }
          }
      };

	/**
	 * 上传视频
	 */
	private void uploadVideo() {
		// The progress dialog stays up through automatic retries and is dismissed only in
		// onUploadSuccess or after the final failure.
		viewUtil.showProgressDialog("\u6b63\u5728\u4e0a\u4f20\u89c6\u9891\uff0c\u7531\u4e8e\u89c6\u9891\u6587\u4ef6\u8f83\u5927\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85");
		String url = uploadUrl;
		File file = new File(videoFilePath);
		RequestParams params = new RequestParams();
		try {
			// A FileNotFoundException is only logged, and the request is still sent without the
			// file part.
			params.put("myFiles", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Builds a cookie store for the static domain and name with path "/", so the upload
		// carries the session cookie.
		CookieStore cookieStore = FileUploadUtil.parseCookie(this, cookieDomain, "/",
				cookieName);
		// Resetting here gives every user-confirmed upload its own two automatic retries.
		uploadAttempts = 0;
		uploadUtil.uploadFileStrengthen(this, url, params,cookieStore);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results are ignored, leaving this screen open; OK from request 1 forwards the
		// preview's data as this activity's result.
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1://来自于视频预览页面
				setResult(RESULT_OK, data);
				SingleVideo2Activity.this.finish();
				break;
			default :
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
	}
	
	/**
	 * 重新上传
	 */
	private void retryUpload() {
		// Incremented before sending, so the log shows the current attempt number, from 1 to 2.
		uploadAttempts = uploadAttempts + 1;
		LogUtil.d("\u91cd\u65b0\u4e0a\u4f20 -->\u7b2c" + uploadAttempts + "\u6b21");
		String url = uploadUrl;
		File file = new File(videoFilePath);
		RequestParams params = new RequestParams();
		try {
			params.put("myFiles", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		CookieStore cookieStore = FileUploadUtil.parseCookie(this, cookieDomain, "/",
				cookieName);
		uploadUtil.uploadFileStrengthen(this, url, params,cookieStore);
	}

	/**
	 * 转义文本，使其可安全放入 JS 单引号字符串
	 */
	private static String escapeJs(String value) {
		// String.valueOf turns a null message into the text "null".
		String text = String.valueOf(value);
		// Backslashes are doubled first so the backslashes added for quotes and line breaks are
		// not doubled again; for example, a'b becomes a\'b.
		return text.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
	
	@Override
	public void onUploadSuccess(int status, String message) {
		viewUtil.dismissProgressDialog();
		// Arguments passed to finishSVideo: the status, the escaped message, the video path and an
		// empty fourth argument.
		MainActivity.getA().callJSFunc(
				"finishSVideo(" + status + ",'" + escapeJs(message) + "','" + videoFilePath + "','')");
		finish();
	}

	@Override
	public void onUploadFailure(final int status, final String message) {
		// Failure with 0 attempts sends retry 1, failure with 1 sends retry 2, and failure with 2
		// shows the dialog. That makes three sends in total before the user is asked.
		if(uploadAttempts < 2) {
			retryUpload();
		} else {
			viewUtil.dismissProgressDialog();
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle("\u4e0a\u4f20\u5931\u8d25");
			alertDialogBuilder.setMessage(message + "\n\u662f\u5426\u91cd\u65b0\u4e0a\u4f20\uff1f");

			alertDialogBuilder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// Confirming goes back through showConfirmDialog and uploadVideo, which reset
					// uploadAttempts.
					showConfirmDialog();
				}
			});
			alertDialogBuilder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// Cancelling reports the failure status and message the same way success is
					// reported, then closes the screen.
					MainActivity.getA().callJSFunc(
							"finishSVideo(" + status + ",'" + escapeJs(message) + "','" + videoFilePath + "','')");
					finish();
				}
			});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();

		}
	}
	
	public void setCameraDisplayOrientation(Activity activity,
			int cameraId, android.hardware.Camera camera) {
		android.hardware.Camera.CameraInfo info = new CameraInfo();
		android.hardware.Camera.getCameraInfo(cameraId, info);
		int rotation = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay().getRotation(); //获取默认手机屏幕角度
		// Converts the Surface.ROTATION_* constant to degrees; the default of 0 covers any other
		// value.
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}

		int result;
		// Front-camera images are mirrored, so the summed angle is inverted. For example, sensor
		// orientation 270 at rotation 0 gives 270, then (360 − 270) % 360 = 90.
		if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;// 实际预览角度 +手机实际角度
			result = (360 - result) % 360; // 把预览逆时针倒回角度  这种计算公式只是适用于上面四种角度
		} else {
			// Adding 360 keeps the value non-negative; for example, orientation 90 at rotation 270
			// gives (90 − 270 + 360) % 360 = 180.
			result = (info.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);
	}
}
