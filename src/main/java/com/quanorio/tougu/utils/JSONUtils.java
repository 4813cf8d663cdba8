package com.quanorio.tougu.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

/**
 * json 与对象互转
 */
public class JSONUtils {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** 空串或不是合法 json 时返回 null */
    public static <T> T parseObject(String json, Class<T> clazz) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }
}
