package com.selmero.reader.data.action;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Event properties built with chained put calls; toString gives them as JSON.
 */
public class JsonObject {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public JsonObject put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(values);
    }
}
