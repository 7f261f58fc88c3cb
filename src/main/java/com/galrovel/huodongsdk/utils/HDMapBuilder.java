/*
 * Pairs keys with values by index into a map.
 */
package com.galrovel.huodongsdk.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 键值数组生成Map
 */
public class HDMapBuilder {
    public static Map<String, Object> buildMap(String[] keys, Object[] values) {
        // LinkedHashMap keeps insertion order. values must be at least as long as keys, and a
        // repeated key keeps the later value.
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
        return map;
    }
}
