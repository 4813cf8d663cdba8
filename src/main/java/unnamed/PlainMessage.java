/*
 * An ApiException subtype with no state of its own, built either from an HttpResponse2 or with no
 * arguments.
 */
package unnamed;

/**
 * 行情返回错误消息。
 * <br>
 */

public class PlainMessage extends ApiException {
    public PlainMessage(HttpResponse2 r) {
        super(r);
    }

    public PlainMessage() {
    }
}
