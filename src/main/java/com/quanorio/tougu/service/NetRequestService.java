/*
 * Sends chat messages from a started service. sendMessage packs a uuid and a JSON body into an
 * Intent, onStartCommand reads them back, and send posts passportId and data to SEND_MESSAGE_URL
 * through RequestManager. The request's callbacks report each outcome by uuid to the listener that
 * the bound screen set through LocalBinder. With no listener set, outcomes are dropped. Binding
 * and starting are separate steps: the screen binds to register its listener and starts the
 * service once per message.
 */
package com.quanorio.tougu.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.quanorio.tougu.net.RequestHandlerListener;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.ApiRequest;
import unnamed.RequestManager;
import unnamed.SendMessageResult;
import unnamed.UserManager;

/**
 * Sends chat messages for the message screen, so a send goes on while the screen is left: each
 * message (its uuid and request JSON) is posted, and the bound screen's listener hears by uuid
 * whether it was sent.
 */
public class NetRequestService extends Service {

    public static final String SEND_MESSAGE_URL = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/message/send";
    private static final String EXTRA_UUID = "uuid";
    private static final String EXTRA_BODY = "body";

    public interface MessageActionListener {
        void onSendSuccess(String uuid, SendMessageResult resp);

        void onSendFailure(String uuid);
    }

    public class LocalBinder extends Binder {
        public NetRequestService getService() {
            return NetRequestService.this;
        }
    }

    /**
     * One binder serves every client; getService returns this very instance, so the screen can set
     * its listener on it directly.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Holds a single listener: a later setter call replaces the earlier one, and passing null
     * silences all results, including those of sends already in flight.
     */
    private MessageActionListener mOnMessageActionListener;

    /** Has the service send the message body (request JSON) tagged uuid. */
    public static void sendMessage(Context context, String uuid, String body) {
        context.startService(new Intent(context, NetRequestService.class)
                .putExtra(EXTRA_UUID, uuid).putExtra(EXTRA_BODY, body));
    }

    public void setmOnMessageActionListener(MessageActionListener listener) {
        mOnMessageActionListener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one with no uuid, is skipped because results are keyed by uuid; a
        // missing body is still sent as null.
        if (intent != null && intent.getStringExtra(EXTRA_UUID) != null) {
            send(intent.getStringExtra(EXTRA_UUID), intent.getStringExtra(EXTRA_BODY));
        }
        // If the process is killed, the system does not restart the service to repeat unfinished
        // sends.
        return START_NOT_STICKY;
    }

    private void send(final String uuid, String body) {
        Map<String, String> params = new HashMap<String, String>();
        // Every message carries the current user's passport id, and the body goes under data
        // unchanged.
        params.put("passportId", UserManager.getInstance().getPassportId());
        params.put("data", body);
        // The anonymous listener captures this send's uuid, so each response is matched to its own
        // message even when several sends overlap.
        RequestManager.init(this).send(new ApiRequest<SendMessageResult>(1, SEND_MESSAGE_URL, params,
                new RequestHandlerListener<SendMessageResult>(this) {
                    @Override
                    public void onSuccess(String response, SendMessageResult result) {
                        if (mOnMessageActionListener != null) {
                            mOnMessageActionListener.onSendSuccess(uuid, result);
                        }
                    }

                    @Override
                    public void onFailure(String url, int errorNo, String message, Object rawResult) {
                        // The superclass's failure handling runs first, and only then does the
                        // screen hear which message failed.
                        super.onFailure(url, errorNo, message, rawResult);
                        if (mOnMessageActionListener != null) {
                            mOnMessageActionListener.onSendFailure(uuid);
                        }
                    }
                }, SendMessageResult.class));
    }
}
