/*
 * Turns server JSON into Brick results: getSckList AES-decrypts the string with the Context and
 * maps it through Gson into a list. The other two methods hand a string to the shared zz_ parser
 * and copy fields from the JSONObject its callback receives. runappHuiDiao passes the raw string,
 * while wql_json_send_sms decrypts it first.
 */
package com.BrideRel.TheKoreanDict.guard;

import android.content.Context;

import com.BrideRel.TheKoreanDict.Entity.SckListEntity;
import com.BrideRel.TheKoreanDict.utils.AesJsonUtil;
import com.BrideRel.TheKoreanDict.utils.Brick;
import com.BrideRel.TheKoreanDict.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import org.json.JSONException;
import org.json.JSONObject;

public class GuardServerImpl implements GuardServer{
    public ZhangZhen_ zz_ = new ZhangZhen_Impl();

    @Override
    public Brick getSckList(String json, Context ct)throws Exception {
        Brick brick = new Brick();
        List<SckListEntity.DataBean> sckList=new ArrayList<>();
        SckListEntity bd = GsonUtil.parseJsonWithGson(AesJsonUtil.getAesDecryptStr(ct,json), SckListEntity.class);
        // Each pass assigns the same parsed list, so an empty data list leaves the fresh empty
        // ArrayList in place.
        for (int i=0;i<bd.getData().size();i++){
            sckList=bd.getData();
        }
        brick.setScdzList(sckList);
        return brick;
    }

    @Override
    public Brick runappHuiDiao(String json) throws Exception {
        Brick result=new Brick();
        // Brick fields are set only inside the callback, so the returned Brick carries them only
        // if sugar_getJson_ONE has invoked it before returning.
        zz_.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject result_JSON) throws JSONException {
                // Expects a nested "data" object, and its "state" string becomes the message.
                JSONObject jsonObject = result_JSON.getJSONObject("data");
                result.setMsg(jsonObject.getString("state"));
            }
        });
        return result;
    }


    @Override
    public Brick wql_json_send_sms(Context c,String json) throws Exception {
        String jsonStr = AesJsonUtil.getAesDecryptStr(c,json);
        Brick result=new Brick();
        // Reads top-level "msg" and "status" from the decrypted JSON; a missing key throws
        // JSONException from the callback.
        zz_.sugar_getJson_ONE(jsonStr, new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject result_JSON) throws JSONException {
                result.setMsg(result_JSON.getString("msg"));
                result.setSuccess(result_JSON.getBoolean("status"));
            }
        });
        return result;
    }


}
