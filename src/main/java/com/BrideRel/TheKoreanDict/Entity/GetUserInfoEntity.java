/*
 * User-info reply: a status flag and a data object with name, phone and two counters, all exposed
 * only through getters.
 */
package com.BrideRel.TheKoreanDict.Entity;

public class GetUserInfoEntity {
    private boolean status;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String phone;
        /**
         * The counters are int, so when they are not set they read as 0, not null.
         */
        private int studyDay;
        private int rememberCount;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public int getStudyDay() {
            return studyDay;
        }

        public int getRememberCount() {
            return rememberCount;
        }
    }
}
