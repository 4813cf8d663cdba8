/*
 * Exposes a file on disk as MIME content whose bytes are streamed out on demand; the name falls
 * back to the file's own name when none is given, and the transfer encoding is always "binary".
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileContent extends MimeContent {
    
    private final File file;
    private final String charset;
    private final String fileName;
    
    public FileContent(final File file, final String filename, final String mimeType, final String charset) {
        super(mimeType);
        if (file == null) {
            throw new IllegalArgumentException("File may not be null");
        }
        this.file = file;
        if (filename != null) {
            this.fileName = filename;
        } else {
            this.fileName = file.getName();
        }
        this.charset = charset;
    }
    
    public void writeTo(final OutputStream out) throws IOException {
        if (out == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        // Each call opens a fresh stream, so writeTo can run repeatedly; a missing file surfaces
        // here as a FileNotFoundException, and only the input stream is closed, leaving out to the
        // caller.
        InputStream in = new FileInputStream(this.file);
        try {
            byte[] tmp = new byte[4096];
            int l;
            while ((l = in.read(tmp)) != -1) {
                out.write(tmp, 0, l);
            }
            out.flush();
        } finally {
            in.close();
        }
    }
    
    public String getFileName() {
        return this.fileName;
    }
    
    public String getCharset() {
        return this.charset;
    }
    
    public String getTransferEncoding() {
        return "binary";
    }
    
    /**
     * Read on each call, so it follows later changes to the file; File.length() gives 0 for a
     * missing file.
     */
    public long getSize() {
        return this.file.length();
    }
    
}
