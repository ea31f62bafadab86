/*
 * Shows one dictionary entry, identified by the dicid intent extra, and lets the user add it to or
 * remove it from their word list. getCYDetail posts the user id, dicid and device id,
 * AES-encrypted, on an io thread. It then decrypts and parses the reply on the main thread, fills
 * the text views and shows whichever of the add or delete buttons applies. Both buttons call
 * addORdel, which posts to the chosen endpoint and, on success, refreshes the word-list screen if
 * it exists and reloads the detail. Every request is held in one CompositeDisposable that is
 * cleared in onDestroy.
 */
package com.BrideRel.TheKoreanDict;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.BrideRel.TheKoreanDict.Entity.CY_DetailEntity;
import com.BrideRel.TheKoreanDict.Entity.addORdelCYEntity;
import com.BrideRel.TheKoreanDict.config.Get_UserInfo;
import com.BrideRel.TheKoreanDict.config.UrlConfig;
import com.BrideRel.TheKoreanDict.utils.AesJsonUtil;
import com.BrideRel.TheKoreanDict.utils.CheckNetwork;
import com.BrideRel.TheKoreanDict.utils.DeviceIdUtil;
import com.BrideRel.TheKoreanDict.utils.GsonUtil;
import com.BrideRel.TheKoreanDict.utils.No_Click;
import com.BrideRel.TheKoreanDict.utils.ToastUtil;
import com.ixtefen.xhsd.longjiangkexie.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 词语详情
 */
public class CY_DetailActity extends BaseActivity {
    private TextView cydetailTV;
    private String dicid;
    private Button addBTN,delBTN;
    // 页面关闭时取消仍在进行的请求
    private CompositeDisposable disposables = new CompositeDisposable();
    private TextView citiaoTV,cixingTV,shiyiTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cy_detail);
        setTv_title("词语详情");
        dicid =getIntent().getStringExtra("dicid");
        // Views must be bound before getCYDetail runs, because its callback writes into them.
        inject();
        // With no connection the views stay empty and nothing retries the load; the screen has to
        // be reopened.
        if (!CheckNetwork.isNetworkConnected(CY_DetailActity.this)) {
            ToastUtil.showToast(getResources().getString(R.string.error_net));
            return;
        }else {
            getCYDetail();
        }

    }
    /**
     * Gate for both buttons: it returns false on a rapid repeat click, judged by No_Click, or when
     * there is no connection. Only the second case shows a toast.
     */
    private boolean isNet(){
        if (No_Click.isFastDoubleClick()) {
            return false;
        }
        if (!CheckNetwork.isNetworkConnected(CY_DetailActity.this)) {
            ToastUtil.showToast(getResources().getString(R.string.error_net));
            return false;
        }
        return true;
    }


    private void inject(){
        cydetailTV = findViewById(R.id.cydetailTV);
        addBTN = findViewById(R.id.addBTN);
        delBTN = findViewById(R.id.delBTN);
        citiaoTV = findViewById(R.id.citiaoTV);
        cixingTV = findViewById(R.id.cixingTV);
        shiyiTV = findViewById(R.id.shiyiTV);




        addBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNet()) {
                    addORdel(UrlConfig.addciku);
                }
            }
        });

        delBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNet()) {
                    addORdel(UrlConfig.delciku);
                }
            }
        });

    }

    /**
     * addordel is the endpoint path, UrlConfig.addciku or UrlConfig.delciku, giving the URL
     * CompleteUrl + addordel + phoneType. Unlike getCYDetail, this posts through
     * sugar_HttpPostToken with the activity passed in.
     */
    private void addORdel(final String addordel){
        disposables.add(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                Map<String,String> map = new HashMap();
                map.put("userId", Get_UserInfo.get_User_Id(CY_DetailActity.this));
                map.put("dicid",dicid);

                String url = UrlConfig.CompleteUrl + addordel + UrlConfig.phoneType;
                String strResult = zz_.sugar_HttpPostToken(CY_DetailActity.this,url, AesJsonUtil.getAesEncryptStr(CY_DetailActity.this, map));
                // A null reply emits nothing and never completes, so neither the success nor the
                // error callback runs and the user sees no message.
                if(strResult!=null){
                    e.onNext(strResult);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                addORdelCYEntity entity = GsonUtil.parseJsonWithGson(AesJsonUtil.getAesDecryptStr(CY_DetailActity.this,s), addORdelCYEntity.class);
                ToastUtil.showToast(entity.getMsg());
                // A false status shows the server message and then opens LoginActivity; every
                // failure reported by the server is handled this way.
                if(entity.isStatus()){
                    if(SckActivity.instance!=null){
                        SckActivity.instance.shuaxin();
                    }
                    // Reloading makes ynciku reflect the change, so the add and delete buttons
                    // swap.
                    getCYDetail();
                }else{
                    startActivity(new Intent(CY_DetailActity.this, LoginActivity.class));
                }
            }
        }, showNetError));
    }



    private void getCYDetail(){
        disposables.add(Observable.create(new ObservableOnSubscribe<String>() {
            // Built when the anonymous subscriber is created, once per getCYDetail call. It
            // appends phoneType1 after phoneType.
            String str_url = UrlConfig.CompleteUrl + UrlConfig.detail + UrlConfig.phoneType + UrlConfig.phoneType1;
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                Map<String,String> map = new HashMap();
                map.put("userId", Get_UserInfo.get_User_Id(CY_DetailActity.this));
                map.put("dicid",dicid);
                map.put("shebeihao", DeviceIdUtil.getDeviceId(CY_DetailActity.this));
                // Uses sugar_HttpPost, not the token variant that addORdel uses.
                String strResult = zz_.sugar_HttpPost(str_url, AesJsonUtil.getAesEncryptStr(CY_DetailActity.this, map));
                if(strResult!=null){
                    e.onNext(strResult);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                CY_DetailEntity entity = GsonUtil.parseJsonWithGson(AesJsonUtil.getAesDecryptStr(CY_DetailActity.this,s), CY_DetailEntity.class);
                if(!entity.isStatus()){
                    ToastUtil.showToast(entity.getMsg());
                }else{
                    citiaoTV.setText(entity.getData().getGjc());

                   shiyiTV.setText(getgeshihua(entity.getData().getTranslate()));
                    // ynciku "1" means the entry is already in the list, so only delete is shown;
                    // any other value shows only add. An exception thrown inside this consumer,
                    // such as a null ynciku or unparsable JSON, is routed by RxJava to
                    // showNetError.
                    if(entity.getData().getYnciku().equals("1")){
                        addBTN.setVisibility(View.GONE);
                        delBTN.setVisibility(View.VISIBLE);
                    }else{
                        addBTN.setVisibility(View.VISIBLE);
                        delBTN.setVisibility(View.GONE);
                    }
                }
            }
        }, showNetError));
    }

    @Override
    protected void onDestroy() {
        // clear disposes any pending requests so their callbacks cannot touch views after
        // destruction, while leaving the container usable.
        disposables.clear();
        super.onDestroy();
    }

    //格式化
    private String getgeshihua(String str){
        // Replaces each literal backslash followed by n in the translation with a real newline, so
        // "a\nb" as sent displays on two lines.
        return str.replace("\\n","\n");
    }

}
