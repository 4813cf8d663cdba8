/*
 * Fetches the version file on a background thread and posts the result to the main thread, so
 * front, pending and the dialog are only touched there. A lifecycle callback on the Application
 * keeps front pointing at the resumed activity, and on each resume it shows any offer waiting in
 * pending. The checking flag stops a second fetch while one is in flight. getInstance rebuilds the
 * singleton whenever MyApplication.get() returns a different Application object, so the callbacks
 * follow that object.
 */
package com.quanorio.tougu.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quanorio.stock.trade.service.DownloadService;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.net.Request;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.ApiEndpoints;
import unnamed.DeviceInfo;

/**
 * The app's own upgrade: reads the version file (ApiEndpoints.APP_UPDATE, or APP_UPDATE_TEST in a
 * build that is not the release flavor), and when it names a higher version code than the one
 * installed, offers it on the screen in front; DownloadService then fetches and installs the apk. update() also says when the app is up to date; autoUpdate() stays quiet then. With no
 * screen in front when the answer comes, the offer waits for the next screen to come to the front.
 */
public class UpdateManager {

    private static UpdateManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Application app;
    /**
     * Set on resume and cleared only by the pause or destroy of that same activity, so it is null
     * between screens.
     */
    private Activity front;
    /**
     * Holds at most one waiting offer; a later result that also finds no screen overwrites it.
     */
    private VersionInfo pending;
    /**
     * Volatile so that a read from any thread, isChecking included, sees the clear made on the
     * main thread.
     */
    private volatile boolean checking;

    /** The version file. */
    public static class VersionInfo {
        public int versionCode;
        public String versionName;
        /** Where the apk is. */
        public String url;
        /** What the version brings, shown in the offer. */
        public String content;
    }

    private UpdateManager(Application app) {
        this.app = app;
        if (app != null) {
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity a, Bundle b) { }
                public void onActivityStarted(Activity a) { }
                public void onActivityResumed(Activity a) {
                    front = a;
                    // Clearing pending before offer makes the waiting dialog appear once, on the
                    // first screen to resume after the check.
                    if (pending != null) {
                        VersionInfo info = pending;
                        pending = null;
                        offer(a, info);
                    }
                }
                // Only the current front is cleared, so a late pause of an older activity cannot
                // wipe a newer front set by its resume.
                public void onActivityPaused(Activity a) { if (front == a) front = null; }
                public void onActivityStopped(Activity a) { }
                public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                public void onActivityDestroyed(Activity a) { if (front == a) front = null; }
            });
        }
    }

    public static synchronized UpdateManager getInstance() {
        // Compared by identity: when MyApplication.get() returns another object, a new manager is
        // built and registered with that Application.
        if (instance == null || instance.app != MyApplication.get()) {
            instance = new UpdateManager(MyApplication.get());
        }
        return instance;
    }

    /** Checks, offers a newer version, or says that this one is the latest. */
    public void update() {
        check(true);
    }

    /** Checks, and offers a newer version only. */
    public void autoUpdate() {
        check(false);
    }

    /** A check is on its way. */
    public boolean isChecking() {
        return checking;
    }

    /** The url of the version file for this build. */
    public static String getVersionUrl(Context context) {
        // A null context counts as a release build, so the release url is used.
        boolean release = context == null || DeviceInfo.getInstance(context).isReleaseFlavor();
        return Request.resolveHost(release ? ApiEndpoints.APP_UPDATE : ApiEndpoints.APP_UPDATE_TEST);
    }

    /** True when info names a version above the installed one and a place to fetch it. */
    public static boolean isNewer(VersionInfo info, int installedCode) {
        // Example: versionCode 120 against an installed 118, with a url, gives true; a code of
        // 118, or an empty url, gives false, so no offer is made.
        return info != null && info.versionCode > installedCode && info.url != null && info.url.length() > 0;
    }

    /** The version file at url; null when it cannot be read. Blocks: call off the main thread. */
    public static VersionInfo fetch(String url) {
        HttpURLConnection conn = null;
        try {
            // Connect and read each time out after 10 s; a stall past that throws and ends in
            // null.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 returns null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream; the loop stops on any value not above 0.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            // The whole body is decoded as UTF-8 and mapped onto VersionInfo. Unknown fields are
            // ignored and missing ones keep their defaults, so a missing versionCode of 0 never
            // counts as newer than an installed code.
            return new Gson().fromJson(out.toString("UTF-8"), VersionInfo.class);
        } catch (Exception e) {
            // Any failure (a bad url, an IO error or bad JSON) becomes null, which onChecked
            // reports as a failed check.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void check(final boolean tellWhenLatest) {
        // A call made while a fetch is under way returns at once, and its tellWhenLatest is lost;
        // only the first caller's choice applies.
        if (checking) {
            return;
        }
        final Context context = MyApplication.get();
        if (context == null) {
            return;
        }
        // Set before the thread starts and cleared only in the posted Runnable, so the flag covers
        // both the fetch and the hand-back.
        checking = true;
        final String url = getVersionUrl(context);
        new Thread("update-check") {
            @Override
            public void run() {
                final VersionInfo info = fetch(url);
                // The result goes to the main looper because toasts, dialogs and front are used
                // there.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        checking = false;
                        onChecked(context, info, tellWhenLatest);
                    }
                });
            }
        }.start();
    }

    private void onChecked(Context context, final VersionInfo info, boolean tellWhenLatest) {
        // A null result is reported as a failure only for update(); autoUpdate stays silent.
        if (info == null) {
            if (tellWhenLatest) {
                Toast.makeText(context, "检查更新失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (!isNewer(info, installedCode(context))) {
            if (tellWhenLatest) {
                Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Read once into a local, so the test and the offer use the same activity.
        Activity activity = front;
        // A missing or finishing activity is not used; the offer waits in pending until the next
        // resume.
        if (activity == null || activity.isFinishing()) {
            pending = info;
            return;
        }
        offer(activity, info);
    }

    private void offer(Activity activity, final VersionInfo info) {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本" + (info.versionName == null ? "" : " " + info.versionName))
                .setMessage(info.content == null ? "" : info.content)
                .setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The application context is passed rather than the dialog's activity, so
                        // the download does not depend on that activity staying alive.
                        DownloadService.startDownloadApp(MyApplication.get(), info.url);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private static int installedCode(Context context) {
        try {
            // Compared with VersionInfo.versionCode. An unknown package gives 0, so any positive
            // remote code counts as newer.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
