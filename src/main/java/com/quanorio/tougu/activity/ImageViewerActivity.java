/*
 * Shows one image full screen, taken from the intent's path extra. A path starting with "http" is
 * fetched through a request queue, and any other path is decoded from local storage on the main
 * thread. Network results go from the request listener to a main-thread Handler as message 0. The
 * Handler displays the bitmap, keeps it for saving and attaches a zoom helper that closes the
 * screen on tap. The save button runs an animation and then posts a Runnable that writes the kept
 * bitmap as PNG into a folder on external storage. onDestroy cancels every queued request and
 * stops the queue.
 */
package com.quanorio.tougu.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.ViewAnimateUtil;
import com.quanorio.tougu.views.photoview.PhotoView;
import com.quanorio.tougu.views.photoview.PhotoViewAttacher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import unnamed.ImageDownloader2;
import unnamed.BitmapRequest;
import unnamed.RequestQueueFactory;
import unnamed.NetRequestTarget;
import unnamed.NetRequestQueue;

/**
 * @ClassName: ImageViewerActivity
 * @Description: 全屏展示查看图片的activity
 */
public class ImageViewerActivity extends BaseActivity {
    private static final String TAG = ImageViewerActivity.class.getName();
    public static final String BUNDLE_PARAM_FILEPATH = "BUNDLE_PARAM_FILEPATH";
    /**
     * Save folder under external storage root; the save code creates it if it is missing.
     */
    private final String PHOTOPATH = Environment.getExternalStorageDirectory() + "/jrj/tougu/";
    private PhotoViewAttacher mAttacher;
    private PhotoView mImageView;
    private NetRequestQueue mQueue;
    private String mFilePath;
    private ImageDownloader2 imageLoader;
    /**
     * Set only by the Handler, so it stays null for local files and the save Runnable then shows
     * the failure toast; holds the last downloaded bitmap.
     */
    private Bitmap mPhotoBmp;
    private TextView mSave;
    /**
     * Receives the downloaded bitmap from onSuccess as message 0 and does the view work on the
     * main thread; each message builds a new PhotoViewAttacher, and a tap on the view closes the
     * activity.
     */
    private Handler imageUpdate = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Bitmap bmp = (Bitmap) msg.obj;
                mImageView.setImageBitmap(bmp);
                mPhotoBmp = bmp;
                mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mAttacher = new PhotoViewAttacher(mImageView);

                mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        finish();
                    }
                });

            }
        }
    };

    @Override
    public void onCreate(Bundle save) {
        super.onCreate(save);
        setContentView(R.layout.activity_main_photoview);
        mSave = (TextView) findViewById(R.id.save);
        mSave.setOnClickListener(this);
        mFilePath = getIntent().getStringExtra(BUNDLE_PARAM_FILEPATH);
        // Without a path there is nothing to show, so the activity closes and returns before any
        // view or queue is set up, skipping hideTitle too.
        if (mFilePath == null) {
            finish();
            return;
        } else {
            mImageView = (PhotoView) findViewById(R.id.iv_photo);
            mQueue = RequestQueueFactory.create(this);
            if (mFilePath.startsWith("http")) {
                downImage(mFilePath);

            } else {
                // Decoded synchronously; a null result (missing file, bad data or out of memory)
                // leaves the view empty.
                Bitmap b = getLocalImage(mFilePath);
                if (b != null) {
                    mImageView.setImageBitmap(b);

                }
            }
        }
        hideTitle();

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.save) {
            ViewAnimateUtil.animateView(view, this, new ViewAnimateUtil.AnimateOnEnd() {
                @Override
                public void OnEnd(View v) {
                    // Queues the save on the main thread, where the Handler was created along with
                    // the activity.
                    imageUpdate.post(saveRunnable);
                }
            });

        }
        // Passed on for every click, so the base class also sees each one, the save button
        // included.
        super.onClick(view);
    }

    Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPhotoBmp == null) {
                showToast("图片保存失败");
                return;
            }

            // The file name is the text after the last slash, e.g. "a/b/pic.jpg" gives "pic.jpg";
            // with no slash it falls back to uptime millis, e.g. 52310 gives "52310.bmp", though
            // the bytes written are PNG either way.
            int pos = mFilePath.lastIndexOf("/");
            String filename;
            if (pos == -1) {
                filename = SystemClock.uptimeMillis() + ".bmp";
            } else {
                filename = mFilePath.substring(pos + 1);
            }

            String path = PHOTOPATH + filename;

            File file = new File(path);
            // mkdirs creates the save folder if needed, and an existing file of the same name is
            // deleted so the image replaces it.
            file.getParentFile().mkdirs();
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream out;
            try {
                out = new FileOutputStream(file);
                // PNG is lossless, so the quality value 100 does not change the output; any I/O
                // exception lands in the catch and shows the failure toast.
                mPhotoBmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                showToast("图片保存成功 " + path);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("图片保存失败");
            }
        }
    };

    /**
     * Returns the decoded bitmap, or null when opening or decoding throws or memory runs out;
     * BitmapFactory also returns null for data it cannot decode.
     */
    private Bitmap getLocalImage(String path) {
        FileInputStream fin;
        Bitmap mBitmap = null;
        try {
            fin = new FileInputStream(path);
            mBitmap = BitmapFactory.decodeStream(fin);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        return mBitmap;
    }

    private void loadNetImage(String url, ImageView iv) {
        imageLoader.downLoadImage(url, iv, R.drawable.point_default_icon, R.drawable.point_default_icon);
    }

    private void downImage(String url) {
        // The listener drives the progress dialog from onStart to onEnd, and cancelling that
        // dialog closes the whole viewer. A non-null bitmap in onSuccess reveals the save button
        // and hands the bitmap to the Handler.
        BitmapRequest<?> request = new BitmapRequest<>(1, url, null,
                new RequestHandlerListener<Bitmap>(getContext()) {

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        showDialog(request);
                        // The cancel listener can only be attached once a dialog exists, hence the
                        // null check.
                        if (mProgressDialog != null) {
                            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    ImageViewerActivity.this.finish();
                                }
                            });
                        }

                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        hideDialog(request);
                    }

                    @Override
                    public void onSuccess(String url, Bitmap bmp) {
                        if (bmp != null) {
                            Message msg;

                            mSave.setVisibility(View.VISIBLE);
                            msg = imageUpdate.obtainMessage(0, bmp);
                            imageUpdate.sendMessage(msg);
                        }

                    }

                    @Override
                    public void onFailure(String url, int errorNo, String strMsg, Object data) {

                    }
                });

        send(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mAttacher != null)
            mAttacher.cleanup();

        if (mQueue != null) {
            // The filter accepts every request, so all pending downloads are cancelled before the
            // queue stops and the reference is dropped.
            mQueue.cancel(new NetRequestQueue.RequestFilter() {
                @Override
                public boolean apply(NetRequestTarget<?> request) {
                    return true;
                }
            });
            mQueue.stop();
            mQueue = null;
        }
    }
}
