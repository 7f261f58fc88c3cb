/*
 * Reports whether the device has a usable network, so the SDK can avoid sending requests when it
 * does not.
 */
package com.galrovel.huodongsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HDNetworkStatusHandler {
    /**
     * 是否有可用网络
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetWorkAvaliable(Context context) {
        NetworkInfo ni = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the result is null, which counts as unavailable.
        return ni != null && ni.isAvailable();
    }
}
