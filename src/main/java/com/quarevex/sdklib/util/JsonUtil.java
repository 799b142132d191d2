/*
 * Wraps one shared Gson instance for object-to-JSON and JSON-to-object conversion, and reads
 * single string fields with org.json; each method prints its caught exception and returns null
 * instead of throwing.
 */
package com.quarevex.sdklib.util;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;

import org.json.JSONObject;

/**
 * Json工具类
 */
public class JsonUtil {
    /**
     * Created in the static block, so it is non-null before any method runs.
     */
    private static Gson gson = null;
    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    /**
     * 将对象转成json格式
     */
    public static String toJson(Object object) {
        // A null object serializes to the JSON literal null instead of returning null.
        if(object==null){
            return gson.toJson(JsonNull.INSTANCE);
        }
        try {
            return gson.toJson(object);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将json转成特定的cls的对象
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        // Stays null when parsing fails.
        T vo = null;
        if (gson != null) {
            try {
                vo = gson.fromJson(json, cls);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return vo;
    }

    /**
     * 获取json串包含的数据
     */
    public static String getJsonString(String json, String key){
        // A missing key or text that is not a JSON object makes this return null.
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
