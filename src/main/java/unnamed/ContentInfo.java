/*
 * Read-only description of content: MIME type, charset, transfer encoding and size.
 */
package unnamed;

public interface ContentInfo {
    
    String getMimeType();
    String getCharset();
    String getTransferEncoding();
    long getSize();
}
