/*
 * Holds the server root, API path segments and request settings as static fields that callers
 * concatenate into endpoint URLs.
 */
package com.BrideRel.TheKoreanDict.config;

public class UrlConfig {

  public static boolean Fz_yhID = false;//true 时使用固定的测试用户ID

    public static String AESKey = "YOUR_AES_KEY_16B"; // 16位；
    public static final String VIPARA = "YOUR_AES_IV_16B_";
    public static String Url_root = "https://dict-service.example";
    public static String API = "/api/koreaChinaBig/";
    public static int timeout = 2000;
    /**
     * Computed once at class initialisation from Url_root and API; changing either field later
     * does not update CompleteUrl.
     */
    public static String CompleteUrl =   Url_root + API;

    /**
     * Appended after an endpoint segment, as get_userInfo does with getuser, giving a path that
     * ends in getuser/2/.
     */
    public static String phoneType = "2/";
    public static String phoneType1 = "";
    public static String webswordApp = Url_root+"/api/koreaChinaBig/";
    public static String runapp = "runapp/";
    public static String register="register/";//注册
    public static String getuser="getuser/";//获取用户信息
    public static String apilogin="apilogin/";//登陆
    public static String getvision="getvision/2";//获取版本
    public static String search = "search/";//查词条
    public static String detail = "detail/";//查词条详情
    public static String addciku = "addciku/";//加至生词本
    public static String getusercikulb = "getusercikulb/";//生词列表
    public static String delciku = "delciku/";//生词列表删除
    public static String sendCode = "sendCode/";//发送验证码


}
