package unnamed;

import com.quanorio.tougu.MyApplication;

import java.io.File;

/**
 * Where the downloaded H5 bundle files are kept: JRJWebView serves a bundle file from
 * WEBCACHE_BASE_PATH + its path inside the bundle when it is there, else from the network.
 */
public class WebCacheManager {

    public static final String WEBCACHE_BASE_PATH =
            MyApplication.getAppContext().getFilesDir() + File.separator + "webcache" + File.separator;
}
