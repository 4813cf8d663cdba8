/*
 * Runs on an AsyncTask background thread: it checks the advert and external storage, builds one
 * base name, streams the picture into a .pic file, records that name on the advert, then writes
 * the advert as .info beside it. Failures before the download write nothing; an exception
 * afterwards removes both files.
 */
package com.quanorio.tougu.net.result.tougu;

import android.os.AsyncTask;
import android.os.Environment;

import com.quanorio.tougu.net.Request;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.ADData;

/**
 * Fetches the picture of one splash advert into new_jrj/jrj/splash on external storage, then
 * writes its .info beside it. Both files are named ad_&lt;start&gt;_&lt;id&gt;_&lt;end&gt;_&lt;n&gt;,
 * the end date fourth, as ADFileOption reads them. Nothing is kept when the picture cannot be
 * fetched. Answers true when both files were written.
 */
public class ADDownloadAsyncTask extends AsyncTask<String, Void, Boolean> {

    /**
     * The caller's own advert object: doInBackground sets its picture file name, so the caller
     * sees that change too.
     */
    private final ADData data;

    public ADDownloadAsyncTask(ADData data) {
        this.data = data;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Without a URL no name can be built, and without mounted external storage there is
        // nowhere to write.
        if (data == null || data.getImgUrl() == null
                || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "new_jrj/jrj/splash");
        // mkdirs also creates the missing parent folders; if the folder cannot be made, the task
        // ends before touching the network.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // With start "2016-01-31" and end "2016-02-29" this gives ad_20160131_<hex of the URL's
        // hashCode>_20160229_0; the same URL and dates always give the same name, so a repeat
        // download overwrites the earlier files.
        String base = "ad_" + digits(data.getStartdata()) + "_"
                + Integer.toHexString(data.getImgUrl().hashCode()) + "_" + digits(data.getEnddata()) + "_0";
        File pic = new File(dir, base + ".pic");
        File info = new File(dir, base + ".info");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(Request.resolveHost(data.getImgUrl())).openConnection();
            // Both limits are 15 seconds; running past either throws and lands in the catch below.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Checked before any file is opened, so a non-200 answer leaves nothing behind to
            // delete.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(pic);
            try {
                byte[] buf = new byte[8192];
                int n;
                // Copies in 8 KiB chunks until read returns no more bytes.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                // Closing in finally releases both streams even when a write throws midway.
                out.close();
                in.close();
            }
            // Set only once the picture is complete, and before writeObject, so the object already
            // holds the name when it is written.
            data.setImageFileName(pic.getName());
            DataOutputStream dos = new DataOutputStream(new FileOutputStream(info));
            try {
                data.writeObject(dos);
            } finally {
                dos.close();
            }
            return true;
        } catch (Exception e) {
            pic.delete();
            info.delete();
            return false;
        } finally {
            // Runs on every path, including the early return on a non-200 answer.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The digits of a date ("2016-01-31" gives 20160131). */
    private static String digits(String date) {
        // Strips every non-digit, so "2016/01/31" gives the same part as "2016-01-31"; a null date
        // gives an empty part.
        return date == null ? "" : date.replaceAll("[^0-9]", "");
    }
}
