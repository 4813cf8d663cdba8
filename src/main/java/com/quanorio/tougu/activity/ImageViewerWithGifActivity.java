/*
 * Shows one image full screen through a Glide helper that accepts both GIFs and still images, and
 * keeps whatever was loaded so it can be saved. The path extra is read in onCreate. The load runs
 * in every onResume and is cleared from the view in onStop, so returning to the screen fetches the
 * image again. onResourceReady stores either the raw GIF bytes or the decoded bitmap. The save
 * button posts a Runnable that writes whichever one is held into a folder on external storage.
 * Taps on the background, the photo or the error panel all act as back.
 */
package com.quanorio.tougu.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.utils.GlideUtils;
import com.quanorio.tougu.utils.ToastUtil;
import com.quanorio.tougu.utils.ViewAnimateUtil;
import com.quanorio.tougu.views.ProgressDailogPanel;
import com.quanorio.tougu.views.photoview.PhotoView;
import com.quanorio.tougu.views.photoview.PhotoViewAttacher;

import java.io.File;
import java.io.FileOutputStream;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * @ClassName: ImageViewerWithGifActivity
 * @Description: 兼容gif的全屏展示查看图片的activity
 */
public class ImageViewerWithGifActivity extends Activity {
    private static final String TAG = ImageViewerActivity.class.getName();
    public static final String BUNDLE_PARAM_FILEPATH = "BUNDLE_PARAM_FILEPATH";
    private final String PHOTOPATH = Environment.getExternalStorageDirectory() + "/jrj/tougu/";
    private PhotoViewAttacher mAttacher;
    private PhotoView mImageView;
    private String mFilePath;
    /**
     * Encoded GIF bytes from the last GIF load, written to disk unchanged so the saved file keeps
     * its animation.
     */
    private byte[] gifData;
    /**
     * Decoded bitmap from the last still-image load; when both fields are set, saving uses this
     * one.
     */
    private Bitmap bitmap;
    /**
     * The activity itself, kept so anonymous listeners can pass it as a Context.
     */
    private Context context;
    private TextView mSave;
    private FrameLayout flBackGround;
    private ImageView defaultUnLoad;
    private Handler handler;
    /**
     * Null when the layout has no dialog stub, and every use checks for null.
     */
    private ProgressDailogPanel dialogPanel;
    private RelativeLayout netError;
    private RelativeLayout netRefresh;


