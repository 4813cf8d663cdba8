/*
 * Runs a full-screen camera screen that shows a live preview under an overlay chosen by photo
 * type, takes one JPEG, saves it to external storage and hands its path with the launching
 * intent's values to ImageUploadCameraActivity. The camera is opened on a background thread when
 * the preview surface is created and released when the surface is destroyed. A surfaceGeneration
 * counter, guarded by the activity's monitor, lets a late open whose surface is already gone
 * release its camera instead of keeping it. An OrientationEventListener tracks portrait or
 * landscape in lastOrientation, swaps the face overlay and rotates the cancel button, and that
 * value later sets how the captured bitmap is rotated. The shutter works only once a camera is
 * previewing, and the activity finishes right after handing off the photo.
 */
package com.jalvirex.mobile.account_pa.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvirex.mobile.account_pa.image.ImageUploadCameraActivity;
import com.jalvirex.mobile.account_pa.tools.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import unnamed.AppResources;

/**
 * Reads all its inputs from the launching intent in onCreate; imageType picks the overlay, flash
 * availability, photo rotation and whether orientation tracking stops at capture, while most
 * string extras are only carried forward to the upload screen.
 */
@SuppressLint("ShowToast")
public class CameraFirstVirActivity extends Activity implements OnClickListener {
    /**
     * 后置摄像头
     */
    public final static int rearCamera = 1;
    /**
     * 前置摄像头
     */
    public final static int frontCamera = 2;
    /**
     * One toast reused by showMsg, so a new message replaces the visible one instead of queueing
     * behind it.
     */
    private Toast toast;
    /**
     * Directory under external storage, created in onCreate if absent.
     */
    private File mRecVedioPath;
    /**
     * Recording file that videoRename moves into the per-parent folder; the move only runs if this
     * file exists.
     */
    private File mRecAudioFile;
    private final int AUTO_FOCUS = 1;
    private SurfaceView mSurfaceview;
    protected Camera camera;
    private View uiMask;
    private TextView uiCancel;
    private CheckBox uiFlash_lamp;
    /**
     * holder registers the surface callbacks, while mSurfaceHolder follows the latest holder from
     * the created and changed callbacks and is nulled on destroy or on a failed open.
     */
    private SurfaceHolder holder;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Bumped on each surface creation and destruction; an open thread remembers the value it
     * started with and keeps its camera only if nothing has changed it since.
     */
    private int surfaceGeneration;
    private int hour = 0;
    private int minute = 0;
    private int second = 0;
    /**
     * Never cleared here, because a successful capture finishes the activity; any tap after the
     * first is ignored until then.
     */
    private boolean isClicked = false; // 防止拍摄时快速多次点击
    /**
     * Parsed from the imageType string extra; 4 and 5 get their own overlays, keep the flash
     * toggle and skip orientation-based rotation, and every other value uses the face overlay.
     */
    private int imageType; // 拍照类型

    // 摄像头类型
    private int cameraType;
    // 相机方向
    private int displayOrientation;

    private boolean bool;
    // 是否预览状态
    protected boolean isPreview;

    // 方向改变监听
    private int lastOrientation;
    /**
     * lastOrientation starts at 0, equal to ORIENTATION_LAND, so the first portrait reading counts
     * as a change and switches overlay and button rotation.
     */
    public int ORIENTATION_LAND = 0;
    public int ORIENTATION_PROI = 1;
    /**
     * Both animations keep their end state through setFillAfter, so the cancel button stays turned
     * until the opposite animation runs.
     */
    private Animation mRotateShun;
    private Animation mRotateNi;

    //传递到上传类的参数
    private String img_type;
    /**
     * None of these are used in this class; takePicture copies each into the upload intent under
     * the key it was read with.
     */
    private String rodam;
    private String signMsg;
    private String uuid;
    private String user_id;
    private String type;
    private String url;
    private String clientinfo;
    private String jsessionid;
    /**
     * Read with a fallback default in onCreate and forwarded unchanged as CAMERA_TYPE.
     */
    private int intType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("camdev", "CameraActivity onCreate");
        Log.e("camdev", SystemClock.currentThreadTimeMillis() + "");

        //配置动画
        mRotateShun = AnimationUtils.loadAnimation(this, AppResources.Anim.rotate_shun);
        mRotateShun.setFillAfter(true);
        mRotateNi = AnimationUtils.loadAnimation(this, AppResources.Anim.rotate_ni);
        mRotateNi.setFillAfter(true);

