/*
 * Reads the user's id, session id, name and phone from stored preferences by key and index, with a
 * switch that returns a fixed test id instead.
 */
package com.BrideRel.TheKoreanDict.config;

import android.content.Context;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

public class Get_UserInfo {
    static ZhangZhen_ server=new ZhangZhen_Impl();

    //获取用户ID
    public static String get_User_Id(Context context){
        // With Fz_yhID true, both id getters ignore what is stored, so WoActivity's logged-out
        // check never matches.
        if (UrlConfig.Fz_yhID){
            return "1000000000000001";//测试
        }else {
            return server.sugar_getSharedPreferences(context,"webuser_id",0);
        }
    }

    //获取sessionID
    public static String get_session_Id(Context context){
        if (UrlConfig.Fz_yhID){
            return "1000000000000001";//测试
        }else {
            // The session id shares the webuser_id key with the user id, at index 1 instead of 0.
            return server.sugar_getSharedPreferences(context,"webuser_id",1);
        }
    }

    public static String get_User_name(Context context){
        return server.sugar_getSharedPreferences(context,"user_info",0);
    }

    public static String get_User_phone(Context context){
        return server.sugar_getSharedPreferences(context,"user_info",1);
    }
}
