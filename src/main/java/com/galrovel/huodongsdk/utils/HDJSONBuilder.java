/*
 * Wraps a Map as an org.json JSONObject; the raw Map parameter accepts any map a caller builds.
 */
package com.galrovel.huodongsdk.utils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Map生成JSONObject，嵌套的Map生成嵌套的JSONObject
 */
public class HDJSONBuilder {
    public static JSONObject buildJSON(Map map) {
        return new JSONObject(map);
    }
}
