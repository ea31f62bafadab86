package com.BrideRel.TheKoreanDict.Entity;

public class LoginEntity {
    private boolean status;
    private String msg;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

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
