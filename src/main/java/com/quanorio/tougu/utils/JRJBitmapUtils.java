/*
 * Turns Base64 text into a Bitmap and shrinks bitmaps toward a 32 KB JPEG encoding. compressImage
 * lowers JPEG quality alone, while comp first encodes, then decodes with a sample size that fits a
 * 480 by 800 box, and passes the result to compressImage.
 */
package com.quanorio.tougu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * bitmap 帮助类
 */
public class JRJBitmapUtils {
    /**
     * 用base64str 创建bitmap
     *
     * @param base64Str
     * @return
     */
    public static Bitmap createBitMapByBase64Str(String base64Str) {
        Bitmap bmp = null;
        // Blank input or any decoding exception leaves the result null, so callers must handle
        // null.
        if (!com.quanorio.stock.trade.utils.StringUtils.isBlank(base64Str)) {
            try {
                byte[] bytes = Base64.decode(base64Str, Base64.NO_WRAP);
                if (bytes != null && bytes.length > 0) {
                    bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            } catch (Exception e) {
            }
        }
        return bmp;
    }

    /**
     * 图片压缩，解码失败时返回原图
     *
     * @param image
     * @return
     */
    public static Bitmap compressImage(Bitmap image) {
        Bitmap bitmap = image;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        // Example: a 90 KB encoding at quality 100 is retried at 90, 80 and so on until it is at
        // most 32768 bytes.
        image.compress(Bitmap.CompressFormat.JPEG, options, baos); //质量压缩方法，100表示不压缩
        // The quality drops by 10 each round. If 32 KB is not reached by quality 0, the loop stops
        // there and the quality 0 output is kept.
        while (baos.size() > 32 * 1024 && options > 0) {  //循环判断如果压缩后图片是否大于32kb,大于继续压缩
            options -= 10;//每次都减少10
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream bos = new ByteArrayInputStream(baos.toByteArray());
        // The result is decoded from the JPEG bytes, so it is a new bitmap without alpha; the
        // input is returned only when this decode gives null.
        Bitmap compressed = BitmapFactory.decodeStream(bos, null, null);
        try {
            baos.close();
            bos.close();
            if (compressed != null) {
                bitmap = compressed;
            }
        } catch (IOException e) {
            Log.e("JRJBitMapUtil", "e->" + e.getMessage());
        }
        return bitmap;
    }

    /**
     * 按尺寸采样压缩后再进行质量压缩
     *
     * @param image
     * @return
     */
    public static Bitmap comp(Bitmap image) {
        int maxLength = 32;    //规定原图最大大小32kb
        int width = 480;    //规定原图宽度为480
        int height = 800;    //规定原图高度为800
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Integer division by 1024 means only encodings of 33792 bytes or more are re-encoded at
        // quality 50.
        if ((baos.toByteArray().length / 1024) > maxLength) {//判断如果图片大于32k,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float ww = width;
        float wh = height;
        //缩放比.由于是固定比例缩放,只用高或者宽其中一个数据进行计算即可
        //避免出现精度丢失，这里强制转为float或者使用*1.0
        int be = 1;//be=1表示不缩放
        //横屏布局
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            // Example: a 1920x1080 bitmap gives 1920/480 = 4; a 1440x2560 one gives 2560/800 =
            // 3.2, cut to 3, which the decoder treats as 2.
            be = (int) (newOpts.outWidth / ww);
        } else if (w <= h && h > wh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / wh);
        }
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;//设置缩放比例
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        return compressImage(bitmap);//压缩好比例大小后再进行质量压缩
    }
}
