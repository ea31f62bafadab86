/*
 * Parses a JSON string into an instance of the given class, creating a new default Gson on each
 * call.
 */
package com.BrideRel.TheKoreanDict.utils;

import com.google.gson.Gson;

public class GsonUtil {
    public static <T> T parseJsonWithGson(String jsonData, Class<T> tClass){
        Gson gson=new Gson();
        return gson.fromJson(jsonData,tClass);
    }
}
