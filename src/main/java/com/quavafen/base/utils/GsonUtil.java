package com.quavafen.base.utils;

import com.google.gson.Gson;

/**
 * JSON to and from beans through one shared Gson.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
