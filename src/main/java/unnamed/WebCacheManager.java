/*
 * Builds the cache root once, when the class loads, from the external storage directory.
 */
package unnamed;

import android.os.Environment;

import java.io.File;

/**
 * Where the downloaded H5 bundle files are kept: JRJWebView serves a bundle file from
 * WEBCACHE_BASE_PATH + its path inside the bundle when it is there, else from the network.
 */
public class WebCacheManager {

    /**
     * Ends with a separator so a bundle-relative path can be appended directly; it is computed a
     * single time, so a later change of storage location is not seen.
     */
    public static final String WEBCACHE_BASE_PATH =
            Environment.getExternalStorageDirectory() + File.separator + "jrj" + File.separator + "webcache"
                    + File.separator;
}
