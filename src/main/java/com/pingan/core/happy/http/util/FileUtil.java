/*
 * Static file helpers for the HTTP frame's images: choosing a temporary folder (ROOT_PATH),
 * reading extensions, deleting files, measuring free space and bitmap memory, and encoding bitmaps
 * into bytes or new uniquely named files. initTempRootPath must run before anything reads
 * ROOT_PATH, which is null until then. The encoding helpers choose PNG for a "png" extension and
 * JPEG for any other, always at quality 100.
 */
package com.pingan.core.happy.http.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers of the HTTP frame (downloaded and uploaded images).
 */
public class FileUtil {
	/** Folder for temporary image files; set by initTempRootPath. */
	public static String ROOT_PATH = null;

	/** Uses the app's external cache folder when there is one, else its internal cache folder. */
	public static void initTempRootPath(Context context) {
		// getExternalCacheDir can still return null while storage reports mounted, which the null
		// check below covers.
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? context.getExternalCacheDir() : null;
		if (dir == null) {
			dir = context.getCacheDir();
		}
		ROOT_PATH = dir.getAbsolutePath();
	}

	/** The text after the last '.' of the file name, or "" when there is none. */
	public static String getExtensionName(String fileName) {
		if (fileName == null) {
			return "";
		}
		// Compares against the last '/' so a dot in a folder name is not taken: "a.b/file" gives
		// "", "x/p.tar.gz" gives "gz", and "name." gives "".
		int slash = fileName.lastIndexOf('/');
		int dot = fileName.lastIndexOf('.');
		return dot > slash ? fileName.substring(dot + 1) : "";
	}

	/** Joins two path or URL parts with one '/' (see the module framework's FileUtil). */
	public static String splitJointPath(String first, String second) {
		return com.pingan.core.happy.utils.FileUtil.splitJointPath(first, second);
	}

	public static boolean isFile(String path) {
		return path != null && new File(path).isFile();
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	/** Deletes the file; with deleteParent also its folder once that is empty. */
	public static boolean deleteFile(String path, boolean deleteParent) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		// Parent removal is tried even when the file delete failed; the empty-list check means a
		// folder that still has entries is left alone. The result reports only the file.
		boolean deleted = file.delete();
		if (deleteParent) {
			File parent = file.getParentFile();
			String[] left = parent == null ? null : parent.list();
			if (left != null && left.length == 0) {
				parent.delete();
			}
		}
		return deleted;
	}

	/** Free bytes on the volume holding the path (0 when it cannot be read). */
	public static long getSDFreeSize(String path) {
		if (path == null) {
			return 0;
		}
		File file = new File(path);
		// Walks up to the nearest existing ancestor, so a folder not yet created still reports its
		// volume's free space, e.g. /sdcard/app/new/x.jpg measures /sdcard/app if that folder
		// exists.
		while (file != null && !file.exists()) {
			file = file.getParentFile();
		}
		if (file == null) {
			return 0;
		}
		StatFs stat = new StatFs(file.getPath());
		// The Long variants of StatFs need API level 18 or later.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	/** Bytes the bitmap's pixels take in memory. */
	public static long getBitmapLength(Bitmap bitmap) {
		// Casting before the multiplication avoids int overflow for large bitmaps, e.g. rows of
		// 4000 bytes × 800 rows = 3,200,000.
		return (long) bitmap.getRowBytes() * bitmap.getHeight();
	}

	public static String getTimeMillisFileName() {
		// Two calls in the same millisecond give the same name, so write adds nanoTime digits to
		// keep the files apart.
		return String.valueOf(System.currentTimeMillis());
	}

	private static Bitmap.CompressFormat formatOf(String extensionName) {
		return "png".equalsIgnoreCase(extensionName) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
	}

	/** The bitmap encoded as its extension says (png, otherwise JPEG at quality 100). */
	public static byte[] compressImageByte(Bitmap bitmap, String extensionName) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 matters only for JPEG; PNG is lossless and ignores it.
		bitmap.compress(formatOf(extensionName), 100, out);
		return out.toByteArray();
	}

	/**
	 * Writes the bitmap into the folder under a new time-stamped name; gives its path, or null when
	 * the bitmap cannot be encoded.
	 */
	public static String compressImagePath(Bitmap bitmap, String folder, String extensionName) throws IOException {
		// Unlike saveBitmap, this passes I/O errors to the caller.
		return write(bitmap, folder, formatOf(extensionName), extensionName);
	}

	/** Writes the bitmap into the folder in the given format; gives its path or null. */
	public static String saveBitmap(String folder, Bitmap bitmap, Bitmap.CompressFormat format, String extensionName) {
		try {
			return write(bitmap, folder, format, extensionName);
		} catch (IOException e) {
			// Any IOException, including a folder that cannot be created, becomes null.
			return null;
		}
	}

	private static String write(Bitmap bitmap, String folder, Bitmap.CompressFormat format, String extensionName)
			throws IOException {
		File dir = new File(folder);
		dir.mkdirs();
		// An empty or null extension falls back to "png" for PNG and "jpg" for any other format.
		String ext = extensionName == null || extensionName.length() == 0
				? (format == Bitmap.CompressFormat.PNG ? "png" : "jpg") : extensionName;
		// Names look like img_<millis>_<0 to 99999>.png; the nanoTime remainder makes two files
		// written in the same millisecond less likely to share a name.
		File file = new File(dir, "img_" + getTimeMillisFileName() + "_" + System.nanoTime() % 100000 + "." + ext);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// The stream is closed in finally whether compress succeeds, returns false or throws.
			return bitmap.compress(format, 100, out) ? file.getAbsolutePath() : null;
		} finally {
			out.close();
		}
	}
}
