/*
 * Wraps one Gson instance built with HTML escaping turned off, so characters such as < and = are
 * written as they are in JSON output. Both fromJson overloads rethrow Gson's JsonSyntaxException
 * as the checked YHJsonSyntaxException, which callers must catch, while toJson passes straight
 * through to Gson.
 */
package com.nordenix.library.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class YHGson {
    Gson gson = null;

    public YHGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        gson = builder.create();
    }

    /**
     * 从字符串转换为对象
     *
     * @throws YHJsonSyntaxException
     */
    public <T> T fromJson(String json, Class<T> type) throws YHJsonSyntaxException {
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            throw new YHJsonSyntaxException(e);
        }
    }

    /**
     * 从字符串转换为对象
     *
     * @throws YHJsonSyntaxException
     */
    public <T> T fromJson(String json, Type typeOfT) throws YHJsonSyntaxException {
        try {
            // The Type overload serves generic targets such as lists, where a Class object cannot
            // carry the element type.
            return gson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            throw new YHJsonSyntaxException(e);
        }
    }

    /**
     * 把对象打印成json
     */
    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
