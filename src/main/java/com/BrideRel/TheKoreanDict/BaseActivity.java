/*
 * Shared base for the app's screens. The constructor creates the HTTP client kept in zz_, which
 * subclasses call from background threads. setTv_title binds the title bar and makes its back area
 * finish the screen, and onKeyDown finishes the screen on the back key. setTv_title must run after
 * setContentView, because it looks its views up in the current layout.
 */
package com.BrideRel.TheKoreanDict;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BrideRel.TheKoreanDict.config.BrainApplication;
import com.BrideRel.TheKoreanDict.utils.ToastUtil;
import com.ixtefen.xhsd.longjiangkexie.R;

import io.reactivex.functions.Consumer;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

/**
 * 基类
 */
public class BaseActivity extends BrainApplication {

    public LinearLayout ll_back;
    public ZhangZhen_ zz_;
    public ImageView iv_back;
    public TextView tv_title;
    /**
     * 请求失败或回复无法解析时提示网络错误，供各页面的subscribe使用
     */
    public final Consumer<Throwable> showNetError = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            ToastUtil.showToast(getResources().getString(R.string.error_net));
        }
    };


    //http后台
    public BaseActivity() {
        this.zz_ = new ZhangZhen_Impl();
    }


    //设置题目
    public void setTv_title(String title) {
        // If the current layout lacks tv_title or ll_back, findViewById returns null and the calls
        // below throw NullPointerException.
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);
        ll_back = findViewById(R.id.ll_back);
        //点击返回
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 结束该活动
                finish();
            }
        });
    }


    /**
     * 控制返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            // Back finishes directly, so a subclass that overrides onKeyDown reaches finish by
            // calling super.
            case KeyEvent.KEYCODE_BACK:
                //返回键处理
                finish();
                //返回值 说明消耗这个事件
                return true;
        }
        // 点击其他键直接执行父类方法
        return super.onKeyDown(keyCode, event);
    }

}
