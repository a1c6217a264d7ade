/*
 * Stand-in for AndBase's AbRequestParams (AndBase is not served by any registry): the form fields
 * and files of one AbHttpUtil.post, in the order they were put.
 */
package com.ab.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters. A null value is left out; a File makes the request multipart.
 */
public class AbRequestParams {
    /** Values are String or File. */
    final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void put(String key, String value) {
        if (value != null) {
            values.put(key, value);
        }
    }

    public void put(String key, int value) {
        values.put(key, String.valueOf(value));
    }

    public void put(String key, File file) {
        if (file != null) {
            values.put(key, file);
        }
    }

    boolean hasFile() {
        for (Object value : values.values()) {
            if (value instanceof File) {
                return true;
            }
        }
        return false;
    }
}
