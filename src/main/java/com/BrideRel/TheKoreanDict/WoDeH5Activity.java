package com.BrideRel.TheKoreanDict;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ixtefen.xhsd.longjiangkexie.R;
import com.just.agentweb.AgentWeb;

/**
 * Shows one web page, taking its title and URL from the "title" and "url_type" extras.
 */
public class WoDeH5Activity extends BaseActivity {
    Intent intent;
    private String title;
    private String url_type;
    private LinearLayout detailmainLL;
    private AgentWeb mAgentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wodeh5);
        intent = getIntent();
        title = intent.getStringExtra("title");
        url_type = intent.getStringExtra("url_type");
        setTv_title(title);
        inject();
    }

    private void inject() {
        detailmainLL = findViewById(R.id.detailmainLL);

        mAgentWeb =
                AgentWeb.with(this)//传入Activity
                        .setAgentWebParent(detailmainLL, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件。
                        .useDefaultIndicator()// 使用默认进度条
                        .createAgentWeb()
                        .ready()
                        .go(url_type);
    }

    @Override
    protected void onPause() {//生命周期监测
        // The web view is paused before the activity itself pauses.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }


    @Override
    protected void onDestroy() {//生命周期监测
        // The web view is torn down before the activity is destroyed.
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            WebView webView = mAgentWeb.getWebCreator().getWebView();
            // This is an exact string match against the starting URL. Any other page steps back in
            // history while there is one; the start page, or no history (a redirected or not yet
            // loaded start page), lets back close the screen.
            if (webView.canGoBack() && !webView.getUrl().equals(url_type)) {//不返回首页 返回上一页
                webView.goBack();
                return true;
            } else {
                //直接关闭
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
