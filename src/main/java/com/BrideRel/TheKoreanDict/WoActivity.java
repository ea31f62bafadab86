/*
 * Shows the profile screen: a logged-out layout with a login button or, when a stored user id
 * exists, the user's name, study counts and a logout button. initView picks the layout from the
 * stored id and, when online, calls get_userInfo, which posts the encrypted id on an IO thread and
 * applies the decrypted reply on the main thread. Menu rows open LoginActivity, open
 * WoDeH5Activity with a title and start URL, or run an update check. Logout clears the stored id
 * and user info, then reruns initView through shuaxin.
 */
package com.BrideRel.TheKoreanDict;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.BrideRel.TheKoreanDict.Entity.GetUserInfoEntity;
import com.BrideRel.TheKoreanDict.config.Get_UserInfo;
import com.BrideRel.TheKoreanDict.config.UrlConfig;
import com.BrideRel.TheKoreanDict.gx.Set_GX;
import com.BrideRel.TheKoreanDict.utils.AesJsonUtil;
import com.BrideRel.TheKoreanDict.utils.CheckNetwork;
import com.BrideRel.TheKoreanDict.utils.GsonUtil;
import com.BrideRel.TheKoreanDict.utils.No_Click;
import com.BrideRel.TheKoreanDict.utils.ToastUtil;
import com.ixtefen.xhsd.longjiangkexie.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks from the login button and three menu rows itself; the update row and logout
 * button get their own listeners in inject.
 */
