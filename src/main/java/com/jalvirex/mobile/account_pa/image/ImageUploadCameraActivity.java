/*
 * Shows a preview of a photo handed over by the camera screen and lets the user either retake it
 * or upload it, then reports the upload result to a web page through a JavaScript call. onCreate
 * builds the upload parameters from intent extras and starts a worker thread that decodes the
 * image file against the display size. The layout is then inflated on the main thread through
 * picStateHandler. Pressing upload starts an UploadImage thread whose completion message returns
 * to the same handler, which passes the server response to dealUploadResut. A connectivity
 * receiver, registered in onCreate and unregistered in onDestroy, closes the screen when the
 * network drops.
 */
package com.jalvirex.mobile.account_pa.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvirex.mobile.account_pa.activity.BaseActivitry;
import com.jalvirex.mobile.account_pa.camera.CameraActivity;
import com.jalvirex.mobile.account_pa.tasks.UploadImage;
import com.jalvirex.mobile.account_pa.tools.ImageUtil;
import com.jalvirex.mobile.account_pa.tools.PictureUtils;
import com.jalvirex.mobile.account_pa.utils.CommonUtil;
import com.jalvirex.mobile.account_pa.utils.Params;
import com.jalvirex.mobile.account_pa.views.KHWebView;

import java.io.File;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

import unnamed.AppResources;

