/*
 * The dialog and loading methods take the request they belong to, so an implementer can tell which
 * request each show or hide is for. showToast needs no request.
 */
package unnamed;

import android.content.Context;

import com.quanorio.tougu.net.Request;

/**
 * What a screen or service gives its presenters: sending and cancelling requests, and showing the
 * dialog, loading view or toast that goes with them.
 */
public interface RequestSender {

    Context getContext();

    void send(Request<?> request);

    void cancel(Request<?> request);

    void showDialog(Request<Object> request);

    void showDialog(Request<Object> request, String message);

    void hideDialog(Request<Object> request);

    void showLoading(Request<Object> request);

    void hideLoading(Request<Object> request);

    void showToast(String message);
}
