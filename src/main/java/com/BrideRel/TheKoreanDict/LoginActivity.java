/*
 * Collects a phone number and password, checks them locally, and posts them AES-encrypted to the
 * login endpoint on an io thread. On success it stores the returned user id and session id under
 * "webuser_id" through zz_, clears the fields, closes itself and asks WoActivity to refresh. On a
 * false status it shows the server's message instead. The register link opens RegisterActivity.
 */
package com.BrideRel.TheKoreanDict;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.BrideRel.TheKoreanDict.Entity.LoginEntity;
import com.BrideRel.TheKoreanDict.config.UrlConfig;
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
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText loginnameET,loginpwET;
    private Button submitLoginBtn;
    private LinearLayout toRegLL;

    /**
     * Copied from the fields just before ToLogin, so the background request reads fixed, trimmed
     * values rather than the live EditTexts.
     */
    private String str_num;
    private String str_pw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        setTv_title("登录");
        inject();
    }

    private void inject(){
        loginnameET = findViewById(R.id.loginnameET);
        loginpwET = findViewById(R.id.loginpwET);

        submitLoginBtn = findViewById(R.id.submitLoginBtn);
        submitLoginBtn.setOnClickListener(this);
        toRegLL = findViewById(R.id.toRegLL);
        toRegLL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The double-click guard and network check run before the switch, so the register link
        // also needs a connection.
        if (No_Click.isFastDoubleClick()) {
            return;
        }
        if (!CheckNetwork.isNetworkConnected(LoginActivity.this)) {
            ToastUtil.showToast(getResources().getString(R.string.error_net));
            return;
        }
        switch (v.getId()) {
            //提交登录
            case R.id.submitLoginBtn:
                //判断手机号
                if(loginnameET.getText().toString().trim().length()!=11){
                    // Reached when the trimmed phone text is not exactly 11 characters long; only
                    // the length is checked here, not whether it holds digits.
                    ToastUtil.showToast("请填写正确手机号");
                    return;
                }

                // An empty password gets its own hint before the range check; for example, 5 or 21
                // characters pass this check but fail the next one.
                if(loginpwET.getText().toString().trim().length()==0){
                    ToastUtil.showToast("请输入6-20位密码");
                    return;
                }
                if(loginpwET.getText().toString().trim().length()<6||loginpwET.getText().toString().trim().length()>20){
                    ToastUtil.showToast("密码为6~20位字母或数字");
                    return;
                }

                str_num = loginnameET.getText().toString().trim();
                str_pw = loginpwET.getText().toString().trim();

                // ToLogin only subscribes and returns while the request runs on an io thread, so
                // the keyboard is hidden without waiting for the reply.
                ToLogin();

                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(loginnameET.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(loginpwET.getWindowToken(), 0);

                break;

                //去用户注册
            case R.id.toRegLL:
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this,RegisterActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    //登录
    private void ToLogin() {
        // A null reply emits nothing, so the user gets neither a message nor a redirect.
        Observable.create(new ObservableOnSubscribe<String>() {
            String loginUrl = UrlConfig.CompleteUrl + UrlConfig.apilogin + UrlConfig.phoneType;
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                Map<String,String> map = new HashMap();
                map.put("username",str_num);
                map.put("password",str_pw);
                String strResult = zz_.sugar_HttpPost(loginUrl, AesJsonUtil.getAesEncryptStr(LoginActivity.this, map));
                if(strResult!=null){
                    e.onNext(strResult);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                LoginEntity entity = GsonUtil.parseJsonWithGson(AesJsonUtil.getAesDecryptStr(LoginActivity.this,s), LoginEntity.class);
                if(!entity.isStatus()){
                    ToastUtil.showToast(entity.getMsg());
                }else{
                    String user =entity.getData().getUserId();
                    List<String> list_user = new ArrayList<>();
                    list_user.add(user);
                    list_user.add(entity.getData().getSessionid());
                    // Saved as a two-item list, user id first and session id second.
                    zz_.sugar_setSharedPreferencesEditor(LoginActivity.this,"webuser_id",list_user);

                    loginnameET.setText("");
                    loginpwET.setText("");
                    LoginActivity.this.finish();
                    //刷新上个页面
                    if(WoActivity.instance!=null){
                        // Runs only when WoActivity.instance is set; otherwise no screen is
                        // refreshed.
                        WoActivity.instance.shuaxin();
                    }

                }

            }
        }, showNetError);

    }

}
