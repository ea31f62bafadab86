/*
 * Checks, under Robolectric, that the manifest's launcher opens MainActivity with its search and
 * menu views shown and that a start reports a run to the local dictionary server. It also checks
 * that starting offline shows the network-error toast, that both the title bar's back view and the
 * back key finish a screen, and that a second click right after a tap starts nothing.
 */
package com.BrideRel.TheKoreanDict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.ixtefen.xhsd.longjiangkexie.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Start and the common screen behaviour. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensHomeAndReportsTheRun() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        for (int id : new int[]{R.id.searchET, R.id.sousuoxinanniu, R.id.sckTV, R.id.wodeLL}) {
            assertTrue(home.findViewById(id).isShown());
        }
        // The run report may not have reached the server when setup returns, so the test polls
        // until the first one is recorded before reading it.
        waitFor(() -> !server.runs.isEmpty());
        assertEquals("1.7", server.runs.get(0).get("Iversion"));
        assertFalse(server.runs.get(0).get("shebeihao").isEmpty());
    }

    @Test
    public void offlineStartShowsTheNetworkToast() {
        offline();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(app.getString(R.string.error_net), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void titleBarBackAndBackKeyFinishAScreen() throws Exception {
        LoginActivity byTitle = launch(LoginActivity.class);
        tap(byTitle.findViewById(R.id.ll_back));
        assertTrue(byTitle.isFinishing());

        LoginActivity byKey = launch(LoginActivity.class);
        assertTrue(byKey.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(byKey.isFinishing());
    }

    @Test
    public void aFastSecondTapIsIgnored() throws Exception {
        WoActivity me = launch(WoActivity.class);
        tap(me.findViewById(R.id.btnToLogin));
        assertNotNull(shadowOf(me).getNextStartedActivity());
        // A direct click right after the tap. getNextStartedActivity already consumed the first
        // start, so null here shows that this repeat click started nothing.
        me.findViewById(R.id.btnToLogin).performClick();
        assertNull(shadowOf(me).getNextStartedActivity());
    }
}
