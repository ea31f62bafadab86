/*
 * Carries one call's outcome from code that fills it through setters to code that reads it back;
 * nothing here checks the values.
 */
package com.BrideRel.TheKoreanDict.utils;

import com.BrideRel.TheKoreanDict.Entity.SckListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口结果：词条列表、提示信息、是否成功
 */
public class Brick {
    /**
     * Starts as an empty ArrayList, so getScdzList returns a non-null list until setScdzList
     * replaces it; setScdzList keeps the caller's list itself, not a copy. success starts false
     * and msg null.
     */
    private List<SckListEntity.DataBean> scdzList = new ArrayList<>();
    private String msg;
    private boolean success;

    public List<SckListEntity.DataBean> getScdzList() {
        return scdzList;
    }

    public void setScdzList(List<SckListEntity.DataBean> scdzList) {
        this.scdzList = scdzList;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
