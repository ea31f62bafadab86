package com.BrideRel.TheKoreanDict;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.BrideRel.TheKoreanDict.config.UrlConfig;
import com.BrideRel.TheKoreanDict.utils.AesJsonUtil;
import com.BrideRel.TheKoreanDict.utils.No_Click;
import com.BrideRel.TheKoreanDict.utils.ToastUtil;
import com.ixtefen.xhsd.longjiangkexie.R;

import dictserver.DictServer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts the server stand-in, points the app at it, and drives screens the way a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected DictServer server;
    protected final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = new DictServer(0);
        UrlConfig.CompleteUrl = server.baseUrl();
        resetClocks();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** ToastUtil drops a toast within 2 s of the last one and No_Click a tap within 0.5 s: each step here is a new moment. */
    protected static void resetClocks() throws Exception {
        for (Field f : new Field[]{ToastUtil.class.getDeclaredField("lastShowTime"), No_Click.class.getDeclaredField("lastClickTime")}) {
            f.setAccessible(true);
            f.setLong(null, 0);
        }
    }

    protected static void tap(View view) throws Exception {
        resetClocks();
        assertTrue(view.performClick());
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds (replies arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        idle();
        return c.get();
    }

    /** The next activity that the given one started, created and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static WoActivity me() throws Exception {
        MainActivity home = launch(MainActivity.class);
        tap(home.findViewById(R.id.wodeLL));
        return next(home);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The message of the latest dialog, which must be showing. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    protected void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Signs a user up and logs in through the app's own server calls, storing the session as LoginActivity does. */
    protected String[] loggedIn(String phone) {
        post("sendCode/", "phone", phone);
        post("register/2/", "phone", phone, "password", "secret1", "cfpassword", "secret1", "name", "小金",
                "phoneVerification", server.codes.get(phone));
        String reply = AesJsonUtil.getAesDecryptStr(app, post("apilogin/2/", "username", phone, "password", "secret1"));
        com.google.gson.JsonObject data = com.google.gson.JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data");
        String[] user = {data.get("userId").getAsString(), data.get("sessionid").getAsString()};
        new ZhangZhen_Impl().sugar_setSharedPreferencesEditor(app, "webuser_id", Arrays.asList(user));
        return user;
    }

    /** Posts the encrypted pairs as the app does, with the stored session; the reply body. */
    protected String post(String endpoint, String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return new ZhangZhen_Impl().sugar_HttpPostToken(app, UrlConfig.CompleteUrl + endpoint, AesJsonUtil.getAesEncryptStr(app, map));
    }
}
