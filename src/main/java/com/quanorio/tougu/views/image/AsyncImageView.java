package com.quanorio.tougu.views.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.ApiException;
import unnamed.ImageDownloader2;
import unnamed.ImageLoader;
import unnamed.NetRequestQueue;
import unnamed.RequestQueueFactory;

/**
 * An image view that loads its picture from a url in the background; a new url first clears the
 * picture shown, and imageLoaded receives each picture that arrives, and shows it only while it is
 * still the url last asked for (a recycled row may ask for another meanwhile).
 */
public class AsyncImageView extends ImageView {

    private static NetRequestQueue queue;
    private static ImageLoader loader;

    /** The url last given to setImageUrl. */
    protected String mCurUrl;

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        mCurUrl = url;
        setImageDrawable(null);
        if (url == null || url.length() == 0) {
            return;
        }
        final String asked = url;
        loader(getContext()).get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    imageLoaded(response.getBitmap(), asked);
                }
            }

            @Override
            public void onErrorResponse(ApiException error) {
            }
        }, 0, 0);
    }

    /** A loaded picture: shown when it belongs to the current url. */
    public void imageLoaded(Bitmap bitmap, String url) {
        if (bitmap != null && url != null && url.equals(mCurUrl)) {
            setImageBitmap(bitmap);
        }
    }

    private static synchronized ImageLoader loader(Context context) {
        if (loader == null) {
            queue = RequestQueueFactory.newRequestQueue(context.getApplicationContext());
            loader = new ImageLoader(queue, new ImageDownloader2(context.getApplicationContext()).new BitmapCacheImpl());
        }
        return loader;
    }
}
