package com.BrideRel.TheKoreanDict.Entity;

public class CY_DetailEntity {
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
        private String gjc;
        private String translate;
        private String ynciku;

        public String getGjc() {
            return gjc;
        }

        public String getTranslate() {
            return translate;
        }

        public String getYnciku() {
            return ynciku;
        }
    }
}