        // Must run before setContentView, since requestWindowFeature throws once content has been
        // set.
        initTheme();
        // The extra is a string; parseInt throws if it is missing or not a decimal number, so the
        // launcher must always supply it.
        imageType = Integer.parseInt(getIntent().getStringExtra("imageType"));

        //开启屏幕朝向改变监听
        startOrientationChangeListener();

        setContentView(AppResources.Layout2.map_video_datouzhao);
        intType = getIntent().getIntExtra("CAMERA_TYPE", 8437760);
        type = getIntent().getStringExtra("PHOTO_TYPE");
        uuid = getIntent().getStringExtra("uuid");
        user_id = getIntent().getStringExtra("user_id");
        rodam = getIntent().getStringExtra("rodam");
        signMsg = getIntent().getStringExtra("md5");
        img_type = getIntent().getStringExtra("img_type");
        url = getIntent().getStringExtra("url");
        clientinfo = getIntent().getStringExtra("clientinfo");
        jsessionid = getIntent().getStringExtra("jsessionid");

        // Only frontCamera (2) selects camera index 1 in surfaceCreated; the default 1 and any
        // other value open the default camera.
        cameraType = getIntent().getIntExtra("camerasensortype", 1);

        // parentId only names the folder videoRename moves the recording into.
        parentId = getIntent().getIntExtra("parentId", 0);
        mSurfaceview = (SurfaceView)this.findViewById(AppResources.Id.arc_hf_video_view);
        uiMask = findViewById(AppResources.Id.uiMask);
        uiCancel = (TextView)findViewById(AppResources.Id.uiCancel);
        uiFlash_lamp = (CheckBox)findViewById(AppResources.Id.uiFlash_lamp);
        uiCancel.setOnClickListener(this);

