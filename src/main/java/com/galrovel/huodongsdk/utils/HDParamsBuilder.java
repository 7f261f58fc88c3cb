/*
 * Turns parallel key and value arrays into either a URL query string or a list of form pairs for
 * POST.
 */
package com.galrovel.huodongsdk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 生成请求参数
 */
public class HDParamsBuilder {
    /**
     * GET参数："?k=v&..."，URL编码
     */
    public static String buildGetParams(String[] keys, String[] values) {
        StringBuilder params = new StringBuilder();
        try {
            for (int i = 0; i < keys.length; i++) {
                // The first pair opens with ? and the rest are joined with &. Both key and value
                // are URL-encoded in UTF-8, so q=中 becomes ?q=%E4%B8%AD and a space becomes +.
                // Empty keys give an empty string, and values must be at least as long as keys.
                params.append(i == 0 ? "?" : "&")
                        .append(URLEncoder.encode(keys[i], HDAPPConfig.getDefaultCharset())).append("=")
                        .append(URLEncoder.encode(values[i], HDAPPConfig.getDefaultCharset()));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return params.toString();
    }

    public static List<NameValuePair> buildPostParams(String[] keys, String[] values) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Pairs are left unencoded here; values must be at least as long as keys.
        for (int i = 0; i < keys.length; i++) {
            params.add(new BasicNameValuePair(keys[i], values[i]));
        }
        return params;
    }
}
