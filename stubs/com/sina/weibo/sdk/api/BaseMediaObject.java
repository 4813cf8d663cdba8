// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.BaseMediaObject (not served by any
// registry): what a Weibo message carries, with the thumbnail kept as JPEG bytes.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public abstract class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public byte[] thumbData;

    public final void setThumbImage(Bitmap bitmap) {
        thumbData = bitmap == null ? null : jpeg(bitmap);
    }

    static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
