package com.example.psygarden.utils;

import com.google.gson.Gson;

/**
 * Gson for the circle responses. fromJson throws when the text does not fit the class.
 */
public class JsonUtils {

    /**
     * One Gson instance is shared by all calls, and Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
