/*
 * Checks the picture loaders against a local HTTP server that answers any .png path with one fixed
 * PNG and everything else with 404, recording each requested path. ImageDownloader2 must show a
 * default picture while loading, the downloaded bitmap after, the error picture on failure, and a
 * second request for the same URL from its cache. AsyncImageView and DimensionImageView must drop
 * pictures that no longer belong to the row. Cases wait on the recorded paths and shown drawables
 * with ServedRows.until.
 */
package unnamed;

import static com.quanorio.tougu.module.ServedRows.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.views.DimensionImageView;
import com.quanorio.tougu.views.image.AsyncImageView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The lists' picture loader against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ImageDownloader2Test {
    /**
     * The body served for every .png path, decoded once from Base64.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEUlEQVR4nGP4z8AARGDiPwMAHfAD/aAzCYkAAAAASUVORK5CYII=");
    private HttpServer server;
    private String base;
    /**
     * Written by the server's handler thread and read by the test thread, hence the copy-on-write
     * list.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            paths.add(path);
            // Only the suffix decides; the content type must be set before sendResponseHeaders
            // sends the headers.
            if (path.endsWith(".png")) {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, PNG.length);
                ex.getResponseBody().write(PNG);
            } else {
                // Length -1 sends a 404 with no body, the failure path the error-picture cases
                // rely on.
                ex.sendResponseHeaders(404, -1);
            }
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Points Request.HOST_PROPERTY at this server too, so any request built from it stays
        // local.
        System.setProperty(com.quanorio.tougu.net.Request.HOST_PROPERTY, base);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** The resource the shown drawable came from; -1 for a downloaded bitmap. */
    private static int shownFromResource(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pictureIsShownAndThenServedFromTheCache() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageDownloader2 loader = new ImageDownloader2(activity);
        ImageView first = new ImageView(activity);
        loader.downLoadImage(base + "/head/a.png", first, R.drawable.icon_head_default, R.drawable.icon_ad_default);
        // the default picture shows while loading
        assertEquals(R.drawable.icon_head_default, shadowOf(first.getDrawable()).getCreatedFromResId());
        // Waits both for the request to be seen and for the default picture to be replaced, not
        // merely for the request.
        until(() -> !paths.isEmpty() && shownFromResource(first) != R.drawable.icon_head_default);
        assertEquals(-1, shownFromResource(first));
        assertTrue(first.getDrawable() instanceof BitmapDrawable);

        // another list asking for the same picture gets it at once, with no second request
        ImageView second = new ImageView(activity);
        // A new loader and the shorter overload: the picture must show immediately, and a path
        // list still holding one entry means this view was filled without a request.
        new ImageDownloader2(activity).downLoadImage(base + "/head/a.png", second);
        assertEquals(-1, shownFromResource(second));
        assertEquals(1, paths.size());
    }

    @Test
    public void failedDownloadShowsTheErrorPicture() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        new ImageDownloader2(activity).downLoadImage(base + "/missing", view,
                R.drawable.icon_head_default, R.drawable.icon_ad_default);
        // The 404 on /missing leads to the error resource, the fourth argument, in place of the
        // default one.
        until(() -> shownFromResource(view) == R.drawable.icon_ad_default);
        assertEquals(R.drawable.icon_ad_default, shownFromResource(view));
    }

    @Test
    public void rowGivenAnotherPictureNoLongerShowsTheOldOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AsyncImageView row = new AsyncImageView(activity, null);
        // The row moves through a picture, a failing URL, the picture again and an empty URL; no
        // change may leave the previous bitmap showing.
        row.setImageUrl(base + "/cover/b.png");
        until(() -> row.getDrawable() != null);
        row.setImageUrl(base + "/missing");
        until(() -> paths.contains("/missing"));
        // Once the failing request has been made, the old picture must be gone rather than kept.
        assertNull(row.getDrawable());
        row.setImageUrl(base + "/cover/b.png");
        until(() -> row.getDrawable() != null);
        row.setImageUrl("");
        // An empty URL clears the drawable at once, with no request to wait for.
        assertNull(row.getDrawable());
    }

    @Test
    public void newsRowWithoutAPictureIgnoresTheLastItemsLatePicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DimensionImageView row = new DimensionImageView(activity, null);
        // The row is set to show no picture; then a bitmap arrives for a URL it no longer asks
        // for, as a late answer for the row's previous item would.
        row.setImageUrl(null, null, null, false);
        row.imageLoaded(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), base + "/cover/b.png");
        assertNull(row.getDrawable());
    }
}
