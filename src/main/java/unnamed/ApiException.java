/*
 * Checked exception that can carry an HttpResponse2; the other constructors leave result null.
 */
package unnamed;

public class ApiException extends Exception {
    public final HttpResponse2 result;

    public ApiException() {
        result = null;
    }

    public ApiException(HttpResponse2 result) {
        this.result = result;
    }

    public ApiException(Throwable cause) {
        super(cause);
        result = null;
    }
}
