/*
 * Turns MsgDispatcher's three connection events into two sets of empty hooks that a screen may
 * override. Each event calls both hooks of its pair. Every received object first goes through the
 * superclass dispatch, and some are then also sent as a local broadcast.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.quanorio.tougu.MyApplication;

/**
 * Listener of a quote subscription: hears the connection start, succeed or fail, and passes
 * every message pushed for the subscribed security on as a local broadcast of the message's
 * action, with the message as extra "data", besides the dispatch of MsgDispatcher.
 */
public class ConnectionCallback extends MsgDispatcher {

    // The connection hooks, under each name a screen overrides.

    public void onConnecting() {
    }

    public void onConnected() {
    }

    public void onConnectFailed() {
    }

    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    @Override
    public void onStartConnect() {
        // Both names fire, and always in this order, so a screen that overrides either one hears
        // the event. A screen that overrides both gets two calls.
        onConnecting();
        onStart();
    }

    @Override
    public void onConnectSuccess() {
        onConnected();
        onSuccess();
    }

    @Override
    public void onConnectError() {
        onConnectFailed();
        onFailure();
    }

    @Override
    public void onReceiveData(Object data) {
        // The superclass dispatch runs for every object, so the broadcast below only adds to it
        // and replaces nothing.
        super.onReceiveData(data);
        // An action-less message has nothing to name the broadcast by. Without the application
        // instance there is no context for LocalBroadcastManager. Such data gets only the dispatch
        // above.
        if (data instanceof BaseMessage && ((BaseMessage) data).getAction() != null
                && MyApplication.getInstance() != null) {
            Intent intent = new Intent(((BaseMessage) data).getAction());
            intent.putExtra("data", (BaseMessage) data);
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
        }
    }
}
