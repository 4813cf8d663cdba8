/*
 * Puts pictures from a url into ImageViews through ImageDownloader instances created here. Plain
 * loads share one downloader that has no placeholder. Loads that name a placeholder drawable id
 * get a downloader built for that drawable, and it is kept for later calls with the same id.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.widget.ImageView;

import com.quanorio.stock.trade.utils.ImageDownloader;

/**
 * Loads pictures (head images, news pictures) from a url into ImageViews, through the app's
 * ImageDownloader: the given placeholder shows until the picture arrives and stays when it can't
 * be had.
 */
public class TradeHelper {

    private final Context context;
    private final ImageDownloader downloader;
    /**
     * One downloader per placeholder drawable id, created on first use and kept for the helper's
     * lifetime, so the drawable is read from resources once per id.
     */
    private final SparseArray<ImageDownloader> withPlaceholder = new SparseArray<ImageDownloader>();

    public TradeHelper(Context context) {
        this.context = context;
        // The shared downloader for calls without a placeholder; its null drawable means no
        // placeholder is given.
        this.downloader = new ImageDownloader(context, null);
    }

    public void loadImage(String url, ImageView imageView) {
        downloader.download(url, imageView);
    }

    public void displayImage(String url, ImageView imageView) {
        // Does the same as the two-argument loadImage.
        downloader.download(url, imageView);
    }

    /** As loadImage, showing placeholder (a drawable id) until the picture is there. */
    public void loadImage(String url, ImageView imageView, int placeholder, int error) {
        // For example, two calls with placeholder id 7 both reach the downloader that the first
        // call stored under 7.
        ImageDownloader d = withPlaceholder.get(placeholder);
        if (d == null) {
            // Reads the drawable once, here, and hands it to the new downloader.
            d = new ImageDownloader(context, context.getResources().getDrawable(placeholder));
            withPlaceholder.put(placeholder, d);
        }
        d.download(url, imageView);
    }
}
