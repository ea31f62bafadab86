/*
 * Holds only a msg string, with no status flag or data.
 */
package com.BrideRel.TheKoreanDict.Entity;

/**
 * 服务端拒绝时的提示信息
 */
public class MsgEntity {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