public class ImageUploadCameraActivity extends BaseActivitry implements View.OnClickListener{
	/**
	 * The handler reads msg.obj for this code as a Bundle holding the server response under
	 * "result" and the image data under "source".
	 */
	public static final int MSG_IMG_UPLOAD_DONE = 3;  
	private static final int MSG_SELECT_FAILED = 1;
	private static final int MSG_TAKE_FAILED = 2;
	/**
	 * builderRootPanel assigns these ids to the two inflated buttons so that onClick can switch on
	 * fixed constants whatever ids the layouts declare.
	 */
	public static final int OK_BUTTON_ID = 135004163;
	public static final int BACK_BUTTON_ID = 135004162;
	/**
	 * getImageFileName and detletPicture both resolve filename against this directory under the
	 * external storage root.
	 */
	private static final String PATH = Environment.getExternalStorageDirectory() + "/pingan";
	/**
	 * Not assigned in this class; dealUploadResut reads it to push the upload result to the page.
	 */
	public static KHWebView mKhWebView ;
	public static String base64Str = null;
	public ProgressDialog progressDialog;
	public AlertDialog alertDialog;
	String img_type;
	TextView  tvbut_ok;
	TextView  tv_close;
	/**
	 * Written by the worker threads and recycled in onActivityResult and onDestroy.
	 */
	Bitmap optionBitmap;
	private String filename;
	private String name;
	ImageView img_preview;
	private FileBody fileBody = null;
	private Params params = null;
	/**
	 * On each connectivity broadcast it checks the active network; if there is none or it is not
	 * connected, it shows a toast and finishes the activity.
	 */
	BroadcastReceiver myReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			if (activeNetInfo == null
					|| !activeNetInfo.isConnected()) {
				Toast.makeText(ImageUploadCameraActivity.this,
						"网络已经断开", Toast.LENGTH_LONG).show();
				ImageUploadCameraActivity.this.finish();
			}
		}
	};
	public FileBody getFileBody() {
		return fileBody;
	}
	public String getImageFileName(){
		// Example: with user_id "42" and img_type "3", this returns PATH + "/42_3.jpg".
		return PATH+"/"+filename;
	}

	/**
	 * Path of the full-size source image, set on the worker threads and passed to UploadImage as
	 * the original file.
	 */
	String imgOriginPath ="";
	int action ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The default is the only value doAction acts on, so without this extra the back button
		// still relaunches the camera.
		action = getIntent().getIntExtra("CAMERA_TYPE",
				8437760);
		name = getIntent().getStringExtra("PHOTO_TYPE");
		img_type = getIntent().getStringExtra("img_type");
		// Must run before the next line, because filename is built from params.
		createParam(img_type);
		filename = getFileName(params.getString("user_id")+"_"+params.getString("img_type"));
		int imageType = this.getIntent().getIntExtra("imageType",4);
		int lastOrientation = this.getIntent().getIntExtra(
				"lastOrientation", Configuration.ORIENTATION_UNDEFINED);
		String filePath = this.getIntent().getStringExtra("filePath");
		// Values 4 and 5 (4 is the default) skip the portrait lock; any other value with a
		// portrait lastOrientation locks the screen before the preview layout is chosen.
		if( (imageType != 4) &&
				(imageType != 5) ){
			if(lastOrientation == Configuration.ORIENTATION_PORTRAIT){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		processCameraReturnedData(imageType, lastOrientation, filePath);
		regNetStateReceiver();
	}
	
	/**
	 * Replaces params with a fresh Params filled from the intent; the "rodam" extra is stored
	 * under "r" and "md5" under "signMsg", while img_type comes from the argument.
	 */
	protected void createParam(String imgtype){
		params =new Params();
		params.put("uuid", getIntent().getStringExtra("uuid"));//重要参数，身份识别ID
		params.put("user_id",getIntent().getStringExtra("user_id"));
		params.put("r", getIntent().getStringExtra("rodam"));
		params.put("signMsg", getIntent().getStringExtra("md5"));
		params.put("img_type", imgtype);
		params.put("url", getIntent().getStringExtra("url"));
		params.put("clientinfo", getIntent().getStringExtra("clientinfo"));
		params.put("jsessionid",getIntent().getStringExtra("jsessionid"));
	}

	protected void regNetStateReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(myReceiver, intentFilter);
	}

	protected void startAlbum() {
		final Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent,
				2);    
	}
	/**
	 * Uses request code 1, the case onActivityResult handles; an img_type of "3" also adds
	 * camerasensortype 2 to the intent.
	 */
	protected void startCamra(String imgtype) {
		Intent intent = new Intent(ImageUploadCameraActivity.this,CameraActivity.class);
		if(imgtype.equals("3"))
			intent.putExtra("camerasensortype", 2);
		intent.putExtra("imageType", imgtype);
		startActivityForResult(intent,
				1);
	}
	private String EVENT_ID07 = "07-上传影像页面";
	private String LABEL_0708 = "0708-点击使用照片按钮";
	private String LABEL_0713 = "0713-点击使用照片按钮";
	private String LABEL_0718 = "0718-点击使用照片按钮";
	private void TDOnEvent(String eventId,String label){
		CommonUtil.TDOnEvent(this, eventId, label);
	}
	/**
	 * Parses the JSON response. An errorNo of "0" dismisses the progress dialog, calls imgState on
	 * the page and finishes. Any other errorNo, including a missing key (optString then gives ""),
	 * shows the error dialog.
	 */
	private void dealUploadResut(Bundle bundle) {
		String result = bundle.getString("result");
		String errorNo = "";
		try {
			JSONObject jsonObject = new JSONObject(result);
			errorNo = jsonObject.optString("errorNo");
		} catch (Exception e) {
			showAlertDialog();
		}
		if (errorNo != null && errorNo.equals("0")) {
            try {
                if (progressDialog != null){
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                String img_type = params.getString("img_type");
                String base64 =bundle.getString("source");
                // JSONObject.quote escapes both values, so quotes or backslashes in the data
                // cannot end the JS string early. Example: type "3" and data abc give
                // imgState("3","abc").
                mKhWebView.callJSDirectly("imgState("+JSONObject.quote(img_type)+","+JSONObject.quote(base64)+")");
                finish();
            }catch(Exception e){
            }
		} else {
			showAlertDialog();
		}
	}
	
	/**
	 * Dismisses the progress dialog first so that the error dialog is not left under a
	 * non-cancelable spinner. It then replaces any earlier dialog reference.
	 */
	private void showAlertDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (alertDialog != null) {
			alertDialog = null;
		}
		alertDialog = new AlertDialog.Builder(ImageUploadCameraActivity.this)
		.setCancelable(true).setTitle("错误").setMessage("网络连接超时，请重新上传")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Clears the field only if it still refers to this dialog, so that a newer dialog
				// created meanwhile keeps its reference.
				if (alertDialog == dialog) {
					alertDialog = null;
				}
				
			}
		}).create();
		alertDialog.show();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(myReceiver);
		if(optionBitmap != null && !optionBitmap.isRecycled()){
			optionBitmap.recycle();
		}
		super.onDestroy();
	}
	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Runs on the main thread through buildView. The portrait layout is used only when imageType
	 * is neither 4 nor 5 and the orientation is portrait; every other case gets the landscape
	 * layout. A null bitmap leaves the preview empty.
	 */
	private void builderRootPanel(Bitmap opBitmap, int imageType, int lastOrientation) {
		View view =null;
		if( (imageType != 4) &&
				(imageType != 5) &&
				(lastOrientation == Configuration.ORIENTATION_PORTRAIT) ){
			// 竖屏
			  view = LayoutInflater.from(this).inflate(AppResources.Layout2.uploadcard_port, null);
			setContentView(view);
		}else{
			view = LayoutInflater.from(this).inflate(AppResources.Layout2.uploadcard_land, null);
			setContentView(view);
		}
		tvbut_ok   = (TextView) view.findViewById(AppResources.Id.tv_upload);
		img_preview = (ImageView) view.findViewById(AppResources.Id.image_photo);
		tv_close = (TextView) view.findViewById(AppResources.Id.image_delete);
	
		tvbut_ok.setId(OK_BUTTON_ID);
		tv_close.setId(BACK_BUTTON_ID);
		
		if(opBitmap!= null){
			img_preview.setImageBitmap(opBitmap);
		}
		tvbut_ok.setOnClickListener(this);
		tv_close.setOnClickListener(this);
	}
	/**
	 * Back relaunches the camera through doAction. OK shows a non-cancelable progress dialog, logs
	 * an analytics event, sets funcNo and starts UploadImage with the source path, target file
	 * name, screen size, params and the handler.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		/** “取消”按钮 */
		case BACK_BUTTON_ID:
			doAction();
			break;

		/** “确定上传”按钮 */
		case OK_BUTTON_ID:
			if(progressDialog == null){
				progressDialog = new ProgressDialog(this);
			}
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setTitle("请稍等...");
			progressDialog.setMessage("正在上传您的身份证信息，请您稍等！");
			progressDialog.show();
			String img_type = this.params.getString("img_type");
			// The label follows img_type: "3" gives 0718, "4" gives 0708 and anything else gives
			// 0713.
			if(img_type.equals("3")){
				TDOnEvent(EVENT_ID07,LABEL_0718);
			}else if(img_type.equals("4")){
				TDOnEvent(EVENT_ID07,LABEL_0708);
			}else{
				TDOnEvent(EVENT_ID07,LABEL_0713);
			}
			// Stored in params before UploadImage receives them: "3" sends 501526 and every other
			// type sends 501525.
			if (this.params.getString("img_type").equals("3")) {
				this.params.put("funcNo", "501526");
			}else {
				this.params.put("funcNo", "501525");
			}
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			Log.e("shadowfaxghh",this.imgOriginPath);
			Log.e("shadowfaxghh",this.getImageFileName());
			new UploadImage(this.imgOriginPath, this.getImageFileName(),
					dm.widthPixels,dm.heightPixels,params,
					picStateHandler).start();
			break;
		default :
			;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("shadowfaxghh","ImageUploadAlbumActivity onActivityResult");
		if( resultCode == Activity.RESULT_OK ){
			// 如果页面中已经有图片，则释放
			if(img_preview != null){
				// The view is cleared before recycling so that it never draws a recycled bitmap.
				img_preview.setImageBitmap(null);
			}
			if(optionBitmap != null && !optionBitmap.isRecycled()){
				optionBitmap.recycle(); // 释放Bitmap
			}
			switch(requestCode){
			case 1:{ // 返回拍摄的图片
				int imageType = data.getIntExtra("imageType", 4);
				int lastOrientation = data.getIntExtra("lastOrientation", Configuration.ORIENTATION_UNDEFINED);
				String filePath = data.getStringExtra("filePath");
				// Unlike onCreate, here every non-portrait case is locked to landscape, and types
				// 4 and 5 always are.
				if( (imageType != 4) &&
						(imageType != 5) ){
					if(lastOrientation == Configuration.ORIENTATION_PORTRAIT){ // 竖屏
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}else{ // 横屏
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				}else{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}

				processCameraReturnedData(imageType, lastOrientation, filePath);
			}
				break;
			}
		}else if( resultCode == Activity.RESULT_CANCELED ){	//返回取消
			detletPicture();
			finish();
		}else{	//非正常返回
			this.finish();
		}
	}
	
	/**
	 * On a worker thread, it resolves the picked Uri to a file path and decodes it. It then builds
	 * the view with type 4 and an undefined orientation, which selects the landscape layout. A
	 * failure to resolve the path posts MSG_SELECT_FAILED and returns.
	 */
	protected void processAlbumReturnedData(final Intent data) {
		try {
			if( data == null ){ // 选择图片失败
				this.picStateHandler.sendEmptyMessage(MSG_SELECT_FAILED);
			}
			new Thread(){
				public void run() {
					try {
						Uri uri = data.getData();
						imgOriginPath = "";
						try {
							imgOriginPath = ImageUtil.uri2FilePath(ImageUploadCameraActivity.this, uri);
						}catch (Exception e1) {
							e1.printStackTrace();
							picStateHandler.sendEmptyMessage(MSG_SELECT_FAILED);
							return;
						}
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						optionBitmap = PictureUtils.getSmallBitmap(imgOriginPath, dm.widthPixels, dm.heightPixels, false); //压缩
						buildView(optionBitmap, 4, Configuration.ORIENTATION_UNDEFINED);
					} catch (Exception e1) {
						picStateHandler.sendEmptyMessage(MSG_SELECT_FAILED);
					}
				}
			}.start();

		}catch (Exception e) {
			e.printStackTrace();
			picStateHandler.sendEmptyMessage(MSG_SELECT_FAILED);
		}
	}

	/**
	 * On a worker thread, it decodes the file at filePath, hands the bitmap to buildView and
	 * closes the processing dialog. A missing file or any exception posts MSG_TAKE_FAILED, which
	 * shows a toast and finishes.
	 */
	protected void processCameraReturnedData(final int imageType, final int lastOrientation, 
			final String filePath) {
		new Thread(){
			public void run() {
				imgOriginPath = filePath;
				optionBitmap = null;
				File file;
				try {
					file = new File(imgOriginPath);
					if( !file.exists() ){
						picStateHandler.sendEmptyMessage(MSG_TAKE_FAILED);
					}
				
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					// Sized against the display's pixel dimensions, for example 1080 by 1920, read
					// inside the thread.
					optionBitmap = PictureUtils.getSmallBitmap(imgOriginPath, dm.widthPixels, dm.heightPixels, false); //压缩
					buildView(optionBitmap, imageType, lastOrientation);
					// 关闭处理进度框
					closeImageProcessDialog();
				}catch (Exception e) {
					e.printStackTrace();
					picStateHandler.sendEmptyMessage(MSG_TAKE_FAILED);
				}
			}
		}.start();
	}

    /**
     * Reuses an existing dialog; the non-cancelable flags are set only when a new one is created.
     */
    protected void showImageProcessDialog(){
    	if(this.progressDialog == null){
    		this.progressDialog = new ProgressDialog(this);
    		this.progressDialog.setCancelable(false);
    		this.progressDialog.setCanceledOnTouchOutside(false);
    	}
    	this.progressDialog.setTitle("请稍等...");
    	this.progressDialog.setMessage("影像正在处理中");
    	this.progressDialog.show();
    }
	/**
	 * Posts to the UI thread because it is called from the worker thread. Nulling the field makes
	 * the next show create a fresh dialog.
	 */
	protected void closeImageProcessDialog(){
    	runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			if(progressDialog != null){
    				progressDialog.dismiss();
    				progressDialog = null;
    			}
    		}
    	});
    }


	/** 将拍摄的照片显示出来 */
    protected void buildView(final Bitmap toSave, final int imageType, final int lastOrientation){
    	// Posting through the handler moves layout inflation off the worker thread and onto the
    	// main thread.
    	this.picStateHandler.post(new Runnable() {
			@Override
			public void run() {
				builderRootPanel(toSave, imageType, lastOrientation); // 刷新页面显示
			}
		});
    }

	/**
	 * Created during field initialisation on the main thread, so its messages and posted runnables
	 * run on the main looper.
	 */
	private Handler picStateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
    		case MSG_IMG_UPLOAD_DONE:
    			Log.e("shadowfaxghh","上传成功");
    			Bundle bunder = (Bundle)msg.obj;
    			dealUploadResut(bunder);
    			break;
    			case MSG_SELECT_FAILED: { // 选择图片失败
    				try {
    					Toast.makeText(ImageUploadCameraActivity.this, "获取图片失败,请重新从相册选择", Toast.LENGTH_LONG).show();
    					finish();
    				}catch (Exception e) {
    					e.printStackTrace();
    				}
    			}
    			break;
    			case MSG_TAKE_FAILED: { // 拍摄图片失败
    				try{
    					Toast.makeText(ImageUploadCameraActivity.this, "获取图片失败，请重新调用系统相机进行拍摄", Toast.LENGTH_LONG).show();
    					finish();
    				}catch (Exception e) {
    					e.printStackTrace();
    				}
    			}
    			break;
			}
		};
	};


	/**
	 * 删除被拍摄的静态照片
	 */
	public void detletPicture() {
		// Deletes PATH/filename only when it exists as a regular file.
		String filename = this.filename;
		File file = new File(PATH, filename);
		if (file.isFile() && file.exists()) {
			file.delete();
		}
	}

	private String getFileName(String picTaken){
		String filename;
		filename = picTaken + ".jpg";
		return filename;
	}

	/**
	 *执行动作
	 */
	private void doAction() {
		// Only the default action value relaunches the camera with the current img_type; with any
		// other value the back button does nothing.
		switch (action) {
		case 8437760: {
			startCamra(img_type);
		}
			break;
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
