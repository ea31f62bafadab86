/*
 * Login reply: the inherited status and msg plus a data object holding the userId and sessionid
 * strings that identify the signed-in user.
 */
package com.BrideRel.TheKoreanDict.Entity;

/**
 * status、msg 同注册结果，另带 data
 */
public class LoginEntity extends RegisterEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String userId;
        private String sessionid;

        public String getUserId() {
            return userId;
        }

        public String getSessionid() {
            return sessionid;
        }
    }
}
