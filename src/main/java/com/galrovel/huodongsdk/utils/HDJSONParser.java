/*
 * Parses reply text into a JSONObject. Any failure, such as a plain-text reply, is logged and
 * becomes an empty object, so callers never see the exception.
 */
package com.galrovel.huodongsdk.utils;

import org.json.JSONObject;

/**
 * 解析服务器返回的JSON，不是JSON时返回空的JSONObject
 */
public class HDJSONParser {
    public static JSONObject buildJSON(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            HDLog.e("HDJSONParser", "不是JSON：" + text);
            return new JSONObject();
        }
    }
}
