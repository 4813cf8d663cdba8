/*
 * Base for WritableContent that requires a MIME type and splits it once at the first slash;
 * subclasses supply the writing, naming, charset, encoding and size.
 */
package unnamed;

public abstract class MimeContent implements WritableContent {
    
    private final String mimeType;
    private final String type;
    private final String subtype;

    public MimeContent(final String mimeType) {
        if (mimeType == null) {
            throw new IllegalArgumentException("MIME type may not be null");
        }
        this.mimeType = mimeType;
        // "text/plain" gives type "text" and subtype "plain"; "a/b/c" gives "a" and "b/c"; with no
        // slash, type is the whole string and subtype is null.
        int i = mimeType.indexOf('/');
        if (i != -1) {
            this.type = mimeType.substring(0, i);
            this.subtype = mimeType.substring(i + 1);
        } else {
            this.type = mimeType;
            this.subtype = null;
        }
    }
    
    public String getMimeType() {
        return this.mimeType;
    }
    
}
