/*
 * Declares three handlers that each turn a server JSON string into a Brick, two of them using an
 * Android Context.
 */
package com.BrideRel.TheKoreanDict.guard;

import android.content.Context;

import com.BrideRel.TheKoreanDict.utils.Brick;

public interface GuardServer {
    Brick getSckList(String str, Context context) throws Exception;
    Brick runappHuiDiao(String str) throws Exception;
    Brick wql_json_send_sms(Context c, String str) throws Exception;
}
