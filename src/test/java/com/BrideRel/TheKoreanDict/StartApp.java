package com.BrideRel.TheKoreanDict;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (README): runs the app in its host, Robolectric, against the server stand-in, opens the
 * manifest's launcher activity and prints the texts on its screen. Its name keeps it out of the plain test run.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, launch).setup().get();
        waitFor(() -> !server.runs.isEmpty());
        System.out.println("== " + app.getString(app.getApplicationInfo().labelRes) + ": " + type.getSimpleName()
                + " (server " + server.baseUrl() + ", run report " + server.runs.get(0) + ")");
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            System.out.println(tv.getText().length() > 0 ? tv.getText() : "[" + tv.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
