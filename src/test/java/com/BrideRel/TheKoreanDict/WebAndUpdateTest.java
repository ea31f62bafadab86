/*
 * Covers the Me page's web rows, the version check and the outer web shell under Robolectric.
 * webView expects the page's WebView as the first child of detailmainLL. updateDialog polls until
 * the latest dialog is a shown SweetAlertDialog titled as the update. The update test raises the
 * server's latest version from 1.7 to 1.8 between checks. The same check therefore first only
 * toasts that the app is current, then offers the new APK and downloads it into the app's files
 * directory. The shell test relies on a saved preference, so its consent dialog shows only on the
 * first start.
 */
package com.BrideRel.TheKoreanDict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ixtefen.xhsd.longjiangkexie.R;

import java.io.File;

import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The update check, web pages and the web shell. */
public class WebAndUpdateTest extends AppTestBase {
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    private static WebView webView(android.app.Activity screen) {
        return (WebView) ((ViewGroup) screen.findViewById(R.id.detailmainLL)).getChildAt(0);
    }

    private static SweetAlertDialog updateDialog() throws Exception {
        // built and shown on the update check's own thread; it is not laid out there, as the fake clock stays
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof SweetAlertDialog && d.isShowing() && d.findViewById(cn.pedant.SweetAlert.R.id.confirm_button) != null
                    && "版本更新".equals(((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        });
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void mePageRowsOpenTheirWebPagesAndBackStepsThroughHistory() throws Exception {
        WoActivity me = me();
        tap(me.findViewById(R.id.fwtkLL));
        WoDeH5Activity page = next(me);
        assertEquals(app.getString(R.string.wode_fwtk), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        WebView web = webView(page);
        assertEquals("https://dict-service.example/api/termsOfService", web.getUrl());

        shadowOf(web).pushEntryToHistory(web.getUrl()); // the page loads, then a link is followed
        web.loadUrl("https://dict-service.example/api/termsOfService#2");
        shadowOf(web).pushEntryToHistory(web.getUrl());
        // With two history entries the back key goes back one page and is consumed, so the screen
        // stays open. The next back, with one entry left, finishes it.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals("https://dict-service.example/api/termsOfService", web.getUrl());
        assertTrue(!page.isFinishing());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(page.isFinishing());

        resetClocks();
        tap(me.findViewById(R.id.yszcLL));
        WoDeH5Activity redirected = next(me);
        shadowOf(webView(redirected)).pushEntryToHistory("https://dict-service.example/api/privacyPolicy/"); // the server redirects
        // The only history entry is the redirected address, which differs from the loaded one by
        // its trailing slash. Back still finishes the screen instead of staying on the page.
        redirected.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(redirected.isFinishing());
    }

    @Test
    public void newerVersionShowsTheUpdateDialogAndDownloadsSameVersionSaysSo() throws Exception {
        WoActivity me = me();
        tap(me.findViewById(R.id.xbbLL));
        // The server starts with latest version 1.7, equal to the app's Iversion, so the check
        // only toasts and opens no dialog.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前已经是最新版本了。", ShadowToast.getTextOfLatestToast().trim());
        assertNull(ShadowDialog.getLatestDialog());

        // The first field of describe, 6, is the width the later items are padded to with
        // ideographic spaces. 更快 has two characters and gets four, while 修复已知问题 already has six
        // and gets none.
        server.setLatestVersion(8, "1.8", "6!{}!修复已知问题!{}!更快");
        // Opening the home screen runs the check on its own, with no tap.
        launch(MainActivity.class);
        SweetAlertDialog fromHome = updateDialog();
        String content = "当前v1.7\n最新v1.8\n\n修复已知问题\n更快　　　　\n"; // <br> is a line break, lines padded to 6
        assertEquals(content, ((TextView) fromHome.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        // Clearing the recorded dialogs makes updateDialog wait for the one the next tap opens,
        // instead of returning the home screen's dialog.
        ShadowDialog.reset();

        tap(me.findViewById(R.id.xbbLL));
        SweetAlertDialog dialog = updateDialog();
        assertEquals(content, ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        File files = app.getFilesDir();
        // The download writes to a .part file and renames it only when done, so this pattern
        // matches just a finished APK named with the version and a run of digits.
        waitFor(() -> files.list((d, name) -> name.matches("kexie_1\\.8_\\d+\\.apk")).length == 1);
    }

    @Test
    public void webShellLoadsItsSiteAndAsksConsentOnce() throws Exception {
        ActivityController<H5waikeActivity> shell = Robolectric.buildActivity(H5waikeActivity.class).setup();
        idle();
        WebView web = webView(shell.get());
        assertEquals("http://www.site.example/mobilesite/index_mobile", web.getUrl());
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        tap(consent.getButton(DialogInterface.BUTTON_POSITIVE));
        // Accepting stores 1 under kongtiao1728. The last part of the test relies on this flag to
        // show no consent dialog.
        assertEquals("1", new ZhangZhen_Impl().sugar_getSharedPreferences(app, "kongtiao1728", 0));

        // Pausing, resuming and destroying the activity must each reach the WebView, which the
        // shadow records.
        shell.pause();
        assertTrue(shadowOf(web).wasOnPauseCalled());
        shell.resume();
        assertTrue(shadowOf(web).wasOnResumeCalled());
        shadowOf(web).pushEntryToHistory("http://www.site.example/mobilesite/index_mobile/"); // the site redirects
        shell.get().onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(shell.get().isFinishing());
        shell.pause().stop().destroy();
        assertTrue(shadowOf(web).wasDestroyCalled());

        ShadowDialog.reset();
        // Preferences persist within the test, so a second shell finds the stored 1 and opens no
        // consent dialog.
        Robolectric.buildActivity(H5waikeActivity.class).setup();
        idle();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNull(again);
    }
}
