/*
 * Base reply with a boolean status and a msg; CY_DetailEntity, LoginEntity and addORdelCYEntity
 * extend it.
 */
package com.BrideRel.TheKoreanDict.Entity;

public class RegisterEntity {
    private boolean status;
    private String msg;

    public boolean isStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
