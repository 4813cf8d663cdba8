/*
 * Loads an image file as a Bitmap scaled to a requested width with its aspect ratio kept. It first
 * reads only the bounds, then decodes a subsampled copy, then resizes it to the exact size.
 */
package com.quanorio.tougu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 照片处理类以及判空
 */
public class PhotoUtils {

    /**
     * 根据给定宽度将图片读取成Bitmap
     *
     * @param dstWidth 希望获取的图片宽度（px）
     */
    public static Bitmap getGivenSizeBitmap(String photoFullPath, int dstWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(photoFullPath, options);// 此时返回bm为空，只返回bitmap宽高
        // A non-positive width means the file could not be read as an image.
        if (options.outWidth <= 0) {
            return null;
        }

        // 计算缩放比例
        int w = options.outWidth;
        int h = options.outHeight;
        // For example, a 4000x3000 image with dstWidth 1000 gives dstHeight 750 and inSampleSize
        // 4. A non-positive dstWidth decodes at full size with no resize.
        int dstHeight = h * dstWidth / w;

        options.outWidth = dstWidth;
        options.outHeight = dstHeight;
        options.inSampleSize = dstWidth > 0 ? Math.max(1, w / dstWidth) : 1;
        options.inJustDecodeBounds = false;
        // 重新读入图片
        Bitmap bitmap = BitmapFactory.decodeFile(photoFullPath, options);
        if (bitmap != null && dstWidth > 0 && dstHeight > 0) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
            // The original is recycled only when a new bitmap was made, since createScaledBitmap
            // may return the same object.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    /**
     * 计算给定宽度下的高度，图片本身原样返回
     */
    public static Bitmap getGivenSizeBitmap(Bitmap originBitmap, int dstWidth) {
        if (originBitmap == null) {
            return null;
        }
        int w = originBitmap.getWidth();
        int h = originBitmap.getHeight();
        int dstHeight = h * dstWidth / w;
        return originBitmap;
    }
}
