/*
 * Hands all zoom and tap handling to a single PhotoViewAttacher. It is built only in the
 * three-argument constructor, which the other two reach through this(...), so every view gets
 * exactly one; the listener setters just pass through to it.
 */
package com.quanorio.tougu.views.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose picture zooms with two fingers and which reports taps (PhotoViewAttacher). */
public class PhotoView extends ImageView {

    private final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attacher registers itself as this view's OnTouchListener, so setting another touch
        // listener on the view later replaces it.
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }
}
