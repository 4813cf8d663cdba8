/*
 * Reads zip entries in order and writes each one under the output directory, creating directories
 * as needed; it reports the result as "0" or "1". Any IOException stops the unzip and returns "1",
 * including an entry whose path would leave the output directory. Files written before the failure
 * stay on disk. The zip stream, and with it any given input stream, is always closed.
 */
package com.pingan.core.happy.utils;

import com.pingan.core.happy.log.PALog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a module package (zip, from a file or a stream) into a directory.
 */
public class DecompressZip {
	private static final String TAG = DecompressZip.class.getSimpleName();
	private final String mZipPath;
	private final InputStream mInput;
	private final String mOutputDir;

	public DecompressZip(String zipPath, String outputDir) {
		mZipPath = zipPath;
		mInput = null;
		mOutputDir = outputDir;
	}

	public DecompressZip(InputStream input, String outputDir) {
		mZipPath = null;
		mInput = input;
		mOutputDir = outputDir;
	}

	/**
	 * Returns "0" when every entry was written, otherwise "1".
	 */
	public String unzip() {
		ZipInputStream zip = null;
		try {
			zip = new ZipInputStream(mInput != null ? mInput : new FileInputStream(mZipPath));
			// The canonical form resolves ".." and links, so the check below compares real paths.
			File root = new File(mOutputDir).getCanonicalFile();
			root.mkdirs();
			byte[] buf = new byte[8192];
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File target = new File(root, entry.getName()).getCanonicalFile();
				// Appending the separator keeps a sibling such as /out/mx from passing as a prefix
				// of /out/m. Under root /out/m, entry "a/b.js" passes, while "../x" resolves to
				// /out/x and is rejected.
				if (!target.equals(root) && !target.getPath().startsWith(root.getPath() + File.separator)) {
					throw new IOException("entry outside output dir: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// A file may come before its directory entry, or without one, so its parent is
				// created here.
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					int n;
					// zip.read returns -1 at the end of the current entry, not at the end of the
					// archive.
					while ((n = zip.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			}
			return "0";
		} catch (IOException e) {
			PALog.e(TAG, "unzip failed: " + e);
			return "1";
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
