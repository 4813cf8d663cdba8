package unnamed;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screenshot a quote screen shares is saved first to external storage. */
@RunWith(RobolectricTestRunner.class)
public class ShareManager2Test {

    /** On a fresh storage the cache folder does not exist yet; the returned path holds the picture. */
    @Test
    public void screenshotIsWrittenWhereThePathPoints() {
        String path = ShareManager2.saveBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertTrue(path, path != null && new File(path).length() > 0);
    }
}
