/*
 * Static wrappers over one shared Gson instance and JsonParser that deserialise objects and
 * arrays, pull the data member out of a reply envelope and hash strings through CommonUtil.
 * parseObject, jsonToList and parse only forward to fromJson, parseList and getData.
 */
package com.lb.duoduo.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Gson 解析。JsonUtils、JsonUtils2 与 common.JsonHelper 是它的别名。
 */
public class JsonUtil {
    /**
     * Gson instances are thread-safe, so one static instance serves every call.
     */
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static <T> T parseObject(String json, Class<T> type) {
        return fromJson(json, type);
    }

    /** 数组 JSON → List，如 ("[{..},{..}]", Banner[].class)；null 或 "null" 得空表 */
    public static <T> List<T> parseList(String json, Class<T[]> type) {
        T[] array = gson.fromJson(json, type);
        // Copying into an ArrayList gives callers a resizable list; the list from Arrays.asList
        // alone rejects add and remove.
        return array == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(array));
    }

    public static <T> List<T> jsonToList(String json, Class<T[]> type) {
        return parseList(json, type);
    }

    /** 回复 {"code":0,"data":...} 的 data 部分；没有 data 时为 JsonNull */
    public static JsonElement getData(String json) {
        // getAsJsonObject throws IllegalStateException when the top level is an array or a
        // primitive, so the reply must be a JSON object; "data":null also comes back as JsonNull.
        JsonObject object = new JsonParser().parse(json).getAsJsonObject();
        return object.has("data") ? object.get("data") : JsonNull.INSTANCE;
    }

    public static JsonElement parse(String json) {
        return getData(json);
    }

    /** 32 位小写十六进制 MD5 */
    public static String hash(String s) {
        return CommonUtil.getMD5(s);
    }
}
