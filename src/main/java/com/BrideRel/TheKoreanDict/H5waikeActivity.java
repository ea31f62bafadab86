/*
 * Hosts a web page in an AgentWeb view that fills detailmainLL and starts at url_type, after first
 * starting an update check and a privacy-policy display through GX. Pause, resume and destroy are
 * forwarded to AgentWeb's web lifecycle. The back key steps back through web history unless the
 * start page is showing.
 */
package com.BrideRel.TheKoreanDict;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.BrideRel.TheKoreanDict.gx.GX;
import com.BrideRel.TheKoreanDict.utils.DeviceIdUtil;
import com.ixtefen.xhsd.longjiangkexie.R;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;

public class H5waikeActivity extends BaseActivity {

    private LinearLayout detailmainLL;
    private AgentWeb mAgentWeb;
    private String url_type="http://www.site.example/mobilesite/index_mobile";
    /**
     * Passes progress to the default handler only at 100, so intermediate progress values never
     * reach the superclass.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if(newProgress == 100){
                super.onProgressChanged(view, newProgress);
            }
        }
    };
    Intent intent;

    /**
     * Holds the app's version name and stays null if the lookup throws.
     */
    private String strIversion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityh5waike);

        try {
            strIversion = DeviceIdUtil.getVersionName(H5waikeActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each call creates its own GX with the activity and the version endpoint. Both run before
        // the web view is built.
        new GX(this, null, "http://api.example/api/version/").checkUpdate();
        new GX(this, null, "http://api.example/api/version/").showPrivacyPolicy();

        inject();
    }


    private void inject(){
        detailmainLL = findViewById(R.id.detailmainLL);
        mAgentWeb = AgentWeb.with(H5waikeActivity.this)//传入Activity
                .setAgentWebParent(detailmainLL, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout ，那么第二参数需要传入 RelativeLayout.LayoutParams ，第一个参数和第二个参数对应 ，ViewGroup.LayoutParams
                .useDefaultIndicator()// 使用默认进度条
                .createAgentWeb()
                .ready()
                .go(url_type);
        // CookieManager is a process-wide singleton, so accepting cookies here applies to every
        // WebView in the app.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // setAcceptThirdPartyCookies exists only from API 21 and applies to this one web view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(mAgentWeb.getWebCreator().getWebView(),true);
        }
    }




    @Override
    protected void onPause() {
        // Each lifecycle call is forwarded to AgentWeb before super, mirroring the activity state
        // onto the web view.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }


    //web回退键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击按下了某个按键
        if (!(event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            return super.onKeyDown(keyCode, event);
        }
        WebView mWebView = mAgentWeb.getWebCreator().getWebView();
        // On the start page, or with no page to go back to (a redirected or not yet loaded start
        // page), back goes to BaseActivity, which finishes the screen. On any other URL the web
        // view goes back one page instead.
        if (!mWebView.canGoBack() || mWebView.getUrl().equals(url_type)){
            return super.onKeyDown(keyCode, event);
        }else {
            mWebView.goBack();//goBack()表示返回webView的上一页面
            return true;
        }
    }
}
