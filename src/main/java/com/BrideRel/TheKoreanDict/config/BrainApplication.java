/*
 * Base activity that keeps a static reference to the application Context for code that has no
 * Context of its own. The reference is set in onCreate, so getInstance returns null until the
 * first subclass activity has been created.
 */
package com.BrideRel.TheKoreanDict.config;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 所有页面的基类，保存应用的Context供ToastUtil使用
 */
public class BrainApplication extends AppCompatActivity {
    private static Context instance;

    public static Context getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getApplicationContext gives the same object for every activity in the process, so each
        // later onCreate rewrites the same value.
        instance = getApplicationContext();
    }
}
