/*
 * Defines the map keys HDWebTaskHandler reads, and builds the request map for POSTing a single
 * string body.
 */
package com.galrovel.huodongsdk.utils;

import java.util.Map;

/**
 * 生成HDWebTaskHandler读取的请求参数
 */
public class HDWebParamsMapBuilder {
    public static final String URL = "url";
    public static final String VALUE = "value";
    public static final String KEYS = "keys";
    public static final String VALUES = "values";

    /**
     * Only url and value are set, which fits the task's string-POST mode; GET and key-value POST
     * read keys and values instead.
     */
    public static Map<String, Object> buildParams(String url, String value) {
        return HDMapBuilder.buildMap(new String[] { URL, VALUE }, new Object[] { url, value });
    }
}
