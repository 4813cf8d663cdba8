/*
 * Queues log points in memory and posts them in batches. Each add method builds a JSONObject
 * through newPoint, which stamps the kind, the time and the user id, and enqueue then appends it
 * under the instance lock, trimming the oldest past MAX_QUEUED. postLog takes a snapshot with
 * pending and sends it as a JSON array on its own thread via send. On success it removes exactly
 * those objects, so points added meanwhile survive, and getPostUrl adds the common query
 * parameters to every post.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the app's log points: click/page points (addPointLog) and request-result logs
 * (addLog: tunnel, url, code, message). postLog, called when the app goes to the background,
 * sends what has gathered as one JSON array to the log address set with setLogUrl; with no
 * address set nothing is sent and the points stay queued (the oldest are dropped past
 * MAX_QUEUED).
 */
public class PointLogManager {
    /**
     * Cap on queued points: adding the 501st point pushes out the oldest one.
     */
    static final int MAX_QUEUED = 500;

    /**
     * Created lazily in the synchronized getInstance, so all callers share one queue.
     */
    private static PointLogManager instance;
    /**
     * Static, so one address serves the singleton; postLog copies it into a local once per call.
     */
    private static String logUrl;

    private final List<JSONObject> queue = new ArrayList<JSONObject>();

    public static synchronized PointLogManager getInstance() {
        if (instance == null) {
            instance = new PointLogManager();
        }
        return instance;
    }

    /** Where postLog sends the points; null (the default) sends nothing. */
    public static void setLogUrl(String url) {
        logUrl = url;
    }

    public void addPointLog(String key) {
        addPointLog(key, null, null);
    }

    public void addPointLog(String key, String value) {
        addPointLog(key, value, null);
    }

    /**
     * A null value or extra leaves that key out. A failed put is swallowed, and the point is still
     * queued with whatever it already held.
     */
    public void addPointLog(String key, String value, String extra) {
        JSONObject point = newPoint("point");
        try {
            point.put("key", key);
            if (value != null) point.put("value", value);
            if (extra != null) point.put("extra", extra);
        } catch (Exception ignored) {
        }
        enqueue(point);
    }

    public void addLog(String tunnel, String content, String code, String message) {
        JSONObject point = newPoint("log");
        try {
            point.put("tunnel", tunnel);
            point.put("content", content);
            point.put("code", code);
            point.put("msg", message);
        } catch (Exception ignored) {
        }
        enqueue(point);
    }

    private JSONObject newPoint(String kind) {
        JSONObject point = new JSONObject();
        try {
            point.put("kind", kind);
            point.put("time", System.currentTimeMillis());
            // The user id is read when the point is made, so a point keeps the id of the user at
            // that moment even if the user changes before it is sent.
            String userId = UserManager.getInstance().getUserId();
            if (userId != null) point.put("userId", userId);
        } catch (Exception ignored) {
        }
        return point;
    }

    private synchronized void enqueue(JSONObject point) {
        queue.add(point);
        // Drops from the front, oldest first; because only one point is added per call, at most
        // one is removed here.
        while (queue.size() > MAX_QUEUED) {
            queue.remove(0);
        }
    }

    synchronized List<JSONObject> pending() {
        // Returns a copy so the sender can iterate without holding the lock while new points
        // arrive.
        return new ArrayList<JSONObject>(queue);
    }

    /**
     * Sends the queued points on a background thread; the points sent are removed only once the
     * server answers 2xx. The second argument is the screen that went to the background.
     */
    public void postLog(final Context context, Object from) {
        // Read once into a local, so a setLogUrl call during the post cannot change the address
        // partway through.
        final String url = logUrl;
        if (url == null || url.length() == 0) {
            return;
        }
        // The batch is a snapshot; points queued after this line wait for the next postLog.
        final List<JSONObject> batch = pending();
        if (batch.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // JSONObject does not override equals, so removeAll takes out these very objects
                // and leaves newer points, even ones with identical content. Points already
                // dropped by the cap are simply not found. A failed send removes nothing, so the
                // points go out again on a later call.
                if (send(getPostUrl(context, url), batch)) {
                    synchronized (PointLogManager.this) {
                        queue.removeAll(batch);
                    }
                }
            }
        }, "PointLogManager").start();
    }

    /**
     * Returns false on any exception, such as a bad url, a timeout or a write failure, so every
     * failure means the points are kept.
     */
    static boolean send(String url, List<JSONObject> batch) {
        HttpURLConnection conn = null;
        try {
            JSONArray array = new JSONArray();
            for (JSONObject point : batch) {
                array.put(point);
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Ten seconds each for connecting and for reading, so a stalled server cannot hold the
            // sending thread without end.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(array.toString().getBytes("UTF-8"));
            out.close();
            // Reading the response code completes the exchange; only 200 to 299 counts as
            // delivered.
            int code = conn.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        } finally {
            // Released in finally so that the connection is closed on success and on every failure
            // path.
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * The url with the app's common query parameters added: app version, platform, OS version,
     * model, and the user and device ids when known.
     */
    public static String getPostUrl(Context context, String url) {
        StringBuilder sb = new StringBuilder(url);
        // Picks the joiner: a url with no '?' gets '?', and one that already ends in "?a=1"
        // becomes "?a=1&appver=...".
        sb.append(url.indexOf('?') < 0 ? '?' : '&');
        String version = "";
        // A missing package or a null versionName sends an empty appver rather than failing.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName == null ? "" : info.versionName;
        } catch (Exception ignored) {
        }
        appendParam(sb, "appver", version).append('&');
        appendParam(sb, "platform", "android").append('&');
        appendParam(sb, "osver", Build.VERSION.RELEASE).append('&');
        appendParam(sb, "model", Build.MODEL);
        UserManager user = UserManager.getInstance();
        // userId and deviceId are added only when known, each with its own leading '&'.
        if (user.getUserId() != null) {
            appendParam(sb.append('&'), "userId", user.getUserId());
        }
        if (user.getDeivceId() != null) {
            appendParam(sb.append('&'), "deviceId", user.getDeivceId());
        }
        return sb.toString();
    }

    /**
     * A null value is sent as empty. If encoding throws, the name is still written with an empty
     * value, so the query keeps its shape.
     */
    private static StringBuilder appendParam(StringBuilder sb, String name, String value) {
        try {
            sb.append(name).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (Exception e) {
            sb.append(name).append('=');
        }
        return sb;
    }
}
