/*
 * Lets a started service act as a RequestSender for presenters that have no screen. onCreate
 * builds the RequestManager that send and cancel hand requests to; the dialog and loading
 * callbacks do nothing, and showToast uses the service itself as context.
 */
package com.quanorio.tougu.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.quanorio.tougu.net.Request;

import unnamed.RequestManager;
import unnamed.RequestSender;

/**
 * A background service that sends the app's requests itself: it is the RequestSender of its
 * presenters, through its own RequestManager. It has no screen, so dialogs and loading views are
 * not shown; a toast is. Started, not bound.
 */
public abstract class AbNetDataService extends Service implements RequestSender {

    /**
     * Null until onCreate runs; send and cancel check it, so a request that arrives earlier is
     * dropped rather than failing.
     */
    private RequestManager mNetManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mNetManager = new RequestManager(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service is only reached through
        // startService.
        return null;
    }

    @Override
    public Context getContext() {
        // The service itself is the Context that RequestSender users get.
        return this;
    }

    @Override
    public void send(Request<?> request) {
        if (mNetManager != null) {
            mNetManager.send(request);
        }
    }

    @Override
    public void cancel(Request<?> request) {
        if (mNetManager != null) {
            mNetManager.cancel(request);
        }
    }

    @Override
    public void showDialog(Request<Object> request) {
    }

    @Override
    public void showDialog(Request<Object> request, String message) {
    }

    @Override
    public void hideDialog(Request<Object> request) {
    }

    @Override
    public void showLoading(Request<Object> request) {
    }

    @Override
    public void hideLoading(Request<Object> request) {
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
