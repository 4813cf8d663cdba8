/*
 * Exception subtype of ShareException, constructed either empty or wrapping a cause.
 */
package unnamed;

public class AppException extends ShareException {

    public AppException() {
    }

    public AppException(Throwable cause) {
        super(cause);
    }

}
