/*
 * Holds the two reply values in private fields that have getters only and no setters.
 */
package unnamed;

/**
 * The upload server's JSON reply to a file upload (sent with backJson=1): flag 1 when the file
 * was stored, and the path it was stored under, to be put after the image host.
 */
public class UploadResult {

    private int flag;
    private String filename;

    public int getFlag() {
        return flag;
    }

    public String getFilename() {
        return filename;
    }
}
