/*
 * Wraps one part's content, either a file or a byte array, so its length can be read before
 * writing. A fresh stream is opened for the write, and close runs after the content was sent,
 * removing the file only when it was marked for deletion.
 */
package com.pingan.core.happy.http.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Content of one upload part, from a file or from bytes, with its length known in advance.
 */
public class InputStreamAt {
	private final File mFile;
	private final byte[] mBytes;
	private final boolean mDeleteAfterUse;

	private InputStreamAt(File file, byte[] bytes, boolean deleteAfterUse) {
		mFile = file;
		mBytes = bytes;
		mDeleteAfterUse = deleteAfterUse;
	}

	/** The file's content; with deleteAfterUse the file is removed once it has been written out. */
	public static InputStreamAt fromFile(File file, boolean deleteAfterUse) {
		return new InputStreamAt(file, null, deleteAfterUse);
	}

	public static InputStreamAt fromString(byte[] bytes) {
		return new InputStreamAt(null, bytes, false);
	}

	public long length() {
		// A file's length is read from disk on each call; MultipartEntity relies on it matching
		// what open() later yields.
		return mFile != null ? mFile.length() : mBytes.length;
	}

	public InputStream open() throws IOException {
		// Each call opens a new stream, which the caller must close.
		return mFile != null ? new FileInputStream(mFile) : new ByteArrayInputStream(mBytes);
	}

	/** Called once the content has been sent. */
	public void close() {
		// Byte-array content has nothing to delete, and the result of delete is not checked.
		if (mFile != null && mDeleteAfterUse) {
			mFile.delete();
		}
	}
}
