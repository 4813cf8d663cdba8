/*
 * Measures and deletes an image cache folder under the external storage root. Both public paths
 * find the folder through getSDPath and return zero, or do nothing, when storage is not mounted or
 * the folder is absent. The size is summed recursively over all files and formatted with
 * 1024-based units.
 */
package com.quanorio.tougu.utils;

import android.os.Environment;

import java.io.File;

public class ClearFileCache {
	private static File getSDPath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			return Environment.getExternalStorageDirectory();// 获取根目录
		}
		// Null when storage is not mounted, which callers treat as an empty cache.
		return null;
	}

	/**
	 * 取得指定路径文件夹大小
	 */
	private static long getFileSize(File f){
	     long size = 0;   
	     // listFiles returns null for a path that cannot be listed. The resulting
	     // NullPointerException, even from a recursive call, is caught in getImageCacheSize, which
	     // then returns 0.
	     File flist[] = f.listFiles();   
	     for (int i = 0; i < flist.length; i++){   
	            if (flist[i].isDirectory()){   
	                size = size + getFileSize(flist[i]);   
	            }else{   
	             size = size + flist[i].length();   
	            }   
	    }  
	    return size;   
	}
	
	/**
	 * 将BYTE转换为字符型K，M，G
	 */
	private static String humanReadableFilesize(double size) {
	    String mod = "B";
	    final String[] units = new String[] { "B", "KB", "MB", "GB", "TB", "PB" };
	    // Each step divides by 1024 and moves up one unit. For example, 1536 gives 1.5, which
	    // becomes "2KB", while 1023 stays "1023B".
	    for (int i = 0; size >= 1024; size /= 1024, i++) {
	        mod = units[i+1];
	    }
	    return Math.round(size) + mod;
	}
	
	public static String getHumanReadableImageCacheSize() {
		return humanReadableFilesize(getImageCacheSize());
	}
	
	/**
	 * 取得图片缓存大小
	 */
	public static long getImageCacheSize() {
		File sdRootPath = getSDPath();
		if (sdRootPath == null)
			return 0L;
		// The leading slash still resolves under sdRootPath, because File(parent, child) joins the
		// two paths.
		File fileIamgePath = new File(sdRootPath, "/jrj/tougu/cache/image/");
		if (!fileIamgePath.exists())
			return 0L;
		try {
			return getFileSize(fileIamgePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0L;
	}
	
	/**
	 * 清除图片缓存
	 */
	public static void deleteImageCacheForce() {
		File sdRootPath = getSDPath();
		if (sdRootPath == null)
			return;
		File fileIamgePath = new File(sdRootPath, "/jrj/tougu/cache/image/");
		if (!fileIamgePath.exists())
			return;
		// Only top-level entries are deleted. File.delete does not remove a non-empty
		// subdirectory, so nested content remains.
		File[] files = fileIamgePath.listFiles();
		if (files != null && files.length != 0) {
			int delNum[] = new int[files.length];
			for (int i = 0; i < files.length; i++) {
				String picName = files[i].getName();
				files[i].delete();
			}
		}
	}
	
}
