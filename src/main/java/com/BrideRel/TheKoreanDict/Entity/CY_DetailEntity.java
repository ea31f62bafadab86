/*
 * Reply for a single entry: the inherited status and msg plus one data object holding three
 * strings.
 */
package com.BrideRel.TheKoreanDict.Entity;

/**
 * status、msg 同注册结果，另带 data
 */
public class CY_DetailEntity extends RegisterEntity {
    /**
     * Null when the reply carries no data object.
     */
    private DataBean data;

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
