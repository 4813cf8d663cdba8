// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.ImageObject (not served by any
// registry): the picture of a Weibo message, kept as JPEG bytes.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
    public byte[] imageData;

    public final void setImageObject(Bitmap bitmap) {
        imageData = bitmap == null ? null : jpeg(bitmap);
    }
}
