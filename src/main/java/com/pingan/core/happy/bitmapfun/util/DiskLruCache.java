/*
 * An in-memory map of entries, backed by files in one folder and a properties index that is
 * rewritten after every put or remove. The constructor rebuilds the map from the index, an Editor
 * stages a download in key.tmp until commit renames it into place, and the put and remove methods
 * keep the map and the index in step. Lookups by source scan every entry to compare pixel areas.
 */
package com.pingan.core.happy.bitmapfun.util;

import com.pingan.core.happy.bitmapfun.entity.LoadImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The image files on disk, one a cache key (an image at one size), each remembering its source
 * key (the image it was made from) and its pixel size, so that the biggest or smallest cached size
 * of an image can be found. The index is kept in the file "index" of the folder. A download goes
 * to the entry's temporary file through an Editor and becomes the entry on a complete commit; an
 * incomplete one stays there for the next attempt to go on from.
 */
public class DiskLruCache {
	private static final String INDEX = "index";
	private final File mDirectory;
	/**
	 * Access order (the true argument): each get moves an entry to the end, so iteration, and with
	 * it the index file, runs from least to most recently used.
	 */
	private final Map<String, Entry> mEntries = new LinkedHashMap<String, Entry>(16, 0.75f, true);

	/**
	 * An unchangeable record whose file is always the folder's file named after the key; it is
	 * only valid while that file exists, which every read checks.
	 */
	public final class Entry {
		private final String mKey;
		private final String mSrcKey;
		private final int mWidth;
		private final int mHeight;

		Entry(String key, String srcKey, int width, int height) {
			mKey = key;
			mSrcKey = srcKey;
			mWidth = width;
			mHeight = height;
		}

		public File getCleanFile() {
			return new File(mDirectory, mKey);
		}

		public int getWidth() {
			return mWidth;
		}

		public int getHegiht() {
			return mHeight;
		}
	}

	/**
	 * The tmp file is derived from the key alone, so two editors for the same key write the same
	 * file.
	 */
	public final class Editor {
		private final String mKey;
		private final String mSrcKey;

		Editor(String key, String srcKey) {
			mKey = key;
			mSrcKey = srcKey;
		}

		/** The file the download is written to. */
		public File getFile() {
			return new File(mDirectory, mKey + ".tmp");
		}

		/**
		 * Makes the download the entry when all of it arrived (contentLength unknown, 0 or reached);
		 * otherwise keeps it for the next attempt.
		 */
		public void commit(long downloadLength, long contentLength, int width, int height) {
			// Example: contentLength 1000 with 600 bytes downloaded returns and keeps the .tmp
			// file; a contentLength of -1 or 0 commits whatever arrived.
			if (contentLength > 0 && downloadLength < contentLength) {
				return;
			}
			File clean = new File(mDirectory, mKey);
			// The old file is deleted first so the rename lands on a free name; if renameTo still
			// fails, no entry is recorded and the .tmp file stays.
			clean.delete();
			if (getFile().renameTo(clean)) {
				put(new Entry(mKey, mSrcKey, width, height));
			}
		}

		/**
		 * Drops a partial download so the next attempt starts again from nothing.
		 */
		public void abort() {
			getFile().delete();
		}
	}

	public DiskLruCache(File directory) {
		mDirectory = directory;
		// The folder is created up front so the index and the entry files can be written later.
		directory.mkdirs();
		Properties index = new Properties();
		try {
			InputStream in = new FileInputStream(new File(directory, INDEX));
			try {
				index.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// no index yet
		}
		// Each index value reads srcKey,width,height, for example abc,640,480; values that don't
		// split into three parts, and entries whose file is gone, are skipped.
		for (String key : index.stringPropertyNames()) {
			String[] v = index.getProperty(key).split(",");
			if (v.length == 3 && new File(directory, key).isFile()) {
				mEntries.put(key, new Entry(key, v[0], Integer.parseInt(v[1]), Integer.parseInt(v[2])));
			}
		}
	}

	public synchronized Entry get(String key) {
		Entry entry = mEntries.get(key);
		// A file removed behind the cache's back drops its entry here, but the index is not
		// rewritten until the next put or remove.
		if (entry != null && !entry.getCleanFile().isFile()) {
			mEntries.remove(key);
			return null;
		}
		return entry;
	}

	/** An editor for the image's entry (the same whether or not the caller keeps the image in memory). */
	public Editor edit(LoadImage data, boolean inMemory) {
		return new Editor(data.getCacheKey(), data.getSrcKey());
	}

	/** Stores a finished file (moved into the cache) as the entry of key. */
	public synchronized Entry put(String key, String srcKey, File file, int width, int height) throws IOException {
		File clean = new File(mDirectory, key);
		// A file that already is the key file is not copied; any other source is copied, not
		// moved, and left for the caller to delete.
		if (!file.equals(clean)) {
			copy(file, clean);
		}
		Entry entry = new Entry(key, srcKey, width, height);
		put(entry);
		return entry;
	}

	private synchronized void put(Entry entry) {
		// A put for an existing key replaces its entry, then the whole index is written again.
		mEntries.put(entry.mKey, entry);
		writeIndex();
	}

	public synchronized void remove(String key) {
		mEntries.remove(key);
		// The map, the file and the index are all cleared for the key; an unknown key just
		// rewrites the index.
		new File(mDirectory, key).delete();
		writeIndex();
	}

	/** The cached entry of the image (by source URL or path) with the most pixels, or null. */
	public synchronized Entry getMostBigImage(String source) {
		// The raw URL or path is hashed here with Utils.hashKeyForDisk, so callers pass the source
		// itself, not a key.
		return extreme(Utils.hashKeyForDisk(source), true);
	}

	/** The cached entry of the image (by source URL or path) with the fewest pixels, or null. */
	public synchronized Entry getMostSmallImage(String source) {
		return extreme(Utils.hashKeyForDisk(source), false);
	}

	/**
	 * Package-private and takes a source key that is already hashed; ImageCache calls it directly.
	 */
	synchronized Entry extreme(String srcKey, boolean biggest) {
		Entry found = null;
		for (Entry e : mEntries.values()) {
			if (e.mSrcKey.equals(srcKey) && e.getCleanFile().isFile()) {
				// The area is computed in long because 50000x50000 is 2.5e9, past the int range;
				// with strict comparisons, a tie keeps the entry met first.
				long size = (long) e.mWidth * e.mHeight;
				if (found == null || (biggest ? size > (long) found.mWidth * found.mHeight
						: size < (long) found.mWidth * found.mHeight)) {
					found = e;
				}
			}
		}
		return found;
	}

	/**
	 * Runs only from synchronized callers, so the map does not change while it is written out.
	 */
	private void writeIndex() {
		Properties index = new Properties();
		for (Entry e : mEntries.values()) {
			index.setProperty(e.mKey, e.mSrcKey + "," + e.mWidth + "," + e.mHeight);
		}
		try {
			OutputStream out = new FileOutputStream(new File(mDirectory, INDEX));
			try {
				index.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// the entries stay usable for this run
		}
	}

	/**
	 * Overwrites the target and copies through an 8 KB buffer; both streams are closed even if the
	 * copy fails.
	 */
	private static void copy(File from, File to) throws IOException {
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
