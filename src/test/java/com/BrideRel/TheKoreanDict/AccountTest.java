/*
 * Drives the account screens under Robolectric against the local server started by AppTestBase:
 * registration with a verification code and its countdown, the order of field checks, login, the
 * me screen and logout, and behaviour when the server is silent or answers with unreadable text.
 * Helpers walk from the me screen to login and register by tapping and taking the activity each
 * tap started, and toastOf captures the toast a tap produces. Tests return to the logged-out state
 * by writing an empty user id under webuser_id.
 */
package com.BrideRel.TheKoreanDict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.BrideRel.TheKoreanDict.config.Get_UserInfo;
import com.BrideRel.TheKoreanDict.config.UrlConfig;
import com.ixtefen.xhsd.longjiangkexie.R;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;

import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, register and the me screen. */
public class AccountTest extends AppTestBase {

    /**
     * Taps the me screen's login button and returns the LoginActivity it started, created and
     * shown by next().
     */
    private LoginActivity login(WoActivity me) throws Exception {
        tap(me.findViewById(R.id.btnToLogin));
        return next(me);
    }

    private RegisterActivity register(LoginActivity login) throws Exception {
        tap(login.findViewById(R.id.toRegLL));
        return next(login);
    }

    /**
     * Sets the field text directly, which fires text watchers but sends no key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps and returns the toast it shows. */
    private static String toastOf(View view) throws Exception {
        // Cleared first so the wait below ends on this tap's toast, not one left from an earlier
        // step; the toast can come after a reply on another thread, hence waitFor.
        ShadowToast.reset();
        tap(view);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerSendsACodeCountsDownAndSignsUp() throws Exception {
        RegisterActivity reg = register(login(me()));
        TextView link = reg.findViewById(R.id.tv_getyzm);
        type(reg, R.id.numET, "13900000001");
        assertEquals("已向13900000001发送验证码，请及时查看", toastOf(link));
        // The link now counts down from 120 seconds and cannot be tapped until the countdown ends.
        assertEquals("120秒", link.getText().toString());
        assertFalse(link.isClickable());

        // server.codes maps each phone to the code the server issued, so the test types the real
        // one.
        type(reg, R.id.et_yzm, server.codes.get("13900000001"));
        type(reg, R.id.usernameET, "小金");
        type(reg, R.id.pwET, "secret1");
        type(reg, R.id.rpwET, "secret1");
        assertEquals("注册成功", toastOf(reg.findViewById(R.id.submitRegBtn)));
        // A successful sign-up closes the register screen.
        assertTrue(reg.isFinishing());

        // Advancing the main looper's clock by 121 s passes the whole countdown, after which the
        // link offers a resend and takes taps again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals("重新发送验证", link.getText().toString());
        assertTrue(link.isClickable());
    }

    @Test
    public void sendingACodeDoesNotWaitForTheReply() throws Exception {
        RegisterActivity reg = register(login(me()));
        type(reg, R.id.numET, "13900000005");
        // A loopback socket with a backlog of 1 that is never served; port 0 lets the system pick
        // a free port, and try-with-resources closes it afterwards.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            UrlConfig.CompleteUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            long start = System.nanoTime();
            tap(reg.findViewById(R.id.tv_getyzm));
            // The tap must return within one second (1_000_000_000 ns), so the code request cannot
            // be made on the tapping thread and waited on there.
            assertTrue(System.nanoTime() - start < 1_000_000_000L);
        }
    }

