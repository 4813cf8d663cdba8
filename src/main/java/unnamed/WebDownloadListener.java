/*
 * Turns each download request from a web view into an ACTION_VIEW intent for the url and starts it
 * from the stored context. Only the url is used; the user agent, disposition, mime type and length
 * are not.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a file that a web view is asked to download to the system (a browser or download app),
 * since the web view itself downloads nothing.
 */
public class WebDownloadListener implements DownloadListener {

    private final Context context;

    public WebDownloadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        // Uri.parse keeps the url as given, so the receiving app sees the same address the page
        // asked for.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the stored context may not be an Activity, and starting an activity from
        // any other context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When no app can handle the intent, the request is dropped without any message to the
            // user.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // nothing on this device opens the link
        }
    }
}
