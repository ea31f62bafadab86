/*
 * Runs two prompts: a privacy-policy dialog and an update check. showPrivacyPolicy shows a dialog
 * whose agree button stores a flag under privacyKey through the server helper and whose cancel
 * button ends the process. checkUpdate starts a HandlerThread and posts one message to a
 * GiraffeHandler on it. The handler calls dialog(), which fetches version JSON from url, compares
 * its versionCode with the installed one and, when the server's is higher, offers a download
 * through DownloadManager. The download path casts context to Activity, so GX must be built with
 * one.
 */
package com.BrideRel.TheKoreanDict.gx;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.BrideRel.TheKoreanDict.utils.GsonUtil;
import com.azhon.appupdate.manager.DownloadManager;
import com.ixtefen.xhsd.longjiangkexie.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lin.jiu.zz.lin_library.giraffe.Giraffe_RoundProgressBar;
import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;
import lin.jiu.zz.lin_library.tool.zSugar;

import org.json.JSONException;
import org.json.JSONObject;

public class GX {
    public Context context;
    private GiraffeHandler giraffehandler=null;
    /**
     * Helper behind the preference read and write, the network check and the HTTP GET used below.
     */
    ZhangZhen_ server = new ZhangZhen_Impl();
    private Giraffe_RoundProgressBar progressBar;
    /**
     * Version-info endpoint requested by dialog(); set by the constructor.
     */
    public String url="";
    public Random random = new Random();
    /**
     * Rewritten each time the update dialog is built, with a number from 0 to 999, and placed in
     * the downloaded apk name so successive downloads usually differ in name.
     */
    public String apkSuffix="";
    public String privacyKey="kongtiao1728";
    private View view;
    GX_Entity apkInfo;
    public GX(Context context,View view,String s){
        this.context=context;
        this.view=view;
        this.url=s;
    }

