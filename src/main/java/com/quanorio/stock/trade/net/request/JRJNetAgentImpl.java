/*
 * Sends and cancels requests through the default HttpClient built for the application instance,
 * passing that instance along with each call.
 */
package com.quanorio.stock.trade.net.request;

import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.net.HttpClient;
import com.quanorio.stock.trade.net.netinterface.NetAgentInterface;
import com.quanorio.trade.base.JRJAppApplication;

public class JRJNetAgentImpl implements NetAgentInterface {

    final private static String TAG = "JRJNetAgentImpl";
    private HttpRequest.HttpHeader contentType;

    @Override
    public void submitHttpRequest(HttpRequest httpRequest) {
        // The tag is the request object itself, the same object that is later passed to
        // cancelRequest.
        httpRequest.setHttpTag(httpRequest);
        HttpClient httpClient = HttpClient.getDefaultHttpClient(JRJAppApplication.getInstance());

        httpClient.execute(httpRequest,JRJAppApplication.getInstance());
    }

    @Override
    public void cancelHttpRequest(HttpRequest httpRequest) {

        Logger.debug(TAG,"cancelHttpRequest ->"+httpRequest.getRequestUrl());
        HttpClient httpClient = HttpClient.getDefaultHttpClient(JRJAppApplication.getInstance());

        httpClient.cancelRequest(JRJAppApplication.getInstance(), httpRequest);

    }

}
