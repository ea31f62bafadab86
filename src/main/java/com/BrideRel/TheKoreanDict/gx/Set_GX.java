/*
 * Checks for a newer release when the network is up: it fetches url, parses the response into
 * GX_Entity and compares the remote versionCode with the installed one. A newer code opens a
 * confirm dialog that lists the padded change notes, and confirming starts an APK download. An
 * equal or older code only shows a toast.
 */
package com.BrideRel.TheKoreanDict.gx;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.BrideRel.TheKoreanDict.utils.GsonUtil;
import com.azhon.appupdate.manager.DownloadManager;
import com.ixtefen.xhsd.longjiangkexie.R;

import lin.jiu.zz.lin_library.tool.zSugar;

public class Set_GX extends GX {
    public Set_GX(Context context, View view,String s) {
        super(context, view,s);
    }

    @Override
    protected void dialog() throws Exception {
        String versionName=getVersionName();
        long versionCode =getAppVersion();
        if(server.isNetworkAvailable(context.getApplicationContext())){
            String json_str = server.sugar_HttpGet(url);
            // An empty response ends the check silently, with no dialog or toast.
            if(json_str.length()==0){
                return;
            }else {
                GX_Entity apkInfo= GsonUtil.parseJsonWithGson(json_str, GX_Entity.class);
                // The remote code is a string parsed with Long.valueOf, so a non-numeric value
                // throws out of dialog.
                if(versionCode<Long.valueOf(apkInfo.getData().getAndroid().getVersionCode())){
                    String updateUrl = apkInfo.getData().getAndroid().getUrl();
                    String updateVision = apkInfo.getData().getAndroid().getVision();
                    // The describe text uses "!{}!" as a line separator, and its first segment is
                    // a width. Example: "5!{}!ab!{}!xyz" gives s=5, then "ab" plus three
                    // full-width spaces and "xyz" plus two, each followed by <br>.
                    String[] str=apkInfo.getData().getAndroid().getDescribe().replace("!{}!","<br>").split("<br>");
                    int  s =Integer.valueOf(str[0]);
                    StringBuffer sb=new StringBuffer();
                    for(int i=1; i<str.length;i++){
                        sb.append(str[i]);
                        // Lines at or past width s get no padding, since the loop count is then
                        // zero or negative.
                        for(int j=0;j<(s-str[i].length());j++){
                            sb.append("　");
                        }
                        sb.append("<br>");
                    }
                    // A random suffix from 0 to 999 goes into the APK file name, e.g.
                    // kexie_2.1_417.apk for vision 2.1.
                    apkSuffix = random.nextInt(1000)+"";

                    new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                            .setTitleText("版本更新")
                            .setContentText("当前v"+versionName+"<br>"+"最新v"+apkInfo.getData().getAndroid().getVision()+"<br><br>"+sb.toString())
                            .setCancelText("取消")
                           .setConfirmText("确定")
                            .setCustomImage(R.mipmap.ic_launcher)
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // The cast needs context to be an Activity; any other Context
                                    // throws ClassCastException on confirm.
                                    DownloadManager.getInstance((Activity) context)
                                            .setApkName("kexie"+"_"+updateVision+"_"+apkSuffix+".apk")
                                            .setApkUrl(updateUrl)
                                            .setSmallIcon(R.mipmap.ic_launcher)
                                            .download();
                                }
                            })
                            .show();
                }else{
                    zSugar.toast(context,"当前已经是最新版本了。 ");
                }
            }
        }
    }
}
