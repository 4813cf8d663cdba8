/*
 * One file per key in dir. Each file holds a first line with the expiry in epoch milliseconds (0
 * means none) and the value after it. Writes add the file and then trim the directory by age.
 * Reads check the expiry lazily and delete an expired file when they find it.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Strings kept as files of one directory, one file a key, each optionally with a lifetime. When
 * more than maxCount files or maxSize bytes are kept, the oldest written go first.
 */
public class DiskCache {

    private final File dir;
    private final long maxSize;
    private final int maxCount;

    private DiskCache(File dir, long maxSize, int maxCount) {
        this.dir = dir;
        this.maxSize = maxSize;
        this.maxCount = maxCount;
    }

    /** The cache in dir, made if missing; a RuntimeException when dir cannot be made. */
    public static DiskCache get(File dir, long maxSize, int maxCount) {
        if (!dir.exists() && !dir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + dir.getAbsolutePath());
        }
        return new DiskCache(dir, maxSize, maxCount);
    }

    public void put(String key, String value) {
        // The header 0 marks a value that never expires.
        write(key, "0\n" + value);
    }

    /** Keeps value for saveTime seconds. */
    public void put(String key, String value, int saveTime) {
        // Stores an absolute expiry, not the lifetime: saveTime 60 gives the current time plus
        // 60000 ms. The long literal keeps the product from overflowing int.
        write(key, (System.currentTimeMillis() + saveTime * 1000L) + "\n" + value);
    }

    /** The value kept under key, or null when none is or its lifetime is over. */
    public String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        String text;
        try {
            // The whole file is read into memory, sized by its length at this moment.
            byte[] bytes = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            try {
                int off = 0;
                // read may return fewer bytes than asked for, so the loop continues until the
                // buffer is full or the stream ends.
                for (int n; off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0; ) {
                    off += n;
                }
            } finally {
                in.close();
            }
            text = new String(bytes, "UTF-8");
        } catch (IOException e) {
            return null;
        }
        int cut = text.indexOf('\n');
        // Without a newline, cut is -1, so expires is 0 and the whole text is returned as the
        // value below.
        long expires = cut > 0 ? Long.parseLong(text.substring(0, cut)) : 0;
        // Expiry is checked only on read. An expired file stays on disk until it is read or
        // trimmed.
        if (expires != 0 && expires < System.currentTimeMillis()) {
            file.delete();
            return null;
        }
        return text.substring(cut + 1);
    }

    private File fileOf(String key) {
        // The file name is the key's hashCode in decimal, so the key text itself is never stored,
        // and a get must use an equal key string.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    /**
     * Synchronized, so writes and the trims after them run one at a time. Reads are not part of
     * this lock.
     */
    private synchronized void write(String key, String content) {
        try {
            FileOutputStream out = new FileOutputStream(fileOf(key));
            try {
                out.write(content.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return;
        }
        trim();
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Oldest modified first, so the loop below removes the least recently written files.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        // Stops before the last, newest file, so the cache never deletes the value just written.
        // For example, with maxCount 3 and five files, the two oldest go, provided the size limit
        // is also met.
        for (int i = 0, count = files.length; i < files.length - 1 && (count > maxCount || size > maxSize); i++, count--) {
            size -= files[i].length();
            files[i].delete();
        }
    }
}
