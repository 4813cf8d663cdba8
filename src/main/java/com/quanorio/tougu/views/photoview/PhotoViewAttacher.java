/*
 * Turns raw touches on an ImageView into zoom and tap events. onTouch feeds every event first to a
 * ScaleGestureDetector, whose onScale calls zoom, and then to a GestureDetector, whose confirmed
 * single tap calls onTap. zoom keeps the running factor in scale and applies only the relative
 * change to the view's image matrix, about the fingers' focus point. getDisplayRect maps the
 * drawable's bounds through that matrix, so onTap can tell a tap on the picture from a tap beside
 * it. cleanup drops the view and listeners, after which onTouch ignores events.
 */
package com.quanorio.tougu.views.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView's picture zoom with two fingers (from its shown size up to three times) and
 * reports single taps: on the picture to the photo tap listener, with the point as fractions of
 * the picture, else to the view tap listener, with the point in the view.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private static final float MAX_SCALE = 3f;

    private ImageView imageView;
    private final GestureDetector tapDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;
    /**
     * Zoom applied so far by zoom, kept within 1..MAX_SCALE and relative to the matrix the view
     * had before the first pinch.
     */
    private float scale = 1f;

    public PhotoViewAttacher(ImageView view) {
        imageView = view;
        tapDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(view.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        // Because onTouch returns true, the view's own touch handling no longer sees these events.
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // After cleanup the view is null; returning false leaves the event to the view's usual
        // handling.
        if (imageView == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        // Consuming every event, even a plain down, is what lets both detectors receive the rest
        // of the gesture.
        return true;
    }

    void onTap(float x, float y) {
        RectF shown = getDisplayRect();
        // Example: a picture shown at left 100, top 50, 400 wide and 200 high, tapped at (300,
        // 150), reports (0.5, 0.5). A tap outside it, or any tap without a picture or without a
        // photo listener, goes to the view listener instead.
        if (photoTapListener != null && shown != null && shown.contains(x, y)) {
            photoTapListener.onPhotoTap(imageView, (x - shown.left) / shown.width(),
                    (y - shown.top) / shown.height());
        } else if (viewTapListener != null) {
            viewTapListener.onViewTap(imageView, x, y);
        }
    }

    private void zoom(float factor, float focusX, float focusY) {
        // Example: at scale 2.5 a factor of 1.5 would give 3.75, which is clamped to 3; the matrix
        // is then scaled by 3 / 2.5 = 1.2, so successive steps multiply to the clamped total.
        float next = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        // At either limit the clamp gives back the same value, so the matrix is left untouched.
        if (next == scale) {
            return;
        }
        Matrix matrix = new Matrix(imageView.getImageMatrix());
        // The matrix set below only takes effect while the scale type is MATRIX.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        matrix.postScale(next / scale, next / scale, focusX, focusY);
        imageView.setImageMatrix(matrix);
        scale = next;
    }

    /** Where the picture is shown in the view, or null without a picture. */
    public RectF getDisplayRect() {
        Drawable d = imageView == null ? null : imageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Starts from the drawable's intrinsic size; padding is added after mapping because the
        // image matrix positions the picture inside the padded area.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        imageView.getImageMatrix().mapRect(rect);
        rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        return rect;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    /** Lets the view go: no more touches, taps or zoom. */
    public void cleanup() {
        if (imageView != null) {
            imageView.setOnTouchListener(null);
        }
        imageView = null;
        photoTapListener = null;
        viewTapListener = null;
    }
}
