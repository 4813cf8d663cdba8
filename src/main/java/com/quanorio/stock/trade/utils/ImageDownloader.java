/*
 * Binds remote pictures to ImageViews. download first checks a process-wide LRU memory cache; on a
 * miss it shows the default drawable, fetches on a three-thread pool and hands the result back to
 * the main thread. A per-instance map from each view to its latest url decides on delivery whether
 * the result still belongs to that view. The cache and the pool are static and shared by all
 * instances, while the pending map and the default drawable belong to each instance.
 */
package com.quanorio.stock.trade.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.quanorio.tougu.net.Request;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the broker logos and pictures of the trade screens into ImageViews: the default drawable
 * is shown until the picture arrives (and stays when it cannot be had); pictures are fetched on a
 * small pool and kept in memory. When an ImageView is given another url, the older answer is
 * dropped.
 */
public class ImageDownloader {
    private static final int TIMEOUT = 15000;
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    /**
     * Capacity is in bytes because sizeOf reports each bitmap's byte size. A 200x200 ARGB_8888
     * bitmap counts 800 * 200 = 160000 bytes, so about 26 such pictures fit in 4 MiB before the
     * least recently used one is evicted.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };

    /**
     * Posts results to the main looper, where ImageView may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Drawable defaultDrawable;
    /**
     * Weak keys let a discarded view drop out without an explicit removal; every access
     * synchronizes on the map itself.
     */
    private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

    public ImageDownloader(Context context, Drawable defaultDrawable) {
        this.defaultDrawable = defaultDrawable;
    }

    /**
     * Must run on the main thread, since it sets the view directly.
     */
    public void download(final String url, final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (url == null || url.trim().length() == 0) {
            synchronized (pending) {
                // Forgetting the view makes any fetch still running for it be dropped when it
                // arrives.
                pending.remove(imageView);
            }
            showDefault(imageView);
            return;
        }
        Bitmap cached = CACHE.get(url);
        synchronized (pending) {
            // Recorded even on a cache hit, so an older fetch for this view finds a different url
            // and is discarded.
            pending.put(imageView, url);
        }
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        showDefault(imageView);
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                if (bitmap != null) {
                    // Cached before delivery, so a later request for the same url hits memory even
                    // if this view has moved on to another url.
                    CACHE.put(url, bitmap);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (pending) {
                            // Drops the result when the view was given another url or cleared
                            // since, so a reused row never shows a stale picture.
                            if (!url.equals(pending.get(imageView))) {
                                return;
                            }
                            pending.remove(imageView);
                        }
                        // On failure the default drawable already shown stays in place.
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private void showDefault(ImageView imageView) {
        if (defaultDrawable != null) {
            imageView.setImageDrawable(defaultDrawable);
        }
    }

    /**
     * Returns null for a non-200 status, an undecodable body or any exception, and always
     * disconnects.
     */
    private static Bitmap fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Request.resolveHost(url)).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
