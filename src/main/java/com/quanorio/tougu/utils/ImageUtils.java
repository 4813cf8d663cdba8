/*
 * Makes exact-size thumbnails from a file or bitmap, and decodes an image file with a sample size
 * chosen from its longer side against 500 pixels to save memory.
 */
package com.quanorio.tougu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

public class ImageUtils {
	
	
	public static Bitmap createTumnbtail(String filePath, int width, int height){
		return createTumnbtail(BitmapFactory.decodeFile(filePath), width, height);
	}
	
	public static Bitmap createTumnbtail(Bitmap bitmap, int width, int height){
		// extractThumbnail scales and center-crops to exactly width by height.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height);
	}
	
	 /**
	     * 本地压缩图片  
	     * 
	     * @param fileName 图片文件路径
	     * @return
	     */
	    public static Bitmap compressImageFromFile(String fileName ){	
	       BitmapFactory.Options newOpts = new BitmapFactory.Options();
	       newOpts.inJustDecodeBounds = true;//只读边,不读内容
	       // With inJustDecodeBounds set, this call only fills outWidth and outHeight.
	       Bitmap bitmap = BitmapFactory.decodeFile(fileName,newOpts);
	       newOpts.inJustDecodeBounds = false;
	       int w = newOpts.outWidth;
	       int h = newOpts.outHeight;
	       int tw=500;
	       int th=500;
	       float ww = tw;
	       float wh = th;
	       //缩放比.由于是固定比例缩放,只用高或者宽其中一个数据进行计算即可
	       //避免出现精度丢失，这里强制转为float或者使用*1.0
	       int be = 1;//be=1表示不缩放
	       //横屏布局
	       if (w > h && w > ww){//如果宽度大的话根据宽度固定大小缩放
	          // Example: a 2000x1500 file gives 2000/500 = 4; a 1200x900 file gives 2.4, cut to 2.
	          be = (int) (newOpts.outWidth/ww);
	       } else if (w <= h && h > wh){//如果高度高的话根据高度固定大小缩放
	          // When width equals height the height is used, so square images are subsampled too.
	          be = (int) (newOpts.outHeight/wh);
	       } 
	       if (be <= 0) be = 1;
	       // The decoder rounds the sample size down to a power of two, so a computed 3 acts as 2.
	       newOpts.inSampleSize = be;//设置缩放比例
	       //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
	       newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
	       newOpts.inPurgeable = true;
	       newOpts.inInputShareable = true;
	       bitmap = BitmapFactory.decodeFile(fileName,newOpts);
	       return bitmap;	       
	    }	
}
