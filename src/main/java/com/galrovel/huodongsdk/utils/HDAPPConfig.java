/*
 * Supplies the one charset used for hashing, URL encoding and decoding replies.
 */
package com.galrovel.huodongsdk.utils;

public class HDAPPConfig {
    public static String getDefaultCharset() {
        return "UTF-8";
    }
}
