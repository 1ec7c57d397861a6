/*
 * Deserializes a JSON string into an instance of the given class, creating a new Gson on each
 * call.
 */
package com.dorterio.bnonline.util;

import com.google.gson.Gson;

public class JsonUtil {
    /**
     * json 转实体
     */
    public static  <T> T fromJson(String json, Class<T> tClass) {
        Gson gson = new Gson();
        return gson.fromJson(json, tClass);
    }
}
