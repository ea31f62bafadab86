/*
 * Serializes a string map to JSON, encrypts it with the AESKey constant and returns it as the only
 * entry under "key". The decrypt method reverses the encryption with the same key.
 */
package com.BrideRel.TheKoreanDict.utils;

import android.content.Context;

import com.BrideRel.TheKoreanDict.config.UrlConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AesJsonUtil {

    public static Map<String, String> getAesEncryptStr(Context ctx, Map<String, String> params) {
        //将map自动转化为json格式的
        JSONObject jsonObject = new JSONObject(params);
        String jsonString = String.valueOf(jsonObject);

        // 对json字符串进行AES加密
       String  aesstr=AESOperator.encrypt(UrlConfig.AESKey,jsonString);

        Map<String, String> map = new HashMap<>();
        // If encryption fails, the value stored here is null.
        map.put("key", aesstr);

        return map;
    }



    public static String getAesDecryptStr(Context ctx, String aesstring) {
        // Returns null for bad Base64 or a cipher failure, and returns null or empty input
        // unchanged.
        return AESOperator.decrypt(UrlConfig.AESKey,aesstring);
    }
}