    @Override
    public void onCreate(Bundle save) {
        super.onCreate(save);
        setContentView(R.layout.activity_main_gif_photoview);
        context = this;
        mSave = (TextView) findViewById(R.id.save);
        flBackGround = (FrameLayout) findViewById(R.id.fl_bg);
        defaultUnLoad = (ImageView) findViewById(R.id.iv_default_unload_imageview);
        mFilePath = getIntent().getStringExtra(BUNDLE_PARAM_FILEPATH);
        handler = new Handler();
        // Without a path the activity finishes, and the else branch is skipped so no listeners or
        // dialog are set up.
        if (mFilePath == null) {
            finish();
        } else {
            mImageView = (PhotoView) findViewById(R.id.iv_photo);
            flBackGround.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            // A tap on the photo or on the view area around it closes the viewer, just like a
            // background click.
            mImageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    onBackPressed();
                }
            });
            mImageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    onBackPressed();
                }
            });
            mSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The save runs after the button animation ends, posted to the Handler made in
                    // onCreate on the main thread.
                    ViewAnimateUtil.animateView(v, context, new ViewAnimateUtil.AnimateOnEnd() {
                        @Override
                        public void OnEnd(View v) {
                            if (handler != null) {
                                handler.post(saveRunnable);
                            }
                        }
                    });
                }
            });
            // findViewById returns null here if the layout has no such stub, in which case no
            // progress panel is made.
            ViewStub vsDialog = (ViewStub) findViewById(R.id.vs_dialog);
            if (vsDialog != null) {
                dialogPanel = new ProgressDailogPanel(vsDialog, this);
            }
        }

    }


    private void showNetError() {
        // The error panel is looked up once and cached; each call makes it visible and sets a
        // click listener that goes back.
        if (netError == null) {
            netError = (RelativeLayout) findViewById(R.id.rl_net_error);
        }
        netError.setVisibility(View.VISIBLE);
        netError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageViewerWithGifActivity.this.onBackPressed();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, because onStop clears the Glide request from the
        // view; the dialog and placeholder are shown again each time.
        downImage(mFilePath);
    }

    Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            // Nothing has loaded yet, or the loaded drawable was neither a GIF nor a bitmap, so
            // there is nothing to write.
            if (bitmap == null && gifData == null) {
                ToastUtil.showNormalToast("图片保存失败", context);
            } else {
                // The name is the text after the last slash, e.g. "x/y/anim.gif" gives "anim.gif",
                // or uptime millis plus ".bmp" when there is no slash; the folder is created and
                // any old file of that name deleted first.
                int pos = mFilePath.lastIndexOf("/");
                String filename;
                if (pos == -1) {
                    filename = SystemClock.uptimeMillis() + ".bmp";
                } else {
                    filename = mFilePath.substring(pos + 1);
                }

                String path = PHOTOPATH + filename;
                File file = new File(path);
                file.getParentFile().mkdirs();
                if (file.exists()) {
                    file.delete();
                }

                // The bitmap is chosen over GIF bytes and is re-encoded as lossless PNG whatever
                // the file's extension.
                if (bitmap != null) {
                    FileOutputStream out;
                    try {
                        out = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();
                        ToastUtil.showNormalToast("图片保存成功" + path, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showNormalToast("图片保存失败", context);
                    }

                } else if (gifData != null) {
                    // GIF bytes are copied as they are, keeping every frame.
                    FileOutputStream out;
                    try {
                        out = new FileOutputStream(file);
                        out.write(gifData);
                        out.flush();
                        out.close();
                        ToastUtil.showNormalToast("图片保存成功" + path, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showNormalToast("图片保存失败", context);
                    }
                }

            }
        }
    };



    private void downImage(String url) {
        if (dialogPanel != null){
            dialogPanel.show();
        }
        if (defaultUnLoad != null) {
            defaultUnLoad.setVisibility(View.VISIBLE);
        }

        // Both callbacks hide the progress panel and the placeholder. Returning false from each
        // leaves Glide to notify the target itself, so the view still receives the result or the
        // failure.
        GlideUtils.setImageGifOrBmp(url, null, 0, mImageView, new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                if (dialogPanel != null){
                    dialogPanel.dismiss();
                }
                if (defaultUnLoad != null) {
                    defaultUnLoad.setVisibility(View.GONE);
                }

                // On failure the error panel is shown over the image, and tapping it goes back.
                showNetError();
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable glideImageResource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // The current drawable is checked by type: a GifDrawable gives its encoded bytes
                // and a GlideBitmapDrawable gives its bitmap. Any other type leaves both saved
                // fields as they were.
                if (glideImageResource.getCurrent() instanceof GifDrawable) {
                    GifDrawable gifResource = (GifDrawable) glideImageResource.getCurrent();
                    gifData = gifResource.getData();
                } else if (glideImageResource.getCurrent() instanceof GlideBitmapDrawable) {
                    GlideBitmapDrawable bitmapResource = (GlideBitmapDrawable) glideImageResource.getCurrent();
                    bitmap = bitmapResource.getBitmap();
                }
                // The save button only appears once something has loaded.
                if (mSave != null) {
                    mSave.setVisibility(View.VISIBLE);
                }
                if (defaultUnLoad != null) {
                    defaultUnLoad.setVisibility(View.GONE);
                }
                if (dialogPanel != null){
                    dialogPanel.dismiss();
                }
                return false;
            }
        });
    }



    @Override
    public void onStop() {
        super.onStop();
        if (mImageView != null) {
            // Cancels any pending load and frees the resource held by the view; the next onResume
            // starts a new load.
            Glide.clear(mImageView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mAttacher != null)
            mAttacher.cleanup();
    }
}
