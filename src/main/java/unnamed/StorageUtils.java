/*
 * Static helpers. Storage availability reads the external storage state, while cache size and
 * clearing both delegate to ClearFileCache.
 */
package unnamed;

import android.os.Environment;

import com.quanorio.tougu.utils.ClearFileCache;

/**
 * Whether external storage (the sd card) is there to write to, and the app's image cache on it
 * (ClearFileCache): its size for display, and clearing it.
 */
public class StorageUtils {

    public static boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts, so a read-only mount reports false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalStorageAvailable() {
        return hasSdcard();
    }

    public static String getCacheSize() {
        return ClearFileCache.getHumanReadableImageCacheSize();
    }

    /** Clears the image cache; true once done. */
    public static boolean clearCache() {
        ClearFileCache.deleteImageCacheForce();
        // Returns true unconditionally once deleteImageCacheForce returns.
        return true;
    }
}
