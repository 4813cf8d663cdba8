package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The screenshot a quote screen shares is saved first to external storage. */
@RunWith(RobolectricTestRunner.class)
public class ShareManager2Test {

    /** On a fresh storage the cache folder does not exist yet; the returned path holds the picture. */
    @Test
    public void screenshotIsWrittenWhereThePathPoints() {
        String path = ShareManager2.saveBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertTrue(path, path != null && new File(path).length() > 0);
    }

    /** A trade page shares a picture whose data does not decode: nothing is offered to share. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSharedPictureThatDoesNotDecodeOpensNoShareDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> share = new HashMap<>();
        share.put("shareImgBitmap", "bm90IGEgcGljdHVyZQ==");
        new TradeBridgeImpl().jrjShare(activity, share);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