    //隐私政策
    public void showPrivacyPolicy(){
        // The key read here is the one the agree button writes ["1"] to.
        if(server.sugar_getSharedPreferences(context,privacyKey,0)==""){
            SpannableString ls=new SpannableString("点击查看《隐私政策》");
            // The span runs from 5 to 9, end exclusive, over 点击查看《隐私政策》, so it covers only the
            // four characters 隐私政策 inside the brackets; tapping them fires ACTION_VIEW on the
            // policy page.
            ls.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent intent=new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    String link="http://www.privacy-policy.example/img/apk/zc.html";
                    Uri uri=Uri.parse(link);
                    intent.setData(uri);
                    view.getContext().startActivity(intent);
                }
            },5,9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AlertDialog alertDialog=new AlertDialog.Builder(context)
                    .setTitle("隐私政策告知")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(context,"已同意",Toast.LENGTH_SHORT).show();
                            List<String> fxsList = new ArrayList<>();
                            fxsList.add("1");
                            server.sugar_setSharedPreferencesEditor(context, privacyKey, fxsList);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Refusing kills the app's own process, with System.exit(1) as a
                            // second exit call, so the dialog offers no way to continue without
                            // agreeing.
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(1);
                        }
                    })
                    .create();
            // The dialog has no message text; this TextView is its whole body, and the
            // LinkMovementMethod set below is what lets the clickable span receive taps.
            TextView tv=new TextView(context);
            tv.setText(ls);
            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tv.setPadding(0,20,0,20);
            tv.setGravity(Gravity.CENTER);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            alertDialog.setView(tv);
            alertDialog.show();
        }
    }

    public  void checkUpdate(){
        // Each call starts a new HandlerThread; the network request and parsing in dialog() then
        // run on its looper rather than on the caller's thread.
        HandlerThread handlerThread=new HandlerThread("MyThread");
        handlerThread.start();
        giraffehandler =new GiraffeHandler(handlerThread.getLooper());
        Message msg = giraffehandler.obtainMessage();
        msg.sendToTarget();
    }
    private void qxshenqing(Context c){
        if(ContextCompat.checkSelfPermission(c,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions((Activity) c,
                    new String[]{Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }else {
            return;
        }
    }

    /**
     * Returns the installed versionName, shown after 当前v in the update dialog; a lookup failure
     * throws, and dialog() passes it on to the handler's catch.
     */
    public String getVersionName() throws Exception {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        return packageInfo.versionName;
    }

    /**
     * Reads the installed version code: the int versionCode below API 28 (P), getLongVersionCode
     * from 28 on. A failure is printed and leaves 0, which makes any positive server versionCode
     * count as newer in dialog().
     */
    public long  getAppVersion() {
        long appVersion = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
                appVersion = info.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
                appVersion = info.getLongVersionCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appVersion;
    }

    /**
     * The callback ignores the JSONObject it receives and reparses the original string with Gson
     * into the apkInfo field. The method returns whatever apkInfo holds once the helper call
     * returns, which is the fresh empty entity if the callback has not run by then.
     */
    public GX_Entity jx_apk_url(String json) throws Exception {
        apkInfo=new GX_Entity();
        server.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject result_JSON) throws JSONException {
                apkInfo= GsonUtil.parseJsonWithGson(json, GX_Entity.class);
            }
        });
        return apkInfo;
    }


    /**
     * Does nothing when offline or when the GET returns an empty body; otherwise parses the body
     * as GX_Entity. A missing data or android object, or a first describe segment that is not a
     * number, throws here, and GiraffeHandler logs it.
     */
    protected void dialog() throws Exception {
        String versionName=getVersionName();
        long versionCode =getAppVersion();
        if(server.isNetworkAvailable(context.getApplicationContext())){
            String json_str = server.sugar_HttpGet(url);
            if(json_str.length()==0){
                return;
            }else {
                GX_Entity apkInfo=GsonUtil.parseJsonWithGson(json_str, GX_Entity.class);
                // The update is offered only when the installed code is strictly lower: installed
                // 5 against server 6 shows the dialog; 6 against 6 does nothing.
                if(versionCode<Long.valueOf(apkInfo.getData().getAndroid().getVersionCode())){

                    String updateUrl = apkInfo.getData().getAndroid().getUrl();
                    String updateVision = apkInfo.getData().getAndroid().getVision();
                    // the first segment gives the line width; the other lines are padded to it with full-width spaces
                    String[] str=apkInfo.getData().getAndroid().getDescribe().replace("!{}!","<br>").split("<br>");
                    int  s =Integer.valueOf(str[0]);
                    StringBuffer sb=new StringBuffer();
                    for(int i=1; i<str.length;i++){
                        sb.append(str[i]);
                        // When a line is longer than s the bound is negative, so no padding is
                        // added.
                        for(int j=0;j<(s-str[i].length());j++){
                            sb.append("　");
                        }
                        sb.append("<br>");
                    }
                    apkSuffix = random.nextInt(1000)+"";

                           // The content joins the current version, the latest vision, an empty
                           // line and the padded description lines with <br>; the cancel button
                           // only closes the dialog.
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
                                      // Confirm hands the download to DownloadManager under a name
                                      // built from updateVision and apkSuffix; context is cast to
                                      // Activity here. The confirm listener does not close the
                                      // dialog itself.
                                      DownloadManager.getInstance((Activity) context)
                                              .setApkName("OneTalk_"+updateVision+"_"+apkSuffix+".apk")
                                              .setApkUrl(updateUrl)
                                              .setSmallIcon(R.mipmap.ic_launcher)
                                              .download();
                                  }
                              })
                           .show();
                }
            }
        }
    }
    /**
     * Reports whether WRITE_EXTERNAL_STORAGE is granted for the given context; it requests
     * nothing.
     */
    public boolean qx_sd(Context context){
       return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager
               .PERMISSION_GRANTED;
    }
    /**
     * Runs dialog() on the looper it was built with and catches every exception, logging its
     * message through zSugar.log, so a failed check ends without a dialog and without throwing out
     * of the handler.
     */
    class GiraffeHandler extends Handler {
        public GiraffeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
           try {
               dialog();
           }catch (Exception e){
               zSugar.log(context, e.getMessage());
           }
        }
    }



}