    @Test
    public void anUnreadableReplyShowsTheNetworkErrorAndKeepsEachScreen() throws Exception {
        // The user is created against the working server before the URL is pointed at the
        // plain-text endpoint.
        loggedIn("13900000006");
        UrlConfig.CompleteUrl = server.baseUrl() + "download/"; // answers every post with plain text
        String error = app.getString(R.string.error_net);
        WoActivity me = me();
        // Opening the me screen while logged in makes a request, and the plain-text reply to it
        // ends in the error_net toast.
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));

        // Writing a list holding one empty string under webuser_id leaves the stored user id
        // empty, and shuaxin() redraws the screen as logged out so its login button can be tapped.
        new ZhangZhen_Impl().sugar_setSharedPreferencesEditor(app, "webuser_id", Collections.singletonList(""));
        me.shuaxin();
        LoginActivity login = login(me);
        type(login, R.id.loginnameET, "13900000006");
        type(login, R.id.loginpwET, "secret1");
        assertEquals(error, toastOf(login.findViewById(R.id.submitLoginBtn)));
        // A login or registration that fails on an unreadable reply keeps its screen open.
        assertFalse(login.isFinishing());

        RegisterActivity reg = register(login);
        type(reg, R.id.et_yzm, "1234");
        type(reg, R.id.usernameET, "小金");
        type(reg, R.id.numET, "13900000007");
        type(reg, R.id.pwET, "secret1");
        type(reg, R.id.rpwET, "secret1");
        assertEquals(error, toastOf(reg.findViewById(R.id.submitRegBtn)));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void registerChecksRunInOrderAndTheServerRefusesAWrongCode() throws Exception {
        // Each submit shows only the first failing check, so filling one field at a time walks the
        // order: code, name, phone, password, confirmation, password length, confirmation length,
        // then match.
        RegisterActivity reg = register(login(me()));
        // Ten digits, one fewer than the numbers accepted elsewhere in these tests: the code link
        // refuses it, and the empty server.codes shows that no code was requested.
        type(reg, R.id.numET, "1390000000");
        assertEquals("请填写正确手机号", toastOf(reg.findViewById(R.id.tv_getyzm)));
        assertTrue(server.codes.isEmpty());

        View submit = reg.findViewById(R.id.submitRegBtn);
        assertEquals("请填写验证码", toastOf(submit));
        type(reg, R.id.et_yzm, "0000");
        assertEquals("请填写姓名", toastOf(submit));
        type(reg, R.id.usernameET, "小金");
        assertEquals("请填写正确手机号", toastOf(submit));
        type(reg, R.id.numET, "13900000002");
        assertEquals("请输入6-20位密码", toastOf(submit));
        // Five characters passes the emptiness check but fails the length check once the
        // confirmation is filled.
        type(reg, R.id.pwET, "12345");
        assertEquals("请确认密码", toastOf(submit));
        type(reg, R.id.rpwET, "123456");
        assertEquals("密码为6~20位字母或数字", toastOf(submit));
        // Twenty-one characters, one over the 20-character limit, is refused with the same message
        // as five.
        type(reg, R.id.pwET, "123456789012345678901");
        assertEquals("密码为6~20位字母或数字", toastOf(submit));
        type(reg, R.id.pwET, "654321");
        type(reg, R.id.rpwET, "12345");
        assertEquals("确认密码为6~20位字母或数字", toastOf(submit));
        type(reg, R.id.rpwET, "123456");
        assertEquals("密码输入不一致", toastOf(submit));

        // With both passwords equal only the code is wrong: a real code is then sent to the phone
        // while 0000 is typed, so the server's refusal is shown and the screen stays open.
        type(reg, R.id.pwET, "123456");
        assertEquals("已向13900000002发送验证码，请及时查看", toastOf(reg.findViewById(R.id.tv_getyzm)));
        assertEquals("验证码错误", toastOf(submit));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void loginChecksRefusesABadPasswordAndLogsIn() throws Exception {
        String[] user = loggedIn("13900000003");
        // Clears the stored user id that loggedIn left, so the me screen starts logged out.
        new ZhangZhen_Impl().sugar_setSharedPreferencesEditor(app, "webuser_id", Collections.singletonList(""));
        WoActivity me = me();
        LoginActivity login = login(me);
        View submit = login.findViewById(R.id.submitLoginBtn);
        type(login, R.id.loginnameET, "1390000000");
        assertEquals("请填写正确手机号", toastOf(submit));
        type(login, R.id.loginnameET, "13900000003");
        assertEquals("请输入6-20位密码", toastOf(submit));
        type(login, R.id.loginpwET, "12345");
        assertEquals("密码为6~20位字母或数字", toastOf(submit));
        // A well-formed but wrong password passes the local checks, is refused by the server, and
        // leaves the stored user id empty.
        type(login, R.id.loginpwET, "wrong12");
        assertEquals("手机号或密码错误", toastOf(submit));
        assertEquals("", Get_UserInfo.get_User_Id(app));

        type(login, R.id.loginpwET, "secret1");
        tap(submit);
        // On success the login screen finishes and stores the same userId that loggedIn obtained
        // directly plus a non-empty session id; the me screen then shows the name and the card
        // once its refresh arrives.
        waitFor(login::isFinishing);
        assertEquals(user[0], Get_UserInfo.get_User_Id(app));
        assertFalse(Get_UserInfo.get_session_Id(app).isEmpty());
        waitFor(() -> "小金".equals(text(me, R.id.toLoginTV)));
        assertTrue(shown(me, R.id.cardLL));
    }

    @Test
    public void meShowsTheUserAndLogsOut() throws Exception {
        WoActivity loggedOut = me();
        assertTrue(shown(loggedOut, R.id.btnToLogin));
        assertFalse(shown(loggedOut, R.id.cardLL));
        assertFalse(shown(loggedOut, R.id.exitLoginBtn));

        loggedIn("13900000004");
        WoActivity me = me();
        // User info arrives from another thread, so the test waits for it before checking the card
        // fields and the stored name and phone.
        waitFor(() -> "1".equals(text(me, R.id.jcxxTV)));
        assertEquals("0", text(me, R.id.scjyTV));
        assertEquals("小金", Get_UserInfo.get_User_name(app));
        assertEquals("13900000004", Get_UserInfo.get_User_phone(app));
        assertFalse(shown(me, R.id.btnToLogin));

        tap(me.findViewById(R.id.exitLoginBtn));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出么？", dialogMessage());
        // The negative button closes the confirmation and keeps the login; the positive one below
        // clears the stored id and name and restores the logged-out layout.
        tap(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(Get_UserInfo.get_User_Id(app).isEmpty());

        tap(me.findViewById(R.id.exitLoginBtn));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("", Get_UserInfo.get_User_Id(app));
        assertEquals("", Get_UserInfo.get_User_name(app));
        assertTrue(shown(me, R.id.btnToLogin));
        assertFalse(shown(me, R.id.cardLL));
    }
}
