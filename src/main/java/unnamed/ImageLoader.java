/*
 * One map, inFlight, links each cache key to the containers waiting on it: the first get for a key
 * creates the list and queues an ImageRequest, and later gets only join that list. When the
 * request answers, finish removes the list and every waiting container gets the bitmap or the
 * error, so a key has at most one download at a time. inFlight is a plain HashMap with no locking,
 * which is why get enforces the main thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads images for ImageDownloader2 through a NetRequestQueue: from the memory cache at once,
 * else from the file cache, else by one ImageRequest per url that all callers waiting for that
 * url share. Callers and answers run on the main thread.
 */
public class ImageLoader {

	/** The two cache levels: memory (getBitmap/putBitmap) and files. */
	public interface ImageCache {
		/**
		 * All four cache methods are called with the key built by keyOf, not with the raw url.
		 */
		Bitmap getBitmap(String url);

		void putBitmap(String url, Bitmap bitmap);

		boolean isBitmapFileCached(String url);

		Bitmap getBitmapFromFileCache(String url);
	}

	/**
	 * Gets the image: once at once (isImmediate true, bitmap null while loading), then once more
	 * when the download ends, or onErrorResponse when it fails.
	 */
	public interface ImageListener extends Response2.ErrorListener {
		void onResponse(ImageContainer response, boolean isImmediate);
	}

	/**
	 * An inner class, so each container belongs to its loader; bitmap stays mutable because a
	 * shared download fills it in later.
	 */
	public class ImageContainer {
		private Bitmap bitmap;
		private final String requestUrl;
		private final ImageListener listener;

		ImageContainer(Bitmap bitmap, String requestUrl, ImageListener listener) {
			this.bitmap = bitmap;
			this.requestUrl = requestUrl;
			this.listener = listener;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public String getRequestUrl() {
			return requestUrl;
		}
	}

	private final NetRequestQueue queue;
	private final ImageCache cache;
	private final Map<String, List<ImageContainer>> inFlight = new HashMap<String, List<ImageContainer>>();

	public ImageLoader(NetRequestQueue queue, ImageCache cache) {
		this.queue = queue;
		this.cache = cache;
	}

	private static String keyOf(String url, int maxWidth, int maxHeight) {
		// Size-limited loads get their own key, e.g. width 100, height 0 and url u give
		// "#W100#H0u", so a down-sampled bitmap never answers a full-size request; with both sizes
		// 0 the url itself is the key.
		return maxWidth == 0 && maxHeight == 0 ? url : "#W" + maxWidth + "#H" + maxHeight + url;
	}

	public ImageContainer get(String url, ImageListener listener, int maxWidth, int maxHeight) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("ImageLoader must be called from the main thread");
		}
		// An empty url fails at once through the listener and starts no request, and the returned
		// container has a null bitmap.
		if (TextUtils.isEmpty(url)) {
			listener.onErrorResponse(new ApiException());
			return new ImageContainer(null, url, listener);
		}
		final String key = keyOf(url, maxWidth, maxHeight);
		Bitmap cached = cache.getBitmap(key);
		// A file-cache hit is promoted into memory so the next get for this key skips the file
		// read.
		if (cached == null && cache.isBitmapFileCached(key)) {
			cached = cache.getBitmapFromFileCache(key);
			if (cached != null) {
				cache.putBitmap(key, cached);
			}
		}
		if (cached != null) {
			ImageContainer container = new ImageContainer(cached, url, listener);
			listener.onResponse(container, true);
			return container;
		}
		ImageContainer container = new ImageContainer(null, url, listener);
		// The immediate call with a null bitmap lets the caller show a placeholder before the
		// download ends.
		listener.onResponse(container, true);

		List<ImageContainer> waiting = inFlight.get(key);
		// A download for this key is already running, so this caller only waits on it.
		if (waiting != null) {
			waiting.add(container);
			return container;
		}
		waiting = new ArrayList<ImageContainer>();
		waiting.add(container);
		inFlight.put(key, waiting);
		// The request downloads url, but the result is stored under key so the size limit is part
		// of the cache entry; RGB_565 takes two bytes per pixel, half of ARGB_8888, and has no
		// alpha.
		queue.add(new ImageRequest(url, new Response2.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				// The bitmap is cached before any listener is notified, so a listener that calls
				// get again finds it in memory.
				cache.putBitmap(key, response);
				for (ImageContainer c : finish(key)) {
					c.bitmap = response;
					c.listener.onResponse(c, false);
				}
			}
		}, maxWidth, maxHeight, Bitmap.Config.RGB_565, new Response2.ErrorListener() {
			@Override
			public void onErrorResponse(ApiException error) {
				// Errors are not cached, and finish frees the key, so the next get for it starts a
				// new request.
				for (ImageContainer c : finish(key)) {
					c.listener.onErrorResponse(error);
				}
			}
		}));
		return container;
	}

	private List<ImageContainer> finish(String key) {
		// Removing the list is what frees the key; an empty list is returned if it was already
		// gone, so the callers' loops never see null.
		List<ImageContainer> waiting = inFlight.remove(key);
		return waiting == null ? new ArrayList<ImageContainer>() : waiting;
	}
}
