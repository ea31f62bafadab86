package com.BrideRel.TheKoreanDict.Entity;

/**
 * 加入/移出生词库的结果：与注册结果同为 status、msg
 */
public class addORdelCYEntity extends RegisterEntity {
}