        // Each toggle stops the preview, switches the flash mode between torch and off, and
        // restarts the preview; with no camera open the toggle changes nothing.
        uiFlash_lamp.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @SuppressLint("NewApi")
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (camera != null) {
                    if (isChecked) {
                        camera.stopPreview();
                        Parameters parameters = camera.getParameters();
                        parameters.setFlashMode("torch");
                        camera.setParameters(parameters);
                        camera.startPreview();
                    } else {
                        camera.stopPreview();
                        Parameters parameters = camera.getParameters();
                        parameters.setFlashMode("off");
                        camera.setParameters(parameters);
                        camera.startPreview();
                    }
                }

            }
        });

        //根据拍摄照片的不同设置不同的遮盖层
        if (imageType == 4) {
            // Types 4 and 5 keep the flash toggle; every other type shows the face overlay and
            // hides it, and the orientation listener later swaps that overlay between portrait and
            // landscape versions.
            uiMask.setBackgroundResource(AppResources.Drawable2.identity_card_photo);
        } else if (imageType == 5) {
            uiMask.setBackgroundResource(AppResources.Drawable2.id_negative_pictures);
        } else {
            uiMask.setBackgroundResource(AppResources.Drawable2.vertical_screen_face);
            uiFlash_lamp.setVisibility(View.GONE);
        }


        // mkdirs also creates any missing parent folders.
        mRecVedioPath = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/hfdatabase/video/temp/");
        if (!mRecVedioPath.exists()) {
            mRecVedioPath.mkdirs();
        }


        holder = mSurfaceview.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

                // Incrementing under the monitor makes any open thread still running for this
                // surface release its camera rather than store it; the preview is stopped before
                // release only if it was started.
                synchronized (CameraFirstVirActivity.this) {
                    surfaceGeneration++;
                    if (null != camera) {
                        if (isPreview) {//释放时，正在预览，需要停止
                            camera.stopPreview();
                            isPreview = false;
                        }
                        camera.release();
                        camera = null;
                    }
                }
                // Nulling these makes surfaceCreated look the view up again, and onResume skips
                // its visibility change until then.
                mSurfaceview = null;
                mSurfaceHolder = null;
            }

            @SuppressLint("NewApi")
            @Override
            public void surfaceCreated(final SurfaceHolder surfaceHolder) {
                if (mSurfaceview == null) {
                    mSurfaceview = (SurfaceView)findViewById(AppResources.Id.arc_hf_video_view);
                }
                // The generation is taken on the calling thread before the new thread starts;
                // opening and configuring then run off the UI thread.
                final int generation = ++surfaceGeneration;
                new Thread() {
                    @Override
                    public void run() {
                        Camera opened;
                        try {
                            if (cameraType == frontCamera) {
                                opened = Camera.open(1);// 序号 1 为前置摄像头
                            } else {
                                opened = Camera.open();// 打开摄像头
                            }
                        } catch (Exception e) {
                            // Any open failure ends the screen with result code 4 and an empty
                            // intent.
                            camera = null;
                            mSurfaceview = null;
                            mSurfaceHolder = null;
                            setResult(4, new Intent());
                            finish();
                            return;
                        }
                        synchronized (CameraFirstVirActivity.this) {
                            // A mismatch means the surface was destroyed or recreated meanwhile,
                            // so the camera just opened belongs to no live surface and is
                            // released.
                            if (generation != surfaceGeneration) {
                                if (opened != null) {
                                    opened.release();
                                }
                                return;
                            }
                            camera = opened;
                        }

                        // A failure anywhere in setup is only printed: the camera stays assigned,
                        // isPreview stays false and the shutter stays inactive.
                        try {
                            // 获取Camera实例对象parameters
                            Camera.Parameters parameters = camera.getParameters();
                            DisplayMetrics dm = new DisplayMetrics();
                            CameraFirstVirActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);

                            Log.e("camdev", "mSurfaceview.width=" + mSurfaceview.getWidth() + "" +
                                    "         mSurfaceview.height=" + mSurfaceview.getHeight() + "            ratio=" + Double.valueOf(mSurfaceview.getHeight()).doubleValue() / Double.valueOf(mSurfaceview.getWidth()).doubleValue());
                            // On MI 4 models, for types 4 and 5, preview and picture sizes are
                            // fixed instead of picked from the supported lists.
                            if (Build.MODEL.contains("MI 4") && (imageType == 4 || imageType == 5)) {
                                //小米4预览画面锁定尺寸
                                parameters.setPreviewSize(1440, 1080);
                                parameters.setPictureSize(1280, 768);
                            } else {
                                List<Size> previewSizes = parameters.getSupportedPreviewSizes();
                                for (int i = 0; i < previewSizes.size(); i++) {
                                    Log.e("camdev", "SupportedPreviewSizes : " + previewSizes.get(i).width + "x" + previewSizes.get(i).height +
                                            "ratio=" + Double.valueOf(previewSizes.get(i).width).doubleValue() / Double.valueOf(previewSizes.get(i).height).doubleValue());
                                }
                                // Surface height is passed before width, so a portrait surface
                                // gives a ratio above 1 that can match the camera's
                                // width-over-height sizes.
                                Size previewSize = getOptimalPreviewSize(previewSizes, mSurfaceview.getHeight(), mSurfaceview.getWidth());
                                Log.e("camdev", "previewSize.width =" + previewSize.width + "          previewSize.height=" + previewSize.height);
                                parameters.setPreviewSize(previewSize.width, previewSize.height);

                                List<Size> pictureSizes = parameters.getSupportedPictureSizes();
                                for (int i = 0; i < pictureSizes.size(); i++) {
                                    Log.e("camdev", "SupportedPictureSizes : " + pictureSizes.get(i).width + "x" + pictureSizes.get(i).height +
                                            "ratio=" + Double.valueOf(pictureSizes.get(i).width).doubleValue() / Double.valueOf(pictureSizes.get(i).height).doubleValue());
                                }
                                // The picture size is chosen by the same rule against the surface,
                                // so the saved photo keeps roughly the preview's shape.
                                Size pictureSize = getOptimalPreviewSize(pictureSizes, mSurfaceview.getHeight(), mSurfaceview.getWidth());
                                parameters.setPictureSize(pictureSize.width, pictureSize.height);
                            }


                            parameters.setPictureFormat(ImageFormat.JPEG);
                            parameters.setJpegQuality(80);
                            // Continuous-picture focus is set only when the front camera is not in
                            // use.
                            if (cameraType != frontCamera) {
                                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                            }
                            camera.setParameters(parameters); // 设置Camera参数

                            // 相机方向
                            displayOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 90
                                    : 0;
                            // 90 in portrait and 0 otherwise; this turns only the on-screen
                            // preview, not the JPEG data, which is why the captured bitmap is
                            // rotated later for most types.
                            camera.setDisplayOrientation(displayOrientation);
                            camera.setPreviewDisplay(surfaceHolder); // 设置预览
                            camera.startPreview(); // 开始预览
                            if (cameraType != frontCamera) {
                                camera.cancelAutoFocus();// 取消自动对焦
                            }
                            // Set only when every setup call succeeded; the shutter and the
                            // destroy callback both depend on it.
                            isPreview = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Stored whether setup succeeded or not.
                        mSurfaceHolder = surfaceHolder;
                    }
                }.start();

            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder,
                                       int format, int width, int height) {
                mSurfaceHolder = surfaceHolder;
            }
        });
        // This type is ignored on newer platform levels, where the surface sets it itself.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        Button getPicture = (Button)findViewById(AppResources.Id.arc_hf_img_start);
        getPicture.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // isClicked stops a double tap from starting a second takePicture before the first
                // callback finishes the activity.
                if (isClicked) {
                    return;
                }
                if (null != camera && isPreview) {
                    isClicked = true;
                    takePicture();
                }
            }
        });

        // Kept invisible until onResume makes it visible, which holds back surface creation, and
        // with it the camera open in surfaceCreated, until the activity is resumed.
        mSurfaceview.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSurfaceview != null
                && mSurfaceview.getVisibility() != View.VISIBLE) {
            mSurfaceview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void initTheme() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * Cancelling the old toast before setText hides it, so the reused toast is shown again with
     * the new text.
     */
    public void showMsg(String msg) {
        if (toast == null) {
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            toast.cancel();
            toast.setText(msg);

        }
        toast.show();
    }

    // 改名
    protected void videoRename() {
        // Target is hfdatabase/video/ plus parentId, then a timestamp to the second and .3gp; if
        // the rename fails the file stays where it was.
        String videoPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/hfdatabase/video/"
                + String.valueOf(parentId) + "/";
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String current = df.format(new Date()) + ".3gp";

        File paths = new File(videoPath);
        if (!paths.exists()) {
            paths.mkdirs();
        }
        String newName = videoPath + current;
        File filenewName = new File(newName);
        if (mRecAudioFile.exists()) {
            mRecAudioFile.renameTo(filenewName);
        }
    }

    /**
     * Pads only one-character results: 5 gives "05", 12 stays "12", and -3 stays "-3" because it
     * already has two characters.
     */
    public String format(int value) {
        String str = value + "";
        if (str.length() == 1) {
            str = "0" + str;
        }
        return str;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the cancel text is registered with this listener; the surface callback releases the
        // camera as the view goes away.
        if (viewId == AppResources.Id.uiCancel) {
            finish();
        }
    }

    private int parentId;

    /**
     * 屏幕方向改变监听
     */
    private OrientationEventListener mOrientationListener = null;

    /**
     * Maps each sensor angle to portrait or landscape, reacts only when that class changes, and
     * records it in lastOrientation for capture.
     */
    private final void startOrientationChangeListener() {
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                Log.e("camdev", "rotation=" + rotation);
                // 0 to 45, 315 and up, and 135 to 225 count as portrait, so 180 is portrait while
                // 90 or 270 is landscape; the unknown value -1 reported when the device lies flat
                // also falls to landscape.
                if (((rotation >= 0) && (rotation <= 45)) || (rotation >= 315) || ((rotation >= 135) && (rotation <= 225))) {
                    //竖屏
                    Log.e("camdev", "竖屏");
                    rotation = ORIENTATION_PROI;
                } else {
                    //横屏
                    Log.e("camdev", "横屏");
                    rotation = ORIENTATION_LAND;
                }
                if (rotation != lastOrientation) {//屏幕方向发生了改变 回调翻转
                    Log.e("camdev", "屏幕方向发生了改变");
                    if (rotation == ORIENTATION_PROI) {
                        // Types 4 and 5 keep their fixed overlay; only the face overlay follows
                        // the device between its portrait and landscape versions.
                        if (imageType != 4 && imageType != 5) {
                            uiMask.setBackgroundResource(AppResources.Drawable2.vertical_screen_face);
                        }
                        uiCancel.startAnimation(mRotateNi);//逆时针旋转
                    } else {
                        if (imageType != 4 && imageType != 5) {
                            uiMask.setBackgroundResource(AppResources.Drawable2.cross_screen_face);
                        }
                        uiCancel.startAnimation(mRotateShun);//顺时针旋转
                    }
                }
                lastOrientation = rotation;
            }
        };
        // Enabled here and disabled in onDestroy, or earlier in takePicture for types 4 and 5.
        mOrientationListener.enable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null check needed because takePicture may already have disabled and cleared the
        // listener.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
    }


    /**
     * 获取最优预览尺寸；
     */
    private Size getOptimalPreviewSize(List<Size> sizes, int mySurfaceViewHeight, int mySurfaceViewWidth) {
        final double ASPECT_TOLERANCE = 0.1;
        // Surface height over width is compared with each size's width over height, and
        // targetHeight is the surface width, which lines up landscape camera sizes with a portrait
        // surface.
        double targetRatio = (mySurfaceViewHeight / (double) mySurfaceViewWidth);

        // A null list gives null, and an empty list also ends with null because neither loop
        // assigns.
        if (sizes == null) return null;

        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = mySurfaceViewWidth;
        // For a 1080x1920 surface the target ratio is 1.778 and targetHeight 1080: 1920x1080
        // (ratio 1.778, difference 0) beats 1280x720 (difference 360), while 1440x1080 (ratio
        // 1.333) is outside the 0.1 tolerance. Ties keep the earlier size because the comparison
        // is strict.
        for (Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (!(Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        // If no size is within tolerance, the height closest to the target wins regardless of
        // shape.
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    // 拍照片
    private void takePicture() {
        //取消监听
        if (imageType == 4 ||
                imageType == 5) {
            // Stopping the listener for types 4 and 5 freezes lastOrientation, which is forwarded
            // to the upload screen, at its value when the shutter was tapped.
            if (mOrientationListener != null) {
                mOrientationListener.disable();
                mOrientationListener = null;
            }
        }
        // Only the JPEG callback is given; there is no shutter or raw callback.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] bytes, Camera camera) {

                Log.e("camdev", "onPictureTaken");
                // This uses the callback's camera parameter, which shadows the field of the same
                // name.
                camera.stopPreview();
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                int angle = 0;
                boolean rotateFlag = true;
                // Other types rotate by 270 when last seen in portrait and by 360 in landscape;
                // types 4 and 5 pass angle 0 with rotateFlag false.
                if (!(imageType == 4
                        || imageType == 5)) {
                    if (lastOrientation == ORIENTATION_PROI) {
                        angle = 270;
                    } else {
                        angle = 360;
                    }
                } else {
                    rotateFlag = false;
                }
                Bitmap newBitmap = ImageUtil.rotateBitmap(bitmap, angle, rotateFlag);

                // Saved under pakh/camera/ with a timestamp name to the second at JPEG quality 80;
                // a write failure is only printed, and the path is still forwarded.
                String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pakh/camera/";
                File saveDir = new File(savePath);
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                String fileName = simpleDateFormat.format(new Date()) + ".jpg";
                File imageFile = new File(saveDir, fileName);
                try {
                    FileOutputStream fout = new FileOutputStream(imageFile);
                    newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
                    fout.flush();
                    fout.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Each bitmap is checked with isRecycled first, so recycle is not called on one
                // that is already recycled.
                if (!newBitmap.isRecycled()) {
                    newBitmap.recycle();
                }
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                Log.e("camdev", "----------保存拍照图片 filePath：" + imageFile.getAbsolutePath());

                //拍照后跳转到上传界面
                Intent intent = new Intent(CameraFirstVirActivity.this, ImageUploadCameraActivity.class);
                intent.putExtra("imageType", imageType);
                intent.putExtra("lastOrientation", lastOrientation);
                intent.putExtra("filePath", imageFile.getAbsolutePath());
                intent.putExtra("CAMERA_TYPE", intType);
                intent.putExtra("PHOTO_TYPE", type);
                intent.putExtra("uuid", uuid);
                intent.putExtra("user_id", user_id);
                intent.putExtra("rodam", rodam);
                intent.putExtra("md5", signMsg);
                intent.putExtra("img_type", img_type);
                intent.putExtra("url", url);
                intent.putExtra("jsessionid", jsessionid);
                intent.putExtra("clientinfo", clientinfo);
                CameraFirstVirActivity.this.startActivity(intent);
                CameraFirstVirActivity.this.finish();
            }
        });
    }
}
