/*
 * Records one front-camera video take through the AnyChat SDK and uploads the resulting file.
 * onCreate sets up the SDK and connects, and the connect, login and enter-room callbacks then
 * chain one after another. Entering the room sets state to 0 and shows the record controls. The
 * start button then drives state: 0 starts recording, 1 stops it, and 2, set once the SDK's record
 * event delivers the file name, asks to upload. The upload result, success or failure, goes to a
 * JavaScript finishSVideo call through MainActivity.getA() before the activity finishes.
 */
package com.torvora.app.sjkh.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatRecordEvent;
import com.bairuitech.anychat.AnyChatVideoCallEvent;
import com.torvora.app.sjkh.MainActivity;
import com.torvora.app.sjkh.common.ResourceUtil;
import com.torvora.app.sjkh.common.TraceLog;
import com.torvora.app.sjkh.base.BaseFileUploadCallbackActivity;
import com.torvora.app.sjkh.util.FileUploadUtil;
import com.torvora.app.sjkh.util.ImageUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.client.CookieStore;

/**
 * 单一视频界面(应用中使用的)
 */

@SuppressLint("NewApi")
public class SingleVideoActivityAnychat extends BaseFileUploadCallbackActivity
		implements AnyChatBaseEvent, AnyChatRecordEvent,
		AnyChatVideoCallEvent {
	/**
	 * Class-wide connection settings read by connectServer; every instance shares them, so a value
	 * assigned anywhere holds for later launches too.
	 */
	public static String serverAddress = "";// 服务器地址
	public static int serverPort = 8906;// 服务器端口
	/**
	 * Room entered after a successful login and left again in releaseSdk.
	 */
	public static int roomId = 8906;

	public static String uploadPath = "";
	public static String sessionKey = "";
	/**
	 * cookieName and cookieDomain go to FileUploadUtil.parseCookie with path "/" to build the
	 * cookie store sent with the upload to uploadUrl.
	 */
	public static String cookieName = "";
	public static String cookieDomain = "";
	public static String uploadUrl = "";// 文件上传地址

	/**
	 * Each entry adds five seconds to the recording limit; initViews replaces a null or empty
	 * array with one placeholder entry, so the limit is never zero.
	 */
	public static String[] readingTexts = null;// 文字
	/**
	 * Filled by OnAnyChatSnapShotEvent with the Base64 form of the snapshot taken when recording
	 * starts.
	 */
	public static String snapshotBase64 = "";

	public AnyChatCoreSDK anyChatSdk;// 视频对象
	private SurfaceView surfaceView;// 视频预览
	private Chronometer recordTimer;// 录制计时器
	private ImageView startButton;// 开始录制按钮
	private ImageView timeBackground;// 预览背景
	private ImageView promptImage;// 拍摄提示
	private ImageView switchCameraButton;// 转换摄像头
	private TextView reRecordText;// 重录
	private TextView linkText;
	private TextView readingText;// 阅读文本

	private FileUploadUtil fileUploadUtil;// 文件上传类
	/**
	 * Set from the file name in OnAnyChatRecordEvent and used for the upload, the preview screen
	 * and the JavaScript result.
	 */
	private String recordedFilePath = "";// 录制文件的路径

	private SingleVideoActivityAnychat instance;
	/**
	 * Becomes 0 on entering the room, 1 in startRecording, 0 again in stopRecording and 2 only
	 * when OnAnyChatRecordEvent arrives; start-button clicks at -1 do nothing.
	 */
	private int state = -1;// -1未就绪，0可录制，1录制中，2录制完成
	/**
	 * The same flags go to every StreamRecordCtrlEx call, both start and stop.
	 */
	private int recordFlags = 2051;

	// 确认上传

	DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// -1 is DialogInterface.BUTTON_POSITIVE, the button added with setButton; the cancel
			// button added with setButton2 arrives with another value and only closes the dialog.
			case -1:
				uploadVideo();
				break;
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceUtil.init(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 保持屏幕常亮
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setContentView(ResourceUtil.getId("layout", "svideo_activity_anychat"));

		Log.i("TAG-SingleVideoActivity", ">>>>>>>>>>>>>> 启动单向视频>>>>>>>>>>>>>>>>>");

		// initAnyChat must run before initViews, because the camera setup in initViews calls
		// anyChatSdk.EnumVideoCapture.
		initAnyChat();
		initViews();
		this.fileUploadUtil = new FileUploadUtil(this);
		if (instance == null) {
			this.instance = new SingleVideoActivityAnychat();
		}
	}

	private void initAnyChat() {
		// Runs the setup once per activity object; it ends in connectServer, whose result comes
		// back through OnAnyChatConnectMessage.
		if (anyChatSdk == null) {
			// InterVideo视频初始化
			anyChatSdk = AnyChatCoreSDK.getInstance(this);
			// 添加视频事件监听
			anyChatSdk.SetBaseEvent(this);
			// Registering this activity for base and record/snapshot events routes the connect,
			// login, room, record and snapshot callbacks below to it.
			anyChatSdk.SetRecordSnapShotEvent(this);
			anyChatSdk.InitSDK(android.os.Build.VERSION.SDK_INT, 0);
			initHook();
			anyChatSdk.mSensorHelper.InitSensor(this);
			AnyChatCoreSDK.mCameraHelper.SetContext(this);

			// 设置录像文件保存路径
			AnyChatCoreSDK.SetSDKOptionString(12, Environment.getExternalStorageDirectory() + "/sjkh/Recording/");
			AnyChatCoreSDK.SetSDKOptionInt(140, 0);
			// 设置拍照文件存放路径
			AnyChatCoreSDK.SetSDKOptionString(13, Environment.getExternalStorageDirectory() + "/sjkh/Photo/");
			// Connecting comes last, after the event handlers and file paths are set.
			connectServer();
		}
	}

	private void initViews() {
		surfaceView = (SurfaceView) findViewById(ResourceUtil.getId("id", "surfaceView_anychat"));
		promptImage = (ImageView) findViewById(ResourceUtil.getId("id", "imageView_video_prompt"));
		timeBackground = (ImageView) findViewById(ResourceUtil.getId("id", "imageView_timebg"));
		startButton = (ImageView) findViewById(ResourceUtil.getId("id", "imageView_start"));
		switchCameraButton = (ImageView) findViewById(ResourceUtil.getId("id", "imageView_overturn"));
		recordTimer = (Chronometer) findViewById(ResourceUtil.getId("id", "chronometer1"));
		reRecordText = (TextView) findViewById(ResourceUtil.getId("id", "textView_reRecord"));
		linkText = (TextView) findViewById(ResourceUtil.getId("id", "textView_link"));
		surfaceView = (SurfaceView) findViewById(ResourceUtil.getId("id", "surfaceView_anychat"));
		readingText = (TextView) findViewById(ResourceUtil.getId("id", "video_one_textView1"));

		// 设置标题属性
		RelativeLayout top = (RelativeLayout) findViewById(ResourceUtil.getId("id", "top_nav_alpha"));
		// Drawable alpha runs from 0 to 255, so 70 leaves the top bar mostly transparent.
		top.getBackground().setAlpha(70);

		if (readingTexts == null || readingTexts.length == 0) {
			readingTexts = new String[1];
			readingTexts[0] = "无阅读文字";
		}
		// Example: three reading texts give the format "15秒计时：%s", which matches the 15000 ms
		// limit checked in the tick listener.
		recordTimer.setFormat(new StringBuilder(String.valueOf(readingTexts.length * 5)).append("秒计时：%s").toString());
		String readingTextContent = "";
		// Entries are joined with no separator, so ["A", "B"] shows as "AB".
		for (String key : readingTexts) {
			readingTextContent = new StringBuilder(String.valueOf(readingTextContent)).append(key).toString();
		}
		readingText.setText(readingTextContent);
		startButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (state == 0) {// 可录制时
					startRecording();
				} else if (state == 1) {// 录制中时
					stopRecording();// 结束录制
				} else if (state == 2) {// 录制完成时
					showUploadConfirm();
				}
			}

		});
		switchCameraButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (AnyChatCoreSDK.GetSDKOptionInt(95) != 3) {
					String[] videoCaptureList = anyChatSdk.EnumVideoCapture();
					String curVideoCapture = anyChatSdk.GetCurVideoCapture();
					// 遍历所有摄像头，切换到不是当前的摄像头
					int index;
					// Picks the first device whose name differs from the current one; with a
					// single device no name differs and nothing changes.
					for (index = 0; index < videoCaptureList.length; index++) {
						if (!curVideoCapture.equals(videoCaptureList[index])) {
							// 重新打开指定的摄像头
							anyChatSdk.UserCameraControl(-1, 0);
							anyChatSdk.SelectVideoCapture(videoCaptureList[index]);
							anyChatSdk.UserCameraControl(-1, 1);
							break;
						}
					}
				} else
					AnyChatCoreSDK.mCameraHelper.SwitchCamera();
			}
		});

		recordTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			public void onChronometerTick(Chronometer chronometer) {
				// 如果从开始计时到现在超过readingTexts*5秒，则停止录制
				if (SystemClock.elapsedRealtime() - chronometer.getBase() >= readingTexts.length * 5 * 1000) {
					stopRecording();
				}
			}
		});

		reRecordText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				reRecordText.setVisibility(View.GONE);// 隐藏重录按钮
				// A re-record starts straight from state 2 to 1, and its record event later
				// replaces recordedFilePath.
				startRecording();
			}
		});
		// With option 95 equal to 3, mCameraHelper receives surfaceView's holder callbacks.
		if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
			surfaceView.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
		}
		if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
			// 检测是否有前置摄像头
			if (AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1) {
				// 使用前置摄像头
				AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(AnyChatCoreSDK.mCameraHelper.CAMERA_FACING_FRONT);
			}
		} else {
			String[] videoCaptureList = anyChatSdk.EnumVideoCapture();
			if (videoCaptureList != null && videoCaptureList.length > 1) {
				// 遍历所有摄像头，切换到前摄像头
				int index;
				for (index = 0; index < videoCaptureList.length; index++) {
					// Matches any device name containing "Front", case-sensitive; if none does,
					// the current device stays selected.
					if (videoCaptureList[index].indexOf("Front") >= 0) {
						anyChatSdk.SelectVideoCapture(videoCaptureList[index]);
						break;
					}
				}
			}
		}
	}

	private void startRecording() {
		state = 1;// 录制中
		anyChatSdk.StreamRecordCtrlEx(-1, 1, recordFlags, 0, "开始录制");
		// The snapshot is requested together with the recording start, and its file arrives in
		// OnAnyChatSnapShotEvent.
		anyChatSdk.SnapShot(-1, 1024, 0);
		promptImage.setVisibility(View.GONE);
		timeBackground.setVisibility(View.GONE);
		startButton.setImageResource(ResourceUtil.getId("drawable", "crh_end"));
		recordTimer.setVisibility(View.VISIBLE);
		recordTimer.animate();
		// Resetting the base to now makes both the shown time and the tick-listener limit count
		// from this start.
		recordTimer.setBase(SystemClock.elapsedRealtime());
		recordTimer.start();
	}

	private void stopRecording() {
		anyChatSdk.StreamRecordCtrlEx(-1, 0, recordFlags, 0, "关闭录制");
		// state returns to 0 here, not 2; the start button offers upload only after
		// OnAnyChatRecordEvent reports the finished file.
		state = 0;
		recordTimer.stop();
	}

	public void connectServer() {
		// The outcome arrives in OnAnyChatConnectMessage.
		anyChatSdk.Connect(serverAddress, serverPort);
		TraceLog.log("开始连接服务器 地址：" + serverAddress + ":" + serverPort);
	}

	private void initHook() {
	}

	private void resetVideo() {
		// Reopens camera and microphone and closes any running recording, leaving state ready for
		// a new take.
		anyChatSdk.UserCameraControl(-1, 1);
		anyChatSdk.UserSpeakControl(-1, 1);
		anyChatSdk.StreamRecordCtrlEx(-1, 0, recordFlags, 0, "关闭视频录制");
		state = 0;

	}

	public void releaseSdk() {
		if (anyChatSdk != null) {
			// onPause calls finish, so the activity is already finishing before the SDK shutdown
			// steps below.
			this.onPause();
			// 流录制停止
			anyChatSdk.StreamRecordCtrlEx(-1, 0, recordFlags, 0, "关闭视频录制");
			// 关闭本地摄像头
			anyChatSdk.UserCameraControl(-1, 0);
			// 关闭本地麦克风
			anyChatSdk.UserSpeakControl(-1, 0);
			// 释放方向传感监听
			anyChatSdk.mSensorHelper.DestroySensor();

			// 离开房间并注销
			anyChatSdk.LeaveRoom(roomId);
			anyChatSdk.Logout();
			this.finish();
		}
	}

	// ----------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	// ----------------------------------------------------------------
	@Override
	protected void onPause() {
		super.onPause();
		System.out.println(">>>>>>>>>>>>>>>>>>>>onPause>>>>>>>>>>>>>>>>>>>>>>>>>>");
		// Any pause, including opening SingleViewoPreivewActivity or turning off the screen, finishes
		// this activity and so ends the recording session.
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println(">>>>>>>>>>>>>>>>>>>>onDestroy>>>>>>>>>>>>>>>>>>>>>>>>>>");
		// releaseSdk does its work only while anyChatSdk is set, which initAnyChat does during
		// onCreate.
		this.releaseSdk();
		this.finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The handlers are registered again before resetVideo reopens camera and microphone.
		anyChatSdk.SetBaseEvent(this);
		anyChatSdk.SetRecordSnapShotEvent(this);
		this.resetVideo();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String userStr) {

	}

	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess) {
		TraceLog.log("连接服务器结果  bSuccess：" + bSuccess);
		// Login is sent only after a successful connection; a failed one is just logged, and the
		// screen stays in state -1.
		if (bSuccess)// 连接成功后发起登录
		{
			anyChatSdk.Login("user111", "123456");
		}
	}

	@Override
	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
		if (dwErrorCode == 0) {
			// The room result comes back in OnAnyChatEnterRoomMessage; a nonzero dwErrorCode here
			// leaves state unchanged.
			anyChatSdk.EnterRoom(roomId, "123456");
			// android是，0是后摄像头，1是前摄像头
			AnyChatCoreSDK.mCameraHelper.SelectCamera(1);
			TraceLog.log("系统登录成功开始进入房间，信息Id：" + roomId);
		}
	}

	@Override
	public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
		TraceLog.log("进入房间成功，信息 dwRoomId：" + dwRoomId + "   dwErrorCode:" + dwErrorCode);
		state = 0;
		// Opening camera and microphone together with showing the start button and prompt readies
		// the screen for a take.
		anyChatSdk.UserCameraControl(-1, 1);
		anyChatSdk.UserSpeakControl(-1, 1);
		linkText.setVisibility(View.GONE);
		startButton.setVisibility(View.VISIBLE);
		promptImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {

	}

	@Override
	public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
	}

	@Override
	public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
	}

	// 显示上传的确认框
	public void showUploadConfirm() {
		// Both buttons share confirmListener, which uploads only for the positive button; touches
		// outside the dialog do not dismiss it.
		AlertDialog builder = new AlertDialog.Builder(this).create();
		builder.setTitle("温馨提示");
		builder.setMessage("上传后将不能再重新录制，你确定已经录制好并开始上传吗？");
		builder.setButton("确定", confirmListener);
		builder.setButton2("取消", confirmListener);
		builder.setCanceledOnTouchOutside(false);
		builder.show();
	}

	private void uploadVideo() {
		instance.showProgressDialog(this, "正在上传视频，由于视频文件较大，请耐心等待");
		String url = uploadUrl;
		RequestParams params = new RequestParams();
		File videoFile = new File(recordedFilePath);// 录制的视频文件
		try {
			// If the file cannot be found, the exception is printed and the upload call still
			// follows.
			params.put("myFiles", videoFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		CookieStore cookieStore = FileUploadUtil.parseCookie(this, cookieDomain, "/", cookieName);
		// The response comes back through onUploadSuccess or onUploadFailure.
		fileUploadUtil.uploadFileStrengthen(this, url, params, cookieStore);
	}

	// 转义后放入JS单引号字符串
	private static String escapeJs(String value) {
		if (value == null) {
			return "null";
		}
		// Backslashes are doubled first, so the ones added for quotes and line breaks are not
		// doubled again; for example it's becomes it\'s.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	// ----------------------------------------------------------------
	@Override
	public void onUploadSuccess(int statusCode, String content) {
		instance.dismissProgressDialog();
		// The fourth argument is always an empty string, and the screen closes right after
		// reporting.
		MainActivity.getA().callJSFunc("finishSVideo(" + statusCode + ",'" + escapeJs(content) + "','" + escapeJs(recordedFilePath) + "','')");
		this.finish();
	}

	// ----------------------------------------------------------------
	@Override
	public void onUploadFailure(int statusCode, String content) {
		instance.dismissProgressDialog();
		// Failure sends the same call as success, differing only in statusCode and content.
		MainActivity.getA().callJSFunc("finishSVideo(" + statusCode + ",'" + escapeJs(content) + "','" + escapeJs(recordedFilePath) + "','')");
		this.finish();
	}

	@Override
	public void OnAnyChatRecordEvent(int dwUserId, int dwErrorCode, String fileName, int dwElapse, int dwFlags, int dwParam, String userStr) {
		// The finished recording's file name is what moves state to 2 and turns the start button
		// into the upload button.
		state = 2;// 录制完成
		System.out.println(">>>>>>>>>>>>>>>>>OnAnyChatRecordEvent>>>>>>>>>>>>>>>>>>>>" + fileName);
		recordedFilePath = fileName;
		startButton.setImageResource(ResourceUtil.getId("drawable", "crh_upload"));
		reRecordText.setVisibility(View.VISIBLE);
		timeBackground.setImageResource(ResourceUtil.getId("drawable", "crh_video_play"));
		timeBackground.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SingleVideoActivityAnychat.this, SingleViewoPreivewActivity.class);
				// The preview reads the file path from the extra key videoFilePath.
				intent.putExtra("videoFilePath", recordedFilePath);
				startActivity(intent);
			}
		});
		timeBackground.setVisibility(View.VISIBLE);
	}

	@Override
	public void OnAnyChatSnapShotEvent(int dwUserId, int dwErrorCode, String fileName, int dwFlags, int dwParam, String userStr) {
		System.out.println(">>>>>>>>>>>>>>>>>OnAnyChatSnapShotEvent>>>>>>>>>>>>>>>>>>>>" + fileName);
		// Each snapshot overwrites the previous Base64 string.
		snapshotBase64 = ImageUtil.imgToBase64(fileName);
	}

}
