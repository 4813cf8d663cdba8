/*
 * Builds the unsubscribe message as a ConnectRequest, from a type, a data type, a message body and
 * a callback.
 */
package unnamed;

/**
 * Ends a quote push subscription ("1600000=-100,-110"); like every ConnectRequest it is sent
 * only over a connection that is already open.
 */
public class UnsubscribeRequest extends ConnectRequest {

    public UnsubscribeRequest(int nType, int dataType, String msgBody, ConnectionCallback listener) {
        // The security argument comes from msgBody through SubscribeRequest.securityOf, so callers
        // pass only the body.
        super(nType, dataType, SubscribeRequest.securityOf(msgBody), msgBody, listener);
    }
}
