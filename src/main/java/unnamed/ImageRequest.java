/*
 * parseNetworkResponse turns the response body into a success or failure Response2;
 * deliverResponse hands a decoded bitmap to the listener, while failures go to the error listener
 * passed to the superclass.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads an image: the answer is decoded into a Bitmap, down-sampled when a maximum width or
 * height (above 0) is given.
 */
public class ImageRequest extends NetRequestTarget<Bitmap> {

    private final Response2.Listener<Bitmap> listener;
    private final int maxWidth;
    private final int maxHeight;
    private final Bitmap.Config config;

    public ImageRequest(String url, Response2.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                        Bitmap.Config config, Response2.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.config = config;
    }

    @Override
    protected Response2<Bitmap> parseNetworkResponse(HttpResponse2 response) {
        byte[] data = response.body;
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (config != null) {
            options.inPreferredConfig = config;
        }
        // Decodes only the bounds first, which allocates no pixels, to choose a power-of-two
        // inSampleSize.
        if (maxWidth > 0 || maxHeight > 0) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            int sample = 1;
            // Doubles the sample while halving once more would still meet the limit: a
            // 1000-pixel-wide image with maxWidth 300 gives 1000/2=500>=300, so 2, then 1000/4=250
            // stops, decoding about 500 wide. The image is never shrunk below the limit, and
            // either dimension alone can raise the sample.
            while ((maxWidth > 0 && bounds.outWidth / (sample * 2) >= maxWidth)
                    || (maxHeight > 0 && bounds.outHeight / (sample * 2) >= maxHeight)) {
                sample *= 2;
            }
            options.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            // Bytes that cannot be decoded become a failure carrying the response, so the error
            // listener fires instead of null being delivered.
            return Response2.failure(new ServiceException(response));
        }
        return Response2.success(bitmap, null);
    }

    @Override
    protected void deliverResponse(Bitmap response) {
        // With a null listener the bitmap is simply dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
