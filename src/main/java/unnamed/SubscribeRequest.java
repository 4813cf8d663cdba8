/*
 * A MsgRequest whose security argument is taken from the message body instead of being passed in.
 */
package unnamed;

/**
 * A quote push subscription: nType 10010 subscribes the fields of msgBody ("1600000=+100,+110"),
 * 10020 requests the data of a security; pushes for the security (the part of msgBody before
 * "=") go to the listener.
 */
public class SubscribeRequest extends MsgRequest {

    public SubscribeRequest(int nType, int dataType, String msgBody, ConnectionCallback listener) {
        super(nType, dataType, securityOf(msgBody), msgBody, listener);
    }

    static String securityOf(String msgBody) {
        // The security is the text before the first '=': "1600000=+100,+110" gives "1600000". A
        // body with no '=' is used whole, and a null body stays null.
        int i = msgBody == null ? -1 : msgBody.indexOf('=');
        return i < 0 ? msgBody : msgBody.substring(0, i);
    }
}
