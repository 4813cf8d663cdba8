/*
 * A MsgRequest whose two constructors only pass the command, message id, client id, optional nsn,
 * token and dispatcher to the superclass.
 */
package unnamed;

public class ConnectRequest extends MsgRequest {

	public ConnectRequest(int cmd, int msgId, String clientId,
			String token, MsgDispatcher msgDispatcher) {
		super(cmd, msgId, clientId, token,msgDispatcher);
	}

	public ConnectRequest(int cmd, int msgId, String clientId, int nsn,
			String token, MsgDispatcher msgDispatcher) {
		super(cmd, msgId, clientId,nsn, token,msgDispatcher);
	}

}
