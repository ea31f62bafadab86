/*
 * Gson model of the version reply that GX parses: data.android holds versionCode, the apk url, a
 * version label named vision, and describe, whose first segment gives a line width.
 */
package com.BrideRel.TheKoreanDict.gx;

/**
 * getvision 返回的最新版本信息
 */
public class GX_Entity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private AndroidBean android;

        public AndroidBean getAndroid() {
            return android;
        }
    }

    public static class AndroidBean {
        /**
         * Kept as int here; GX widens it to long to compare it with the installed code.
         */
        private int versionCode;
        private String url;
        private String vision;
        private String describe;

        public int getVersionCode() {
            return versionCode;
        }

        public String getUrl() {
            return url;
        }

        public String getVision() {
            return vision;
        }

        public String getDescribe() {
            return describe;
        }
    }
}
