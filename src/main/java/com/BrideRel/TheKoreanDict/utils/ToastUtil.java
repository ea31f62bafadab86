/*
 * Shows toasts through one shared ToastCompat on the application context, cancelling the previous
 * toast before making a new one. The short variant is throttled: a call within 2000 ms of the last
 * short toast shown is dropped.
 */
package com.BrideRel.TheKoreanDict.utils;

import android.widget.Toast;

import com.BrideRel.TheKoreanDict.config.BrainApplication;

import me.drakeet.support.toast.ToastCompat;

public class ToastUtil {

    /**
     * Time in milliseconds of the last short toast shown. Only showToast updates it, so long
     * toasts never throttle short ones.
     */
    private static long lastShowTime=0;
    private static ToastCompat mToast;


    /**
     * 显示短时间Toast，会取消上一个Toast；距上次显示不足2秒时不显示
     *
     * @param msg 显示的内容
     */
    public static void showToast(String msg) {
        // 不显示时也不取消上一个Toast
        if(System.currentTimeMillis()-lastShowTime<=2000) {
            return;
        }
        if(mToast==null){
            mToast= ToastCompat.makeText(BrainApplication.getInstance(),msg, Toast.LENGTH_SHORT);
        }else {
            // Cancelling first removes the old toast, so the new message replaces it instead of
            // waiting behind it.
            mToast.cancel();
            mToast=ToastCompat.makeText(BrainApplication.getInstance(), msg, Toast.LENGTH_SHORT);
        }
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setText(msg);
            mToast.show();
            lastShowTime=System.currentTimeMillis();

    }


    /**
     * 显示长时间Toast，会取消上一个Toast
     *
     * @param msg 显示的内容
     */
    public static void showToastLong(String msg) {
        if(mToast==null){
            mToast= ToastCompat.makeText(BrainApplication.getInstance(),msg, Toast.LENGTH_LONG);
        }else {
            mToast.cancel();
            mToast=ToastCompat.makeText(BrainApplication.getInstance(), msg, Toast.LENGTH_LONG);
        }
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.setText(msg);
            mToast.show();
    }


}
