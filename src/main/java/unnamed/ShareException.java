/*
 * Checked exception that either carries no message or wraps the failure that caused it.
 */
package unnamed;

/**
 * A failure of the app's own work, carrying an optional cause (AppException builds on it).
 */
public class ShareException extends Exception {

    public ShareException() {
    }

    public ShareException(Throwable cause) {
        super(cause);
    }
}
