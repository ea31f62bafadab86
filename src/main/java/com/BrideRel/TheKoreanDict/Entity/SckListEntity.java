/*
 * List reply: data is a list of entries, each holding the strings dicid, gjc and translate.
 */
package com.BrideRel.TheKoreanDict.Entity;

import java.util.List;

/**
 * 词条列表（search、getusercikulb）
 */
public class SckListEntity {
    /**
     * Stays null unless parsing sets it, unlike Brick's list, which starts empty.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String dicid;
        private String gjc;
        private String translate;

        public String getDicid() {
            return dicid;
        }

        public String getGjc() {
            return gjc;
        }

        public String getTranslate() {
            return translate;
        }
    }
}
