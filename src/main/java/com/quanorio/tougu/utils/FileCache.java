/*
 * Caches bitmaps on disk by url: the constructor picks external storage when it is mounted, else
 * the app's cache folder, and creates the folder. Each url maps to one file named by
 * Md5Util.MD5Encode of the url, so isBitmapExist, getBitmapFromFileCache and addBitmapToFileCache
 * all agree on the same path, and a second write for a url overwrites the first.
 */
package com.quanorio.tougu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.Md5Util;

/**
 * Keeps downloaded images as files under a folder on the SD card (the folder that ClearFileCache
 * measures and clears), or under the app's cache folder when no card is mounted. A file is named
 * by the MD5 of its url.
 */
public class FileCache {

	private final File dir;

	public FileCache(Context context, String path) {
		File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : context.getCacheDir();
		dir = new File(root, path);
		if (!dir.exists()) {
			// The result of mkdirs is not checked here; addBitmapToFileCache tries again before it
			// writes.
			dir.mkdirs();
		}
	}

	private File fileOf(String url) {
		return new File(dir, Md5Util.MD5Encode(url, "UTF-8"));
	}

	public boolean isBitmapExist(String url) {
		// A null url never has a file, and isFile also turns down a folder of that name.
		return url != null && fileOf(url).isFile();
	}

	public Bitmap getBitmapFromFileCache(String url) {
		if (!isBitmapExist(url)) {
			return null;
		}
		// decodeFile gives null for a file it cannot decode, so callers get null both for a miss
		// and for an unreadable file.
		return BitmapFactory.decodeFile(fileOf(url).getAbsolutePath());
	}

	public void addBitmapToFileCache(String url, Bitmap bitmap) {
		if (url == null || bitmap == null || (!dir.exists() && !dir.mkdirs())) {
			return;
		}
		File file = fileOf(url);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The format follows the url's ending, ignoring case: "a.PNG" is written as PNG and
			// any other ending as JPEG at quality 90, which PNG ignores.
			bitmap.compress(url.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			// Removes a file left empty or partly written, so isBitmapExist does not report it
			// later.
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
