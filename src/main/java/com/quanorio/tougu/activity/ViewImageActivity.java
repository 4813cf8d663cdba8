/*
 * Shows one image on a transparent-themed screen that closes when the root view is tapped, and
 * lets the user pan it with one finger and pinch-zoom it with two. The image address arrives as
 * the "imageurl" intent extra in onCreate and is handed to the image downloader on each onResume.
 * onTouch keeps a working matrix, a snapshot taken when a gesture starts, and a mode flag, and
 * each move rebuilds the working matrix from that snapshot before applying it to the view.
 */
package com.quanorio.tougu.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quanorio.stock.level2.R;

import unnamed.ImageDownloader2;

/**
 * 查看图片 界面.
 */
public class ViewImageActivity extends Activity implements View.OnTouchListener
{
    ImageView mImage;
    Matrix mMatrix = new Matrix();
    /**
     * Matrix as it was when the current drag or pinch began; every move starts again from it, so
     * offsets and scales do not build up across events.
     */
    Matrix mSavedMatrix = new Matrix();
    String mUrl;

    /**
     * Touch point where the one-finger drag began; drag offsets are measured from it.
     */
    PointF mStartPt = new PointF();
    PointF mMidPt = new PointF();
    /**
     * Finger spacing when the pinch began; the zoom factor is the current spacing divided by this.
     */
    float mOldDist;

    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Current gesture state, one of NONE, DRAG or ZOOM, switched by onTouch.
     */
    int MODE = NONE;

    View mRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the inflated layout uses it.
        setTheme(R.style.Transparent);
        setContentView(R.layout.activity_viewimage);
        mImage = (ImageView) findViewById(R.id.viewheadimage);
        mImage.setOnTouchListener(this);
        mRoot = findViewById(R.id.viewroot);
        // Tapping the root outside the image closes the screen; touches on the image are consumed
        // by onTouch instead.
        mRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mUrl = getIntent().getStringExtra("imageurl");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without an "imageurl" extra nothing is loaded.
        if (mUrl != null) {
            ImageDownloader2 downloader = new ImageDownloader2(this);
            ViewGroup.LayoutParams lp = mImage.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            // The same drawable is passed for both fallback slots.
            downloader.downLoadImage(mUrl,
                    mImage,
                    R.drawable.neicandefault,
                    R.drawable.neicandefault);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        float scale;
        // Masking strips the pointer index bits, so a second finger's down and up events match
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // Starting from the view's current image matrix keeps any earlier pan or zoom instead
            // of snapping back.
            mMatrix.set(view.getImageMatrix());
            mSavedMatrix.set(mMatrix);
            mStartPt.set(event.getX(), event.getY());
            MODE = DRAG;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            mOldDist = spacing(event);
            // Spacing of 10 pixels or less leaves the mode unchanged, which also keeps mOldDist
            // well away from zero before it is used as a divisor.
            if (mOldDist > 10f) // 每两个手指间距大于10
            {
                mSavedMatrix.set(mMatrix);
                midPoint(mMidPt, event);
                MODE = ZOOM;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            // Lifting any finger ends the gesture, and later moves change nothing until a new
            // ACTION_DOWN.
            MODE = NONE;
            break;
        case MotionEvent.ACTION_MOVE:
            if (MODE == DRAG) {
                mMatrix.set(mSavedMatrix);
                // The offset is total finger travel since ACTION_DOWN applied to the saved matrix;
                // start (100,200) and now (130,180) shift the image by (30,-20).
                mMatrix.postTranslate(event.getX() - mStartPt.x, event.getY()
                        - mStartPt.y);
            }
            else if (MODE == ZOOM) {
                float newDist = spacing(event);
                if (newDist > 10f) {
                    mMatrix.set(mSavedMatrix);
                    // Fingers 100 px apart at the start and 150 px apart now give a scale of 1.5
                    // about the midpoint fixed at pinch start.
                    scale = newDist / mOldDist;
                    mMatrix.postScale(scale, scale, mMidPt.x, mMidPt.y);
                }
            }
            break;
        }
        // On ACTION_DOWN and on lifts the matrix is unchanged, so only moves visibly alter the
        // image.
        view.setImageMatrix(mMatrix);

        // Returning true consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Euclidean distance between the first two pointers; it is only reached while a second pointer
     * is down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Writes the average of the first two pointers into point; (100,100) and (200,300) give
     * (150,200).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
}
