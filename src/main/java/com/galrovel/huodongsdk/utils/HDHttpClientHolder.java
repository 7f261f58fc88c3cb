/*
 * Lazily builds one HttpClient that every request in the SDK shares; synchronized creation
 * prevents two clients from being made.
 */
package com.galrovel.huodongsdk.utils;

import java.net.ProxySelector;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

/**
 * 共用的HttpClient，可多个任务同时使用，按JVM的代理设置(http.proxyHost/http.proxyPort)选路
 */
@SuppressWarnings("deprecation")
public class HDHttpClientHolder {
    private static HttpClient client;

    public static synchronized HttpClient getInstance() {
        if (client == null) {
            // The pooling connection manager lets several background tasks send requests through
            // the same client at once.
            DefaultHttpClient httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
            // Routes come from the JVM default ProxySelector, which is how the tests and the
            // example reach a local server through http.proxyHost and http.proxyPort.
            httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(
                    httpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
            client = httpClient;
        }
        return client;
    }
}
