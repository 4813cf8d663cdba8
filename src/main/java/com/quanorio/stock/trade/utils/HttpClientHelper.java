/*
 * Lazily builds one Apache HttpClient and keeps it for the process. The first call to
 * getHttpClient creates it with connection and read timeouts and with plain and TLS schemes; every
 * later call returns that same instance.
 */
package com.quanorio.stock.trade.utils;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The Apache HttpClient that the broker web pages post their forms through (HengtaiWebActivity,
 * AddfunderFragmentNew): one client for the process, safe to use from several threads, with the
 * trade requests' 15 s timeouts.
 */
public class HttpClientHelper {
    /**
     * Milliseconds, used both for opening the connection and for waiting on socket data.
     */
    private static final int TIMEOUT = 15000;
    private static HttpClient httpClient;

    /**
     * Synchronized so that two threads racing on the first call cannot each build a client.
     */
    public static synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, TIMEOUT);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            // ThreadSafeClientConnManager pools connections, so concurrent requests can share this
            // one client.
            httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
        }
        return httpClient;
    }
}
