/*
 * File helpers that open, read fully, read as text, delete recursively and join paths.
 * readFileToString chains readFile into readStream, so the stream it opens is always closed.
 */
package com.pingan.core.happy.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers of the module framework (module files under the web root).
 */
public class FileUtil {
	/** Opens the file for reading. */
	public static InputStream readFile(String path) throws IOException {
		// The caller owns the returned stream and must close it; a missing file throws
		// FileNotFoundException.
		return new FileInputStream(path);
	}

	/** Reads the stream to its end and closes it. */
	public static byte[] readStream(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			// The stream is closed even when a read throws.
			in.close();
		}
	}

	/** The file's text (UTF-8), or null when it cannot be read. */
	public static String readFileToString(String path) {
		if (path == null) {
			return null;
		}
		if (path.startsWith("file://")) {
			path = path.substring("file://".length());
		}
		try {
			return new String(readStream(readFile(path)), "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/** Deletes the directory and everything in it; true when nothing of it is left. */
	public static boolean deleteDirectory(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File file) {
		// listFiles returns null for a plain file or an unreadable directory, which is then
		// deleted as a single entry.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// A child that cannot be deleted leaves the directory non-empty, so its delete fails and
		// false comes back; a path that does not exist counts as deleted.
		return file.delete() || !file.exists();
	}

	/** Joins two path parts with exactly one '/' between them; a null or empty part is left out. */
	public static String splitJointPath(String first, String second) {
		if (first == null || first.length() == 0) {
			// When both parts are null or empty, the second part is returned unchanged.
			return second;
		}
		if (second == null || second.length() == 0) {
			return first;
		}
		// Examples: ("a/", "/b") drops one slash, ("a/", "b") and ("a", "/b") are joined as they
		// are, and ("a", "b") gets a slash added; all four give "a/b".
		boolean a = first.endsWith("/");
		boolean b = second.startsWith("/");
		if (a && b) {
			return first + second.substring(1);
		}
		if (a || b) {
			return first + second;
		}
		return first + "/" + second;
	}
}