public class WoActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout cardLL,bzfkLL,xbbLL,fwtkLL,yszcLL;
    private ImageView btnToLogin;
    private TextView toLoginTV,jcxxTV,scjyTV;
    private Button exitLoginBtn;
    /**
     * Set in onCreate, so it points at the most recently created instance until that one is
     * destroyed.
     */
    public static WoActivity instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_wode);
        instance=this;

        setTv_title("我");
        // inject must run before initView, which sets visibility on the views it looks up.
        inject();
        initView();
    }

    private void initView() {
        // An empty stored id selects the logged-out layout; the logout button writes an empty
        // string under the id's key before rerunning this method.
        if (Get_UserInfo.get_User_Id(this).equals("")){
            btnToLogin.setVisibility(View.VISIBLE);
            exitLoginBtn.setVisibility(View.GONE);
            cardLL.setVisibility(View.GONE);
            toLoginTV.setVisibility(View.GONE);
        }else{
            // The cached name is shown first, so the header is filled even offline or before the
            // request returns.
            toLoginTV.setVisibility(View.VISIBLE);
            toLoginTV.setText(Get_UserInfo.get_User_name(WoActivity.this));
            btnToLogin.setVisibility(View.GONE);
            exitLoginBtn.setVisibility(View.VISIBLE);
            cardLL.setVisibility(View.VISIBLE);
            // Offline, the cached layout stays and only the toast is shown; no retry is scheduled
            // here.
            if (!CheckNetwork.isNetworkConnected(this)) {
                ToastUtil.showToast(getResources().getString(R.string.error_net));
                return;
            }else{
                get_userInfo();
            }
        }
    }

    //获取用户信息
    public void get_userInfo() {

        // The HTTP post blocks, so it runs inside subscribe on Schedulers.io(), and the result is
        // handled on the main thread where views may be touched.
        Observable.create(new ObservableOnSubscribe<String>() {
            String woUrl = UrlConfig.CompleteUrl + UrlConfig.getuser + UrlConfig.phoneType;

            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Map<String, String> map = new HashMap<>();
                map.put("userId",Get_UserInfo.get_User_Id(WoActivity.this));
                String s = zz_.sugar_HttpPost(woUrl, AesJsonUtil.getAesEncryptStr(WoActivity.this, map));
                // A null reply emits nothing and does not complete, so neither the consumer nor
                // showNetError runs and the screen keeps its cached values.
                if (s != null) {
                    emitter.onNext(s);
                }
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // The reply is decrypted with the same helper that encrypted the request, then
                // mapped to GetUserInfoEntity; a false status changes nothing but shows the toast.
                GetUserInfoEntity entity = GsonUtil.parseJsonWithGson(AesJsonUtil.getAesDecryptStr(WoActivity.this, s),GetUserInfoEntity.class);
                if (!entity.isStatus()){
                    ToastUtil.showToast("获取用户信息失败");
                    return;
                }
                String name = entity.getData().getName();
                toLoginTV.setVisibility(View.VISIBLE);
                toLoginTV.setText(name);
                // Appending an empty string turns the counts into strings for setText.
                jcxxTV.setText(entity.getData().getStudyDay()+"");
                scjyTV.setText(entity.getData().getRememberCount()+"");
                // Name at index 0 and phone at index 1 match the indices get_User_name and
                // get_User_phone read under the same key.
                List<String> list = new ArrayList<>();
                list.add(name);
                list.add(entity.getData().getPhone());
                zz_.sugar_setSharedPreferencesEditor(WoActivity.this,"user_info",list);
            }
        }, showNetError);
    }

    private void inject() {
        btnToLogin = findViewById(R.id.btnToLogin);
        btnToLogin.setOnClickListener(this);
        jcxxTV = findViewById(R.id.jcxxTV);
        scjyTV = findViewById(R.id.scjyTV);
        cardLL = findViewById(R.id.cardLL);
        toLoginTV = findViewById(R.id.toLoginTV);
        bzfkLL = findViewById(R.id.bzfkLL);
        bzfkLL.setOnClickListener(this);
        xbbLL = findViewById(R.id.xbbLL);
        xbbLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a rapid repeat tap before checking the network, as the shared onClick
                // does.
                if (No_Click.isFastDoubleClick()){
                    return;
                }
                if (!CheckNetwork.isNetworkConnected(WoActivity.this)) {
                    ToastUtil.showToast(getResources().getString(R.string.error_net));
                    return;
                }

                new Set_GX(WoActivity.this,null, UrlConfig.CompleteUrl+UrlConfig.getvision).checkUpdate();
            }
        });
        fwtkLL = findViewById(R.id.fwtkLL);
        fwtkLL.setOnClickListener(this);
        yszcLL = findViewById(R.id.yszcLL);
        yszcLL.setOnClickListener(this);
        exitLoginBtn = findViewById(R.id.exitLoginBtn);
        //退出登录
        exitLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is cleared until the positive button is pressed; cancel only dismisses.
                AlertDialog mydialog = new AlertDialog.Builder(WoActivity.this).setIcon(R.mipmap.ic_launcher).setTitle("温馨提示").setMessage("确定要退出么？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both keys are overwritten with a one-element list holding an
                                // empty string, which is the value initView tests for the
                                // logged-out layout.
                                List<String> list = new ArrayList<>();
                                list.add("");
                                zz_.sugar_setSharedPreferencesEditor(
                                        WoActivity.this, "webuser_id", list);
                                List<String> list_1 = new ArrayList<>();
                                list_1.add("");
                                zz_.sugar_setSharedPreferencesEditor(WoActivity.this,"user_info",list_1);
                                // Rebuilds the layout in place instead of restarting the activity.
                                shuaxin();

                            }

                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                mydialog.show();
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so a newer instance created
        // before this one is destroyed stays reachable.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Reruns initView, so visibility and user data are recomputed from the stored id.
     */
    public void shuaxin() {
        initView();
    }

    @Override
    public void onClick(View v) {
        // The tap debounce and network check run before any target is chosen, so even the login
        // button needs a connection.
        if (No_Click.isFastDoubleClick()){
            return;
        }
        if (!CheckNetwork.isNetworkConnected(this)) {
            ToastUtil.showToast(getResources().getString(R.string.error_net));
            return;
        }
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.btnToLogin:
                intent.setClass(this,LoginActivity.class);
                break;
            case R.id.bzfkLL:
                // WoDeH5Activity shows the title extra as its title and loads url_type as the
                // start page, which is also where back stops stepping through history.
                intent.setClass(this,WoDeH5Activity.class);
                intent.putExtra("title",getResources().getString(R.string.wode_bzfk));
                intent.putExtra("url_type","https://www.baidu.com/");
                break;
            case R.id.fwtkLL:
                intent.setClass(this,WoDeH5Activity.class);
                intent.putExtra("title",getResources().getString(R.string.wode_fwtk));
                intent.putExtra("url_type","https://dict-service.example/api/termsOfService");
                break;
            case R.id.yszcLL:
                intent.setClass(this,WoDeH5Activity.class);
                intent.putExtra("title",getResources().getString(R.string.wode_yszc));
                intent.putExtra("url_type","https://dict-service.example/api/privacyPolicy");
                break;
        }
        startActivity(intent);
    }
}
